/*
 * Runnable that calls MainActivity.performScheduledTask for its activity only while the activity
 * is not finishing, so a delayed post does not act on a closing screen.
 */
package app.listeners;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class SafeActivityRunnable implements Runnable {
    public final MainActivity activity;

    public SafeActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            MainActivity.performScheduledTask(activity);
        }
    }
}
