/*
 * Click listener that calls toggleMenu on the main activity it was built with, each time the view
 * is clicked.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ToggleMenuListener implements View.OnClickListener
{
    public final MainActivity activity;

    public ToggleMenuListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.toggleMenu();
    }
}
