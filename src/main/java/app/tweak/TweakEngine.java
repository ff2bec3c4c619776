/*
 * Applies, reverts and journals per-package tweaks, and builds the profile that decides which
 * tweaks a package gets; the same class also serves small animator and sparse-array holder
 * roles, chosen by kind. In the tweak role, applyTweaks or applyTweak first filters
 * each tweak by support, backend and permission. Any earlier record for that tweak is then
 * reverted through revertTweak, and applyTweakInternal reads the current state, journals it with
 * the boot count and applies. revertAllStale and revertMatching walk the journal in reverse
 * listing order. Profiles are a package's own row or the shared '*' default, merged by
 * buildEffectiveProfile. The tweak methods are synchronized on the instance, and journal writes
 * lock the journal object.
 */
package app.tweak;


import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;





import webkit.WebViewMessageHandler;







import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.CompileTweak;

import app.layout.LayoutHelpers;
import app.util4.FontResultListener;
import app.support2.MultiTypeHelper;
import app.support2.ProfileLink;
import app.support2.ProfileRecord;
import androidx.room.EntityInsertionAdapter;
import app.emblem.support.ComponentHolder;
import app.cyvolio.settings.TaskHolder;
import adb.core.PrivilegeManager;
import adb.core.PrivilegeBackend;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

import org.json.JSONObject;

// Multi-role holder: the kind field selects what primary and secondary hold.
// As the tweak engine, primary is the Context and secondary the revert journal
// (or the profile store for kind 27).
public class TweakEngine {

