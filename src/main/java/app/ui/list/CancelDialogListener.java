/*
 * Dismisses the dialog it was built with; AppListAdapter attaches it to the confirmation dialog's
 * close button, so closing saves no choice.
 */
package app.ui.list;

import android.app.Dialog;
import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogListener(AppListAdapter appListAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
