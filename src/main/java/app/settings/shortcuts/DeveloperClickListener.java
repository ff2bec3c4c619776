/*
 * Click handler that opens the system developer options screen by starting an activity through the
 * fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class DeveloperClickListener implements View.OnClickListener {
    public final DeveloperFragment fragment;

    public DeveloperClickListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
    }
}
