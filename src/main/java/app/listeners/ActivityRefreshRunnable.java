/*
 * Runnable that, when run, passes the activity it was built with to the static
 * MainActivity.refresh.
 */
package app.listeners;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ActivityRefreshRunnable implements Runnable
{
    public final MainActivity activity;

    public ActivityRefreshRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        MainActivity.refresh(activity);
    }
}
