/*
 * Click handler that opens the system Wi-Fi settings screen, the Settings.ACTION_WIFI_SETTINGS
 * action, from the cloud-config fragment. It then dismisses the dialog it was built with.
 */
package app.cyvolio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class OpenWifiSettingsClickListener implements View.OnClickListener {
    public final CloudConfigFragment fragment;
    public final Dialog dialog;

    public OpenWifiSettingsClickListener(CloudConfigFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(
                "android.settings.WIFI_SETTINGS"
        ));
        dialog.dismiss();
    }
}
