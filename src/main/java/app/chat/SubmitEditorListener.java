/*
 * Sends the question from the IME Send action or a hardware Enter key press.
 */
package app.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SubmitEditorListener implements TextView.OnEditorActionListener {


    public final AssistantFragment host;

    public SubmitEditorListener(AssistantFragment host) {
        this.host = host;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Other actions, and Enter key-up events, return false so the default handling runs.
        if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)) return false;
        String message = host.inputField.getText().toString().trim();
        // Empty input still returns true, so the key is consumed but nothing is sent.
        if (message.isEmpty()) return true;

        host.inputField.setText("");
        host.sendQuestion(message);

        return true;

    }

}
