/*
 * Saves a new user name from the edit field when the Enter key or the Done action fires. A
 * non-empty name that differs, ignoring case, from the stored name is capitalised, written under
 * USER_NAME, and the screen is closed through onBackPressed. Any other input leads to the
 * invalid_username message.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.UserNameActivity;

public class UserNameEditorListener implements TextView.OnEditorActionListener {
    public final UserNameActivity activity;
    public final EditText editText;

    public UserNameEditorListener(UserNameActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the test reads as a non-null Enter key event or a Done
        // action, and a Done action needs no event.
        if(event!=null&& (event.getKeyCode()== KeyEvent.KEYCODE_ENTER)||(actionId==EditorInfo.IME_ACTION_DONE)){
            if(!editText.getText().toString().isEmpty()){
                activity.userName = editText.getText().toString();
                if(!activity.userName.toLowerCase().equals(activity.prefs.getUserName().toLowerCase())){

                    // Index 0 is always present because empty text was excluded above; for
                    // example, "gAMER" becomes "Gamer".
                    activity.defaultUserName = activity.userName.substring(0, 1).toUpperCase() + activity.userName.substring(1).toLowerCase();

                    activity.prefs.editor.putString("USER_NAME", activity.defaultUserName);
                    activity.prefs.editor.apply();

                    activity.onBackPressed();
                    return true;
                }
            }
            b.v.O.showToast(activity, activity.getString(R.string.invalid_username), R.drawable.ic_info_outline_black_24dp);

        }
        // true is returned on every path, so the editor action is always consumed.
        return true;
    }
}
