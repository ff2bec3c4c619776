/*
 * Runnable that moves from the splash screen to the welcome screen. The splash activity is
 * finished so back navigation does not return to it.
 */
package app.listeners;

import android.content.Intent;

import inc.trilokia.gfxtool.free.activity.SplashActivity;
import inc.trilokia.gfxtool.free.onboarding.WelcomeActivity;

public class SplashToWelcomeRunnable implements Runnable
{
    public final SplashActivity activity;

    public SplashToWelcomeRunnable(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
