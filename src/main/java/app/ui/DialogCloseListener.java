package app.ui;

import android.app.Dialog;
import android.view.View;

/** Close control of the what's-new dialog; both modes (button and close icon) dismiss it. */
public final class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;

    public DialogCloseListener(Dialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
