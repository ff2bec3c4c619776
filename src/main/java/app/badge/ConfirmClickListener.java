package app.badge;

import android.content.DialogInterface;

/**
 * Marks a dialog confirm-button action as completed, then runs the action.
 *
 * <p>kind 0 runs the optional action after marking confirmed; any other kind marks confirmed and
 * then always runs the action.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * One-element holder shared with DismissCallbackListener so the dismiss handler can see the
     * confirmation.
     */
    public final boolean[] confirmedFlag;
    public final Runnable onConfirm;
    public final int kind;

    public ConfirmClickListener(boolean[] confirmedFlag, Runnable onConfirm, int kind) {
        this.kind = kind;
        this.confirmedFlag = confirmedFlag;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The flag is set before the action runs, so a dismiss triggered by the action
                // skips the dismiss callback.
                confirmedFlag[0] = true;
                if (onConfirm != null) onConfirm.run();
                return;
            default:
                confirmedFlag[0] = true;
                // This branch requires a non-null action.
                onConfirm.run();
                return;
        }
    }
}
