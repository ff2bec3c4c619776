package app.badge;

import android.content.DialogInterface;

/** Runs the callback when the dialog is dismissed without having been confirmed. */
public final class DismissCallbackListener implements DialogInterface.OnDismissListener {

    /**
     * Set to true by ConfirmClickListener when the dialog is confirmed.
     */
    public final boolean[] confirmedFlag;
    public final Runnable onDismissAction;
    public DismissCallbackListener(boolean[] confirmedFlag, Runnable onDismissAction) {
        this.confirmedFlag = confirmedFlag;
        this.onDismissAction = onDismissAction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null action makes this listener do nothing.
        if (!confirmedFlag[0] && onDismissAction != null) onDismissAction.run();
    }
}
