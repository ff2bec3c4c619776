/*
 * Runs on the chat host in one of two modes. Mode 0 shows one message mid-request, while the view
 * still exists, and puts the loading row back after it. Any other mode ends a response: it clears
 * the busy flag, re-enables sending, and, when there is a message and the host sits inside
 * HomeFragment, passes the message to it.
 */
package app.chat;

import advisor.FieldDescriptor;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.Collections;

/** Shows a single message, or ends a response and hands its action to the home screen. */
public final class ResponseRunnable implements Runnable {
    public final AssistantFragment host;
    public final FieldDescriptor message;
    public final int mode;

    public ResponseRunnable(AssistantFragment host, FieldDescriptor message, int mode) {
        this.mode = mode;
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        switch(mode)
        {
            case 0:
                if (host.getView() == null) return;
                host.chatPanel.showMessages(Collections.singletonList(message), false, null);
                host.chatPanel.showLoadingRow();
                break;
            default:
                // Cleared before the null check, so a response with no action still unlocks input.
                host.isBusy = false;
                if (host.sendButton != null) host.sendButton.setEnabled(true);
                if (message == null) return;
                if (host.getParentFragment() instanceof HomeFragment frag) {
                    frag.handleAction(message);
                    int span = message.span;
                    // span 2 or 6 also closes the sheet after the action has been handled.
                    if (span == 2 || span == 6)
                        host.dismiss();
                }
                break;
        }
    }
}
