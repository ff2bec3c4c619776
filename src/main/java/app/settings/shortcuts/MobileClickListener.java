/*
 * Click handler that opens the system data roaming settings screen by starting an activity through
 * the fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class MobileClickListener implements View.OnClickListener {
    public final MobileFragment fragment;

    public MobileClickListener(MobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.DATA_ROAMING_SETTINGS"));
    }
}
