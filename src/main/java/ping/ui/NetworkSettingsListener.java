/*
 * Dialog button handler that opens the system network operator settings screen and then dismisses
 * the dialog it was built with.
 */
package ping.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class NetworkSettingsListener implements View.OnClickListener {

    public final PingSpeedFragment fragment;
    public final Dialog dialog;

    public NetworkSettingsListener(PingSpeedFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
        // Dismissal comes after the launch, so the dialog is already gone when the user returns
        // from settings.
        dialog.dismiss();
    }
}
