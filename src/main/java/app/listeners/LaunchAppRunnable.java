/*
 * Runnable that starts the launcher activity of the given package from the main activity.
 */
package app.listeners;

import android.content.Intent;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class LaunchAppRunnable implements Runnable
{
    public final MainActivity activity;
    public final String packageName;

    public LaunchAppRunnable(MainActivity activity, String packageName)
    {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void run()
    {
        // The package manager returns null when the package is not installed or has no launcher
        // entry; then neither call below runs.
        Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null)
        {
            b.v.O.cancelToast();
            activity.startActivity(launchIntentForPackage);
        }
    }
}
