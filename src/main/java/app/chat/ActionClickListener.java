/*
 * Handles the two buttons of the assistant sheet by mode: mode 0 sends the typed question and any
 * other mode closes the sheet.
 */
package app.chat;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final AssistantFragment host;
    public final int mode;

    public ActionClickListener(AssistantFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode) {
            case 0:
                String message = host.inputField.getText().toString().trim();
                // Input that is empty after trimming is ignored and stays in the field; the field
                // is cleared only when a question is actually sent.
                if (!message.isEmpty()) {
                    host.inputField.setText("");
                    host.sendQuestion(message);
                }
                break;
            default:
                host.dismiss();
                break;
        }
    }
}
