/*
 * Click handler that opens the system power usage summary by starting an activity through the
 * BatteryFragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class PowerUsageClickListener implements View.OnClickListener {
    public final BatteryFragment fragment;

    public PowerUsageClickListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
    }
}
