/*
 * Click listener that picks a random color from the shared generator and stores it as avatarColor
 * on the user name activity, where AvatarTextWatcher reads it when it draws the round avatar.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.UserNameActivity;

public class AvatarColorListener implements View.OnClickListener
{
    public final UserNameActivity activity;
    public final com.amulyakhare.textdrawable.util.ColorGenerator generator;

    public AvatarColorListener(UserNameActivity activity, com.amulyakhare.textdrawable.util.ColorGenerator generator)
    {
        this.activity = activity;
        this.generator = generator;
    }

    @Override
    public void onClick(View v)
    {
        // The new color takes effect the next time the name is edited.
        activity.avatarColor = generator.getRandomColor();
    }
}
