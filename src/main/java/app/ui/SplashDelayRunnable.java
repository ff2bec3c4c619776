/*
 * Posts the startup callback on the main thread so it runs no sooner than 500 ms after startTime.
 * For example, 180 ms elapsed gives a 320 ms delay, and 700 ms elapsed gives 0.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.badge.StartupTask;

public final class SplashDelayRunnable implements Runnable {
    public final StartupTask callback;
    public final long startTime;

    public SplashDelayRunnable(StartupTask callback, long startTime) {
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        long elapsed = System.currentTimeMillis() - startTime;
        long delay = Math.max(0L, 500L - elapsed);
        mainHandler.postDelayed(callback, delay);
    }
}
