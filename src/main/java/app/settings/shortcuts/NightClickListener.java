/*
 * Click handler that opens the system night display settings screen by starting an activity
 * through the fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class NightClickListener implements View.OnClickListener {
    public final NightFragment fragment;

    public NightClickListener(NightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.NIGHT_DISPLAY_SETTINGS"));
    }
}
