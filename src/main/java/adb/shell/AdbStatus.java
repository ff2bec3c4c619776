package adb.shell;

import app.tasks.DeferredAction;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/// Wireless-debugging state shared across threads; every change is also posted to the main thread.
public abstract class AdbStatus {

    /**
     * Volatile fields let any thread read the latest level and message without locking.
     */
    public static volatile int level = 1;

    public static volatile String message;

    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    /**
     * Fields are set before posting, so main-thread listeners read values matching the posted
     * ones.
     */
    public static void log(int l, String m) {
        level = l;
        message = m;
        handler.post(new DeferredAction(l, m, 7));
    }

}
