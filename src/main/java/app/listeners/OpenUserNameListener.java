/*
 * Click listener that starts UserNameActivity from the main activity with an explicit intent; the
 * main activity is not finished here.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;
import inc.trilokia.gfxtool.free.activity.UserNameActivity;

public class OpenUserNameListener implements View.OnClickListener
{
    public final MainActivity activity;

    public OpenUserNameListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startActivity(new Intent(activity, UserNameActivity.class));
    }
}