    /**
     * Set once by getInstance through double-checked locking; volatile so a thread that sees it
     * non-null also sees the fully constructed engine.
     */
    public static volatile TweakEngine INSTANCE;
    /**
     * Selects the role; every method casts primary and secondary to the types its role stores, so
     * a method called on an instance built for another kind can fail at its first cast.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    public TweakEngine(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    private final void ignoreFailure(Throwable error) {}

    /**
     * Lazily creates the shared tweak engine with kind 0, which takes the default branch of the
     * Context constructor: application context plus a new ProfileLink journal. Only the first
     * caller's context is used; once INSTANCE is set the argument is ignored. Storing the
     * application context keeps the singleton from holding an Activity.
     */
    public static TweakEngine getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (TweakEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TweakEngine(ctx.getApplicationContext(), 0);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Walks blocks items with a counter e that resets to 0 each time it reaches blockLength,
     * counting one per completed run, then adds one more if e + 1 exceeds blockLength at the end.
     * Example with blockLength 2: for 5 items e goes 1, 2→0, 1, 2→0, 1, giving 2, and the final
     * check 1 + 1 > 2 fails, so the result is 2. With blockLength 1 the result equals blocks. The
     * e > blockLength branch is reachable only when blockLength is 0 or less, where every item
     * adds one and the end adds one more, so (3, 0) gives 4.
     */
    public static int countBlocks(int blocks, int blockLength) {
        int iblocks = 0;
        int e = 0;
        for (int i = 0; i < blocks; ++i) {
            ++e;
            if (e == blockLength) {
                ++iblocks;
                e = 0;
            } else if (e > blockLength) {
                e = 1;
                ++iblocks;
            }
        }
        if (e + 1 > blockLength) {
            ++iblocks;
        }
        return iblocks;
    }

    /**
     * Undoes one journal record and reports the outcome; the caller's builder collects the tweak's
     * output and any error line. An unknown tweak name returns a failed TweakSpec with a null
     * tweak and leaves the record in the journal.
     */
    public TweakSpec revertTweak(TweakRecord record, ComponentHolder builder) {
        ProfileLink store = (ProfileLink) this.secondary;
        String name = record.tweakName;
        BaseTweak tweak = TweakRegistry.findTweak(name);
        if (tweak == null) {
            return new TweakSpec(null, false, false, LayoutHelpers.concatStrings("Unknown tweak ", name));
        }
        try {
            // The record's stored params and snapshot are handed back to the tweak; the record is
            // removed only if revert returns normally.
            tweak.revert(builder, record.params, record.snapshot);
            store.remove(record);
            return new TweakSpec(tweak, true, false, null);
        } catch (Exception error) {
            Log.w("TweakEngine", "Revert of " + name + " failed", error);
            builder.appendLine(name + ": " + error.getMessage());
            // On failure the record stays, with failedReverts raised and the journal rewritten
            // under the journal's lock. A write error is only logged, so the raised count may
            // exist in memory without reaching storage.
            synchronized (store) {
                record.failedReverts++;
                try {
                    store.write();
                } catch (IOException e) {
                    Log.e("RevertJournal", "Journal could not be written", e);
                }
            }
            return new TweakSpec(tweak, false, false, error.getMessage());
        }
    }

    /**
     * Writes a package's profile row and returns whether the package keeps its own profile. A
     * request for an own profile that hasOwnProfile refuses is logged and stored as a
     * default-following row, and the method then returns false. Example: with three other packages
     * already holding own profiles under the restriction, saving a fourth with useDefault false
     * stores use_global true and returns false.
     */
    public boolean saveProfile(String packageName, boolean useDefault, WebViewMessageHandler profileJson) {
        if (!useDefault && !hasOwnProfile(packageName)) {
            Log.i("ProfileRepository", packageName + " keeps following the default profile: Free has own profiles for 3 games");
            useDefault = true;
        }
        ProfileRecord rec = new ProfileRecord();
        rec.packageName = packageName;
        rec.useGlobal = useDefault;
        rec.json = ((JSONObject) profileJson.target).toString();
        // Milliseconds since the epoch at the moment of saving.
        rec.updatedAt = System.currentTimeMillis();
        MultiTypeHelper legacyHelper = (MultiTypeHelper) this.secondary;
        RoomDatabase db = (RoomDatabase) legacyHelper.primary;
        // The insert runs inside a transaction. endTransaction sits in finally, so the transaction
        // is closed even when insert throws, and markSuccessful is reached only after insert
        // returns.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            ((EntityInsertionAdapter) legacyHelper.secondary).insert(rec);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return !useDefault;
    }

    /**
     * Returns the params of this package's journal record for the tweak through copy(), or null
     * when the tweak has no record for that package.
     */
    public TweakParams findState(String packageName, String tweakKey) {
        TweakRecord pending = ((ProfileLink) this.secondary).find(tweakKey, packageName);
        if (pending == null) {
            return null;
        }
        return pending.params.copy();
    }

    /**
     * Applies or reverts every registered tweak for a package according to the profile. It
     * collects one TaskHolder entry per tweak it acts on, plus the trimmed combined output. tier 0
     * selects all tweaks; any other value selects only tweaks of that tier. A disabled tweak is
     * reverted only when it is tier 2 and has a record; other disabled tweaks are left alone and
     * add no entry.
     */
    public synchronized TaskHolder applyTweaks(String packageName, WebViewMessageHandler profileLocal, int tier, boolean rebootPending) {
        TaskHolder outcome = new TaskHolder(1);
        Context context = (Context) this.primary;
        ComponentHolder builder = new ComponentHolder(context, packageName);
        PrivilegeManager privilege = PrivilegeManager.getInstance(context);
        PrivilegeBackend backend = privilege.pickBackend();
        boolean hasBackend = backend != null;
        // A backend of rank 5 counts as connected without being probed.
        boolean direct = backend != null && backend.rank(context) == 5;
        boolean priv = privilege.isPrivileged();
        ArrayList tweaks = TweakRegistry.getAll();
        Iterator<BaseTweak> it = tweaks.iterator();
        String connectStatus = null;
        boolean connectChecked = false;
        boolean connected = false;
        while (it.hasNext()) {
            BaseTweak tweak = it.next();
            // Example: tier 2 skips every tweak whose getTier() is not 2, and the filter applies
            // to the revert branch as well.
            if (tier != 0 && tweak.getTier() != tier) {
                continue;
            }
            TweakRecord prior = ((ProfileLink) this.secondary).find(tweak.getKey(), packageName);
            if (!profileLocal.isEnabled(tweak.getKey())) {
                if (prior != null && tweak.getTier() == 2) {
                    ((ArrayList) outcome.primary).add(revertTweak(prior, builder));
                }
            } else if (!(tweak instanceof CompileTweak) || rebootPending) {
                // Reached for enabled tweaks; a CompileTweak gets here only when rebootPending is
                // true, and is otherwise skipped with no entry.
                if (!tweak.isSupported(context)) {
                    ((ArrayList) outcome.primary).add(new TweakSpec(tweak, false, true, "Not supported on this device"));
                    continue;
                }
                if (tweak.getRank() == 3) {
                    // The backend connection is probed once per run.
                    if (!connectChecked) {
                        if (hasBackend) {
                            if (!direct) {
                                try {
                                    // The probe runs the command 'true' through the backend. Any
                                    // exception marks the backend unconnected and keeps its
                                    // message for the report.
                                    privilege.exec("true");
                                    connected = true;
                                } catch (Exception connectError) {
                                    connectStatus = connectError.getMessage();
                                    connected = false;
                                }
                            } else {
                                connected = true;
                            }
                        } else {
                            connected = false;
                        }
                        connectChecked = true;
                    }
                    if (!connected) {
                        ArrayList tweakSpecs = (ArrayList) outcome.primary;
                        TweakSpec spec;
                        // connectChecked is always true here, so the choice rests on hasBackend: a
                        // backend whose probe failed reports 'Could not connect' with the probe's
                        // message, and no backend reports 'Needs a privileged backend'. The same
                        // probe result serves every later rank-3 tweak in this run.
                        if (connectChecked && hasBackend && !connected) {
                            spec = new TweakSpec(tweak, false, false, "Could not connect: " + connectStatus);
                        } else {
                            spec = new TweakSpec(tweak, false, true, "Needs a privileged backend");
                        }
                        tweakSpecs.add(spec);
                        continue;
                    }
                }
                // Rank 4 needs isPrivileged; a non-null permission intent means access has not
                // been granted yet.
                if (tweak.getRank() == 4 && !priv) {
                    ((ArrayList) outcome.primary).add(new TweakSpec(tweak, false, true, "Needs a privileged backend"));
                } else if (tweak.getPermissionIntent(context) != null) {
                    ((ArrayList) outcome.primary).add(new TweakSpec(tweak, false, true, "Access not granted"));
                } else {
                    TweakParams cfg = profileLocal.getTweakConfig(tweak);
                    if (prior != null) {
                        // An APPLIED record with equal params is reported as already applied and
                        // left alone. Any other record is reverted before the new apply, and a
                        // failed revert is reported instead of applying on top of it.
                        if ("APPLIED".equals(prior.state) && prior.params.sameContentAs(cfg)) {
                            ((ArrayList) outcome.primary).add(new TweakSpec(tweak, true, true, "Already applied"));
                            continue;
                        }
                        TweakSpec revert = revertTweak(prior, builder);
                        if (!revert.enabled) {
                            ((ArrayList) outcome.primary).add(revert);
                            continue;
                        }
                    }
                    ((ArrayList) outcome.primary).add(applyTweakInternal(tweak, packageName, cfg, builder));
                }
            }
        }
        ((StringBuilder) outcome.secondary).append(((StringBuilder) builder.holder).toString().trim());
        return outcome;
    }

    /**
     * Single-tweak form of the apply path. There is no tier or enabled check, rank 3 only needs a
     * backend to exist rather than a working probe, and null params fall back to the tweak's
     * defaults. All checks run before the journal lookup, so an unsupported or unpermitted tweak
     * never has its old record reverted.
     */
    public synchronized TweakSpec applyTweak(String packageName, BaseTweak tweak, TweakParams params) {
        Context context = (Context) this.primary;
        ComponentHolder builder = new ComponentHolder(context, packageName);
        if (!tweak.isSupported(context)) {
            return new TweakSpec(tweak, false, true, "Not supported on this device");
        }
        PrivilegeManager privilege = PrivilegeManager.getInstance(context);
        if ((tweak.getRank() == 3 && !privilege.hasBackend()) || (tweak.getRank() == 4 && !privilege.isPrivileged())) {
            return new TweakSpec(tweak, false, true, "Needs a privileged backend");
        }
        if (tweak.getPermissionIntent(context) != null) {
            return new TweakSpec(tweak, false, true, "Access not granted");
        }
        TweakRecord prior = ((ProfileLink) this.secondary).find(tweak.getKey(), packageName);
        if (params == null) {
            params = tweak.getDefaultParams();
        }
        if (prior != null) {
            if ("APPLIED".equals(prior.state) && prior.params.sameContentAs(params)) {
                return new TweakSpec(tweak, true, true, "Already applied");
            }
            TweakSpec revert = revertTweak(prior, builder);
            if (!revert.enabled) {
                return revert;
            }
        }
        return applyTweakInternal(tweak, packageName, params, builder);
    }

    /**
     * Runs one apply with journaling. It reads the current state, records it with params and the
     * boot count before applying, then marks the record APPLIED and rewrites the journal.
     * Recording first means a failure during apply still leaves a record and the prior state to
     * undo with.
     */
    public TweakSpec applyTweakInternal(BaseTweak tweak, String packageName, TweakParams params, ComponentHolder builder) {
        TweakRecord saved = null;
        TweakParams previous = null;
        Exception error;
        try {
            previous = tweak.readState(builder);
            ProfileLink store = (ProfileLink) this.secondary;
            // boot_count from the global settings, 0 when absent; revertAllStale compares it to
            // tell records from an earlier boot.
            int boot = Settings.Global.getInt(((Context) this.primary).getContentResolver(), "boot_count", 0);
            saved = store.record(tweak, packageName, params, previous, boot);
            tweak.apply(builder, params);
            ProfileLink journal = (ProfileLink) this.secondary;
            // A journal write failure is only logged; the apply still counts as successful.
            synchronized (journal) {
                saved.state = "APPLIED";
                try {
                    journal.write();
                } catch (IOException e) {
                    Log.e("RevertJournal", "Journal could not be written", e);
                }
            }
            return new TweakSpec(tweak, true, false, null);
        } catch (Exception e) {
            error = e;
        }
        Log.w("TweakEngine", tweak.getKey().concat(" failed"), error);
        builder.appendLine(tweak.getKey() + ": " + error.getMessage());
        // saved is null when reading the state or recording failed, and then nothing was applied
        // that needs undoing. Otherwise the tweak is reverted to previous and its record dropped.
        // If that revert also fails, the record stays with failedReverts raised.
        if (saved != null) {
            try {
                tweak.revert(builder, params, previous);
                ((ProfileLink) this.secondary).remove(saved);
            } catch (Exception e) {
                ProfileLink journal = (ProfileLink) this.secondary;
                synchronized (journal) {
                    saved.failedReverts++;
                    try {
                        journal.write();
                    } catch (IOException e2) {
                        Log.e("RevertJournal", "Journal could not be written", e2);
                    }
                }
            }
        }
        return new TweakSpec(tweak, false, false, error.getMessage());
    }

    /**
     * Returns the package's own profile when it does not follow the default. Otherwise tier-2
     * tweaks take their settings from the package's own JSON and every other tweak from the
     * default profile. Only enabled tweaks are copied, so a tweak disabled in its source is
     * absent. Example: with no stored rows, the own profile is empty JSON and the default enables
     * only kill_bg, so the result enables kill_bg if it is a registered tweak of another tier.
     */
    public WebViewMessageHandler buildEffectiveProfile(String packageName) {
        ProfileRecord gp = loadProfile(packageName);
        WebViewMessageHandler own = WebViewMessageHandler.fromJson(gp.json);
        if (!gp.useGlobal) {
            return own;
        }
        WebViewMessageHandler def = loadDefaultProfile();
        WebViewMessageHandler effective = new WebViewMessageHandler(6);
        Iterator<BaseTweak> it = TweakRegistry.getAll().iterator();
        while (it.hasNext()) {
            BaseTweak tweak = it.next();
            WebViewMessageHandler source = tweak.getTier() == 2 ? own : def;
            if (source.isEnabled(tweak.getKey())) {
                effective.setEnabled(tweak.getKey(), true);
                effective.setParams(tweak.getKey(), source.getTweakConfig(tweak));
            }
        }
        return effective;
    }

    /**
     * A package with no row gets an unsaved record that follows the default and holds an empty
     * JSON object, so callers never receive null.
     */
    public ProfileRecord loadProfile(String packageName) {
        ProfileRecord rec = ((MultiTypeHelper) this.secondary).findProfile(packageName);
        if (rec == null) {
            rec = new ProfileRecord();
            rec.packageName = packageName;
            rec.useGlobal = true;
            rec.json = new JSONObject().toString();
        }
        return rec;
    }

    /**
     * The '*' row is the shared default. Without it, a fresh profile with only kill_bg enabled is
     * returned, and nothing is written.
     */
    public WebViewMessageHandler loadDefaultProfile() {
        ProfileRecord rec = ((MultiTypeHelper) this.secondary).findProfile("*");
        if (rec == null) {
            WebViewMessageHandler defaults = new WebViewMessageHandler(6);
            defaults.setEnabled("kill_bg", true);
            return defaults;
        }
        return WebViewMessageHandler.fromJson(rec.json);
    }

    /**
     * Clears only primary; secondary's array keeps its entries.
     */
    public void clearArray() {
        ((SparseIntArray) this.primary).clear();
    }

    /**
     * Decides whether a package may keep its own profile. The '*' default and unrestricted builds
     * always may. Otherwise it reads the packages already holding own profiles, excluding '*'. A
     * package already in that list keeps its right, and a new one is refused once three are
     * present. Example: with two own profiles a third package gets true; with three, a fourth gets
     * false.
     */
    public boolean hasOwnProfile(String packageName) {
        // Restricted builds allow own profiles for at most 3 packages.
        if (!"*".equals(packageName) && FontResultListener.isRestricted((Context) this.primary, "profiles")) {
            RoomDatabase db = (RoomDatabase) ((MultiTypeHelper) this.secondary).primary;
            // The single parameter is bound to '*', so the default row is never counted.
            RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT package_name FROM profiles WHERE use_global = 0 AND package_name != ?", 1);
            q.bindString(1, "*");
            db.assertNotSuspendingTransaction();
            Cursor c = db.query(q);
            ArrayList arrayList;
            try {
                arrayList = new ArrayList<>(c.getCount());
                while (c.moveToNext()) {
                    arrayList.add(c.isNull(0) ? null : c.getString(0));
                }
            } finally {
                // Cursor and query object are released in finally, even when reading a row throws.
                c.close();
                q.release();
            }
            if (!arrayList.contains(packageName) && arrayList.size() >= 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records of non-reversible tweaks from a different boot are dropped without being reverted;
     * then every record with scope 1 is reverted through revertMatching. revertMatching is also
     * synchronized on this instance, which works because Java monitors are reentrant.
     */
    public synchronized void revertAllStale() {
        ContentResolver contentResolver = ((Context) this.primary).getContentResolver();
        // A missing boot_count reads as 0, and records saved on such a device also carry 0, so
        // none of them look stale.
        int boot = Settings.Global.getInt(contentResolver, "boot_count", 0);
        ArrayList records = ((ProfileLink) this.secondary).getRecords();
        Iterator<TweakRecord> it = records.iterator();
        while (it.hasNext()) {
            TweakRecord record = it.next();
            BaseTweak tweak = TweakRegistry.findTweak(record.tweakName);
            // Drops records from an earlier boot for tweaks that are not reversible.
            if (tweak != null && !tweak.isReversible() && record.boot != boot) {
                ((ProfileLink) this.secondary).remove(record);
            }
        }
        revertMatching(1, null);
    }

    /**
     * Reverts journal records matching both filters: scope 0 matches every scope and a null
     * package matches every package. Records are handled in the reverse of the journal's listing,
     * so if the journal lists in apply order, the latest change is undone first. Each record gets
     * its own builder for its package, and its trimmed output plus a newline is appended. Failed
     * reverts are reported and stay in the journal.
     */
    public synchronized TaskHolder revertMatching(int scope, String onlyPackage) {
        TaskHolder outcome = new TaskHolder(1);
        ArrayList records = ((ProfileLink) this.secondary).getRecords();
        Collections.reverse(records);
        Iterator<TweakRecord> it = records.iterator();
        while (it.hasNext()) {
            TweakRecord record = it.next();
            if ((onlyPackage == null || onlyPackage.equals(record.packageName)) && (scope == 0 || record.scope == scope)) {
                ComponentHolder builder = new ComponentHolder((Context) this.primary, record.packageName);
                ((ArrayList) outcome.primary).add(revertTweak(record, builder));
                ((StringBuilder) outcome.secondary).append(((StringBuilder) builder.holder).toString().trim()).append('\n');
            }
        }
        return outcome;
    }

    /**
     * Same as the three-argument constructor; the second argument is not stored.
     */
    public TweakEngine(int kind, Object ignored, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Only sets kind; primary and secondary stay null until assigned.
     */
    public TweakEngine(int kind, boolean ignored) {
        this.kind = kind;
    }

    /**
     * Takes secondary before primary, the reverse of the other constructors.
     */
    public TweakEngine(Object secondary, Object primary, boolean ignored, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 27 pairs the application context with the store from CoreDatabase's profileStore().
     * Every other kind, including getInstance's kind 0, pairs the given context with a new
     * ProfileLink revert journal.
     */
    public TweakEngine(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 27:
                this.primary = context.getApplicationContext();
                this.secondary = CoreDatabase.getInstance(context).profileDao();
                return;
            default:
                this.primary = context;
                this.secondary = new ProfileLink(context);
                return;
        }
    }

    /**
     * Kind 24 holding a view Animation in primary and no AnimatorSet.
     */
    public TweakEngine(Animation animation) {
        this.kind = 24;
        this.primary = animation;
        this.secondary = null;
    }

    /**
     * Kind 24 holding, in secondary, an AnimatorSet that plays the given animator, with a null
     * primary.
     */
    public TweakEngine(Animator animator) {
        this.kind = 24;
        this.primary = null;
        AnimatorSet set = new AnimatorSet();
        this.secondary = set;
        set.play(animator);
    }

    /**
     * Every kind gets two empty
     * SparseIntArrays.
     */
    public TweakEngine(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }

}
