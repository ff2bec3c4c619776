/*
 * Click handler that opens the system internal storage settings screen by starting an activity
 * through the fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class StorageClickListener implements View.OnClickListener {
    public final StorageFragment fragment;

    public StorageClickListener(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
    }
}
