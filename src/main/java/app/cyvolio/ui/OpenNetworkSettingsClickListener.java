/*
 * Click handler that opens the system network operator settings screen from the cloud-config
 * fragment, then dismisses the dialog it was built with.
 */
package app.cyvolio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class OpenNetworkSettingsClickListener implements View.OnClickListener {
    public final CloudConfigFragment fragment;
    public final Dialog dialog;

    public OpenNetworkSettingsClickListener(CloudConfigFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The action string equals Settings.ACTION_NETWORK_OPERATOR_SETTINGS. startActivity throws
        // if nothing on the device handles it.
        fragment.startActivity(
                new Intent(
                        "android.settings.NETWORK_OPERATOR_SETTINGS"
                )
        );
        dialog.dismiss();
    }
}
