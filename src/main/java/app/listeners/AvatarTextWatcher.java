/*
 * Text watcher that redraws the round avatar and restyles the save button after each edit of the
 * name field. Only afterTextChanged acts. It writes initialChar, avatarDrawable and, when the
 * field empties, avatarColor on the shared UserNameActivity. So the next letter typed is drawn in
 * whichever color was set last, either by AvatarColorListener or by an earlier clear.
 */
package app.listeners;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.UserNameActivity;

public class AvatarTextWatcher implements TextWatcher
{
    public final UserNameActivity activity;
    public final EditText editText;
    public final com.amulyakhare.textdrawable.util.ColorGenerator generator;

    public AvatarTextWatcher(UserNameActivity activity, EditText editText, com.amulyakhare.textdrawable.util.ColorGenerator generator)
    {
        this.activity = activity;
        this.editText = editText;
        this.generator = generator;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // A space stands in for the initial when the field is empty, because charAt(0) would throw
        // on empty text.
        char firstChar;
        if (editText.getText().toString().isEmpty()) {
            firstChar = ' ';
        } else {
            firstChar = editText.getText().charAt(0);
        }
        activity.initialChar = firstChar;
        // The avatar is rebuilt whenever the text is not empty, from its first character.
        if (editText.getText().length() >= 1) {
            com.amulyakhare.textdrawable.TextDrawable.Builder builder = com.amulyakhare.textdrawable.TextDrawable.builder();
            // -1 is opaque white as an ARGB int. The builder uppercases the initial, so typing
            // "alice" draws "A" on the current avatarColor.
            builder.textColor(-1);
            builder.useFont(Typeface.DEFAULT);
            builder.bold();
            builder.toUpperCase();
            activity.avatarDrawable = builder.buildRound(String.valueOf(activity.initialChar),
                    activity.avatarColor);
            activity.avatarView.setImageDrawable(activity.avatarDrawable);
            activity.saveButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            activity.saveButton.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
        } else if (editText.getText().toString().isEmpty()) {
            // Picking the next color here gives the avatar a fresh color each time the user clears
            // the field and types again. The empty avatar itself is drawn in a fixed gray with no
            // text, and the save button is grayed out.
            activity.avatarColor = generator.getRandomColor();
            com.amulyakhare.textdrawable.TextDrawable.Builder builder = com.amulyakhare.textdrawable.TextDrawable.builder();
            builder.textColor(-1);
            builder.useFont(Typeface.DEFAULT);
            builder.bold();
            builder.toUpperCase();
            activity.avatarDrawable = builder.buildRound("", 0xffcccccc);
            activity.avatarView.setImageDrawable(activity.avatarDrawable);
            activity.saveButton.setTextColor(activity.getResources().getColor(R.color.material_gray_600));
            activity.saveButton.setBackgroundColor(activity.getResources().getColor(R.color.material_gray_300));
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
    {
    }
}
