/*
 * A multipurpose holder whose two untyped fields change meaning with kind and with the constructor
 * used. As a Play update failure listener, primary is a coroutine continuation and secondary an
 * update controller. As a settings wrapper, primary is SharedPreferences and secondary its shared
 * Editor, with a one-time copy of entries from another preferences file. Other roles hold a
 * TweakSpec list for counting, or the values that toString formats for kinds 3 and 23. Each method
 * casts the fields to its role's types, so calling it on a holder built for another role throws
 * ClassCastException.
 */
package app.cyvolio.settings;

import app.tweak.TweakSpec;

import kotlinx.coroutines.CancellableContinuation;

import app.update2.FailedState;
import app.update2.FlowState;

import com.google.android.gms.tasks.OnFailureListener;

import androidx.core.graphics.Insets;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import app.update2.PlayUpdateController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TaskHolder implements OnFailureListener {
    /**
     * Shared by all instances so the preferences copy runs at most once per process; volatile so
     * the unlocked first check sees a write made under the class lock.
     */
    public static volatile boolean initialized;
    public int kind;
    public Object primary;
    public Object secondary;

    public TaskHolder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Appends "_preferences" to the package name, e.g. package "a.b" gives "a.b_preferences".
     */
    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    @Override
    public void onFailure(final Exception exception) {
        // Does nothing unless the continuation is still active, so a failure arriving after
        // cancellation or an earlier resume is dropped.
        final CancellableContinuation updateTask = (CancellableContinuation)
                this.primary;
        if (updateTask.isActive()) {
            PlayUpdateController callback = (PlayUpdateController) this.secondary;
            // Throws NullPointerException here if no controller was supplied, before any state is
            // changed.
            callback.getClass();
            String message = exception.getMessage();
            // A null message falls back to the exception's simple class name, e.g. a bare
            // IOException gives "Play couldn't be asked: IOException"; state is set before
            // resuming so the resumed coroutine sees the failure.
            callback.setState(new FailedState("Play couldn't be asked: " + (message == null ? exception.getClass().getSimpleName() : message)));
            updateTask.resumeWith(FlowState.FAILED);
        }
    }

    public String getUserName() {
        // Returns "User" when the key was never stored.
        return ((SharedPreferences) this.primary).getString("USER_NAME", "User");
    }

    /**
     * Writes through the editor created in the Context constructor; apply is asynchronous, and
     * each setter applies on its own.
     */
    public void setGpuManufacturer(String str) {
        ((SharedPreferences.Editor) this.secondary).putString("DEVICE_GPU_MANUFACTURER", str);
        ((SharedPreferences.Editor) this.secondary).apply();
    }

    public void setGpuName(String str) {
        ((SharedPreferences.Editor) this.secondary).putString("DEVICE_GPU_NAME", str);
        ((SharedPreferences.Editor) this.secondary).apply();
    }

    public void setGpuTheme(int i) {
        ((SharedPreferences.Editor) this.secondary).putInt("DEVICE_GPU_THEME", i);
        ((SharedPreferences.Editor) this.secondary).apply();
    }

    /**
     * The flag is ignored and both fields stay null.
     */
    public TaskHolder(int kind, boolean t) {
        this.kind = kind;
    }

    public TaskHolder(int kind) {
        this.kind = kind;
        // Kind 17 leaves both fields null; every other kind gets the empty list and builder that
        // the counting methods rely on.
        switch (kind) {
            case 17:
                this.primary = null;
                this.secondary = null;
                return;
            default:
                this.primary = new ArrayList<>();
                this.secondary = new StringBuilder();
        }
    }


    /**
     * Counts entries that are enabled and unchecked; checked entries fall in neither count, so
     * enabled-unchecked, disabled-unchecked and enabled-checked entries give 1 here and 1 from
     * countInactive.
     */
    public int countActive() {
        int i = 0;
        Iterator it = ((ArrayList) this.primary).iterator();
        while (it.hasNext()) {
            Object next = it.next();
            TweakSpec layerInfo = (TweakSpec) next;
            if (layerInfo.enabled && !layerInfo.checked) {
                i++;
            }
        }
        return i;
    }

    public int countInactive() {
        int i = 0;
        Iterator it = ((ArrayList) this.primary).iterator();
        while (it.hasNext()) {
            Object next = it.next();
            TweakSpec layerInfo = (TweakSpec) next;
            if (!layerInfo.enabled && !layerInfo.checked) {
                i++;
            }
        }
        return i;
    }

    @Override
    public String toString() {
        int i = this.kind;
        if (i != 3) {
            if (i != 23) {
                return super.toString();
            }
            StringBuilder sb = new StringBuilder(128);
            sb.append("LoaderManager");
            sb.append("{");
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            sb.append(" in ");
            LifecycleOwner owner = (LifecycleOwner) this.primary;
            if (owner == null) {
                sb.append("null");
            } else {
                String simpleName = owner.getClass().getSimpleName();
                // An anonymous class has an empty simple name, so the full name is cut after its
                // last '.', e.g. "p.Outer$1" becomes "Outer$1".
                if (simpleName.length() <= 0) {
                    simpleName = owner.getClass().getName();
                    int lastIndexOf = simpleName.lastIndexOf(46);
                    if (lastIndexOf > 0) {
                        simpleName = simpleName.substring(lastIndexOf + 1);
                    }
                }
                sb.append(simpleName);
                sb.append('{');
                sb.append(Integer.toHexString(System.identityHashCode(owner)));
            }
            sb.append("}}");
            return sb.toString();
        }
        // Kind 3 expects both fields to hold Insets.
        return "Bounds{lower=" + ((Insets) this.primary) + " upper=" + ((Insets) this.secondary) + "}";
    }

    private void ignoreError(Throwable th) {
    }

    public TaskHolder(Context context, int kind) {
        Object obj;
        this.kind = kind;
        switch (kind) {
            // Kind 19 keeps only the application context, and a null context is allowed; every
            // other kind needs a non-null context.
            case 19:
                if (context == null) {
                    obj = null;
                } else {
                    obj = context.getApplicationContext();
                }
                this.primary = obj;
                return;
            default:
                SharedPreferences sharedPreferences = context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE);
                this.primary = sharedPreferences;
                if (!initialized) {
                    synchronized (TaskHolder.class) {
                        if (!initialized) {
                            initialized = true;
                            // Move entries from the old preferences file into the current one once
                            if (!"inc.trilokia.cyvolio_preferences".equals(TaskHolder.getPreferencesName(context))) {
                                // Only keys missing from the current file are copied, so values
                                // already present win; value types outside the six handled ones
                                // are skipped.
                                Map<String, ?> all = context.getSharedPreferences("inc.trilokia.cyvolio_preferences", Context.MODE_PRIVATE).getAll();
                                if (!all.isEmpty()) {
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    for (Map.Entry<String, ?> next : all.entrySet()) {
                                        String key = next.getKey();
                                        Object value = next.getValue();
                                        if (!sharedPreferences.contains(key)) {
                                            if (value instanceof String) {
                                                edit.putString(key, (String) value);
                                            } else if (value instanceof Boolean) {
                                                edit.putBoolean(key, ((Boolean) value).booleanValue());
                                            } else if (value instanceof Integer) {
                                                edit.putInt(key, ((Integer) value).intValue());
                                            } else if (value instanceof Long) {
                                                edit.putLong(key, ((Long) value).longValue());
                                            } else if (value instanceof Float) {
                                                edit.putFloat(key, ((Float) value).floatValue());
                                            } else if (value instanceof Set) {
                                                edit.putStringSet(key, (Set) value);
                                            }
                                        }
                                    }
                                    // commit is synchronous and reports success, so the source
                                    // file is deleted only once the copy is stored; on failure it
                                    // is kept, but the flag already set means no retry until the
                                    // process restarts.
                                    if (edit.commit()) {
                                        context.deleteSharedPreferences("inc.trilokia.cyvolio_preferences");
                                    }
                                }
                            }
                        }
                    }
                }
                // The editor is created after the copy, and the setters share it.
                this.secondary = ((SharedPreferences) this.primary).edit();
                return;
        }
    }

    /**
     * The second argument is ignored.
     */
    public TaskHolder(int kind, Object unused, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Note the order: secondary comes before primary, and the flag is ignored.
     */
    public TaskHolder(Object secondary, Object primary, boolean flag, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

}
