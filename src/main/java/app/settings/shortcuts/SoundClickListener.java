/*
 * Click handler that opens the system sound settings screen by starting an activity through the
 * fragment it holds.
 */
package app.settings.shortcuts;

import android.content.Intent;
import android.view.View;

public class SoundClickListener implements View.OnClickListener {
    public final SoundFragment fragment;

    public SoundClickListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException if no activity on the device handles this action.
        fragment.startActivity(new Intent("android.settings.SOUND_SETTINGS"));
    }
}
