/*
 * Click listener that forwards a click to the main activity's onBackPressed, so the view acts like
 * the back action.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class BackPressListener implements View.OnClickListener
{
    public final MainActivity activity;

    public BackPressListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
