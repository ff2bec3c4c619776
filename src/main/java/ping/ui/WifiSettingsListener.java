/*
 * Dialog button handler that opens the system Wi-Fi settings screen and then dismisses the dialog
 * it was built with.
 */
package ping.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class WifiSettingsListener implements View.OnClickListener {
    public final PingSpeedFragment fragment;
    public final Dialog dialog;

    public WifiSettingsListener(PingSpeedFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The launch goes through the fragment, so the fragment must still be attached to an
        // activity when the button is tapped.
        fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialog.dismiss();
    }
}
