package app.chat;

import androidx.annotation.NonNull;

/**
 * Runnable that scrolls the chat panel or drives its typing, selected by mode.
 */
public final class DelayedAction implements Runnable{
    /**
     * Mode 0 scrolls to the bottom, mode 1 types the next character, and any other mode starts
     * typing.
     */
    public final int mode;

    public final ChatPanel value;

    public DelayedAction(@NonNull ChatPanel panel, int mode) {
        this.mode = mode;
        this.value = panel;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            ChatPanel panel = this.value;
            // 130 is View.FOCUS_DOWN
            panel.scrollView.fullScroll(130);
            break;
            case 1:
            this.value.typeNextChar();
            break;
            default:
            this.value.startTyping();
        }
    }
}
