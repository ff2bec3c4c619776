/*
 * Runnable that saves the splash activity's GPU renderer string under GPUNAME, when it has one,
 * and then hides the GL view.
 */
package app.listeners;

import android.view.View;

import app.settings.AppPreferences;
import inc.trilokia.gfxtool.free.activity.SplashActivity;

public class SplashGpuRunnable implements Runnable
{
    public final SplashActivity activity;

    public SplashGpuRunnable(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.rendererInfo != null)
        {
            AppPreferences prefs = activity.prefs;
            prefs.editor.putString("GPUNAME", activity.rendererInfo);
            prefs.editor.apply();
        }
        // The view is hidden even when no renderer string was read.
        SplashActivity.getGlView(activity).setVisibility(View.GONE);
    }
}
