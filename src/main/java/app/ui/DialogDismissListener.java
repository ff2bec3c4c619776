package app.ui;

import android.app.Dialog;
import android.view.View;

/** Dismisses the dialog on click. */
public final class DialogDismissListener implements View.OnClickListener {

    /**
     * The dialog that every click closes.
     */
    public final Dialog dialog;
    /** Selects the click action; every mode dismisses the dialog. */
    public final int mode;

    public DialogDismissListener(Dialog dialog, int mode) { this.mode = mode; this.dialog = dialog; }

    /**
     * The clicked view is not read; dismissing is the only effect.
     */
    @Override
    public void onClick(View it) {
        switch (mode) {
        case 0 -> {
        dialog.dismiss();
        }
        default -> {
        dialog.dismiss();
        }
        }
    }
}
