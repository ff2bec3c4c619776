/*
 * Click listener that sends a navigation click to the main activity's onBackPressed, matching the
 * back action.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class NavigationBackListener implements View.OnClickListener
{
    public final MainActivity activity;

    public NavigationBackListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
