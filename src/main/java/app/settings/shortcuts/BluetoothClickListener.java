/*
 * Click handler that opens the system Bluetooth settings screen by starting an activity through
 * the fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class BluetoothClickListener implements View.OnClickListener {
    public final ConnectedDevicesFragment fragment;

    public BluetoothClickListener(ConnectedDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }
}
