/*
 * Click handler that opens the system display settings screen by starting an activity through the
 * fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class DisplayClickListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public DisplayClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.DISPLAY_SETTINGS"));
    }
}
