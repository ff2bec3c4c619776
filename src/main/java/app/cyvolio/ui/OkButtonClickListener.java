/*
 * Click handler that dismisses the dialog it was built with. SettingsFragment attaches it to the
 * licences dialog's positive button.
 */
package app.cyvolio.ui;

import android.app.Dialog;
import android.view.View;

public class OkButtonClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public OkButtonClickListener(SettingsFragment settingsFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
