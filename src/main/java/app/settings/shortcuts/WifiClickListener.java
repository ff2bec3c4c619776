/*
 * Click handler that opens the system Wi-Fi settings screen by starting an activity through the
 * fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class WifiClickListener implements View.OnClickListener {
    public final WifiFragment fragment;

    public WifiClickListener(WifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
