/*
 * Click listener that forwards a click to the settings activity's onBackPressed, so the view acts
 * like back.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.SettingsActivity;

public class SettingsBackListener implements View.OnClickListener
{
    public final SettingsActivity activity;

    public SettingsBackListener(SettingsActivity settingsActivity)
    {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
