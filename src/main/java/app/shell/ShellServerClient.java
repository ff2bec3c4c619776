package app.shell;

import android.content.AttributionSource;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import inc.trilokia.cyvolio.core.shell.shizuku.ShellService;

import java.lang.reflect.Method;

/**
 * Server side of the shell server: hands the service binder to the app's ShellServerProvider
 * (authority "PKG.shellserver") and keeps the app's token; when the app dies it waits for the
 * app's uid to run again and hands the binder over anew.
 */
public final class ShellServerClient {

    private static final String TAG = "GltShellServer";

    /** The server's arguments (a Job). */
    public final Object client;
    /** The main-looper Handler (a Handler). */
    public final Object config;
    /** Reconnects once the app runs again (a UidWatchdog). */
    public final Object reporter;
    /** Uid observer registered with the activity manager (a UidObserverBinder). */
    public final Object worker;
    /** The uid watched (a WatchedApp). */
    public final Object watched;
    public final ShellService service;
    /** The app's token while connected (an IBinder), else null. */
    public volatile Object pending;
    /** uptimeMillis of the last hand-over attempt. */
    public volatile long startTime;

    public ShellServerClient(Job job, ShellService service) {
        this.client = job;
        this.service = service;
        this.config = new Handler(Looper.getMainLooper());
        this.reporter = new UidWatchdog(this, 0);
        this.worker = new UidObserverBinder(this);
        this.watched = new WatchedApp(job.index);
    }

    /** Calls the app's provider with the service binder; true when the app answered with its token. */
    public boolean connectServer() {
        startTime = SystemClock.uptimeMillis();
        Job job = (Job) client;
        try {
            Bundle extras = new Bundle();
            extras.putBinder("binder", service.asBinder());
            extras.putLong("version", job.time);
            extras.putInt("pid", Process.myPid());
            extras.putInt("uid", Process.myUid());
            Bundle reply = callProvider(job.target + ".shellserver", job.index / 100000, extras);
            IBinder token = reply == null ? null : reply.getBinder("token");
            if (token == null) return false;
            token.linkToDeath(new BinderDeathRecipient(0, this, token), 0);
            pending = token;
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "Could not reach the app", e);
            return false;
        }
    }

    /** The app's token died: forget it, and reconnect once the app runs again or exit if it was removed. */
    public void onBinderDied(IBinder dead) {
        if (pending != dead) return;
        pending = null;
        Handler handler = (Handler) config;
        handler.post(new UidWatchdog(this, 1));
        handler.postDelayed((UidWatchdog) reporter, 1000L);
    }

    /** IContentProvider.call on the app's provider through the activity manager's hidden API. */
    private static Bundle callProvider(String authority, int userId, Bundle extras) throws Exception {
        Object am = Class.forName("android.app.ActivityManager").getMethod("getService").invoke(null);
        Object holder = null;
        for (Method m : am.getClass().getMethods()) {
            if (!m.getName().equals("getContentProviderExternal")) continue;
            Class<?>[] t = m.getParameterTypes();
            holder = t.length == 4 ? m.invoke(am, authority, userId, null, null)
                    : t.length == 3 ? m.invoke(am, authority, userId, null) : null;
            if (holder != null) break;
        }
        if (holder == null) throw new IllegalStateException("No provider " + authority);
        Object provider = holder.getClass().getField("provider").get(holder);
        for (Method m : provider.getClass().getMethods()) {
            Class<?>[] t = m.getParameterTypes();
            if (!m.getName().equals("call") || t.length < 5 || t[t.length - 1] != Bundle.class) continue;
            Object[] args = new Object[t.length];
            args[t.length - 1] = extras;
            args[t.length - 2] = null;
            args[t.length - 3] = "server";
            args[t.length - 4] = authority;
            if (t[0] == String.class) {
                args[0] = Process.myUid() == 0 ? "root" : "com.android.shell";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                args[0] = new AttributionSource.Builder(Process.myUid())
                        .setPackageName(Process.myUid() == 0 ? "root" : "com.android.shell").build();
            }
            try {
                return (Bundle) m.invoke(provider, args);
            } finally {
                releaseProvider(am, authority, userId);
            }
        }
        releaseProvider(am, authority, userId);
        throw new NoSuchMethodException("IContentProvider.call");
    }

    /** Drops the external provider reference taken by getContentProviderExternal. */
    private static void releaseProvider(Object am, String authority, int userId) {
        try {
            for (Method m : am.getClass().getMethods()) {
                if (m.getName().equals("removeContentProviderExternalAsUser") && m.getParameterTypes().length == 3) {
                    m.invoke(am, authority, null, userId);
                    return;
                }
            }
            for (Method m : am.getClass().getMethods()) {
                if (m.getName().equals("removeContentProviderExternal") && m.getParameterTypes().length == 2) {
                    m.invoke(am, authority, null);
                    return;
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "Could not release provider " + authority, e);
        }
    }
}
