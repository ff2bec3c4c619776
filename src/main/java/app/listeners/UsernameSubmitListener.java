/*
 * Click listener that saves a new user name from the field with a capital first letter and the
 * rest lowercase, then leaves the screen. Otherwise it passes the invalid_username string to
 * showToast.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import app.settings.AppPreferences;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.UserNameActivity;

public class UsernameSubmitListener implements View.OnClickListener
{
    public final UserNameActivity activity;
    public final EditText editText;

    public UsernameSubmitListener(UserNameActivity activity, EditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view)
    {
        if (!editText.getText().toString().isEmpty())
        {
            activity.userName = editText.getText().toString();
            // The comparison ignores case, so retyping the stored name in another case is
            // rejected. An empty field also falls through to the message.
            if (!activity.userName.toLowerCase().equals(activity.prefs.getUserName().toLowerCase()))
            {
                // Example: "aLIce" becomes "Alice", and a single letter "b" becomes "B" because
                // substring(1) is empty.
                activity.defaultUserName = new StringBuilder().append(activity.userName.substring(0, 1).toUpperCase()).append(activity.userName.substring(1).toLowerCase()).toString();
                AppPreferences prefs = activity.prefs;
                prefs.editor.putString("USER_NAME", activity.defaultUserName);
                prefs.editor.apply();
                activity.onBackPressed();
                return;
            }
        }
        b.v.O.showToast(activity, activity.getString(R.string.invalid_username), R.drawable.ic_info_outline_black_24dp);
    }
}
