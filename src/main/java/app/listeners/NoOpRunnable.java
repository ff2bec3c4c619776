/*
 * A Runnable that does nothing when run.
 */
package app.listeners;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class NoOpRunnable implements Runnable {
    public NoOpRunnable(MainActivity activity) {
    }

    @Override
    public void run() {}
}
