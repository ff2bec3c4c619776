/*
 * Click listener that forwards a click to the user name activity's onBackPressed, so the view acts
 * like back.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.UserNameActivity;

public class UserNameBackListener implements View.OnClickListener
{
    public final UserNameActivity activity;

    public UserNameBackListener(UserNameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
