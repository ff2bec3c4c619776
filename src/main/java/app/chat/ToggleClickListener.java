/*
 * On tap, toggles the home fragment's selection, sets its active mode and then refreshes the
 * controls.
 */
package app.chat;

import android.view.View;

import androidx.annotation.NonNull;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

/**
 * Toggles a selection on the home fragment and switches its active mode.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public final int position;

    public final int mode;

    public ToggleClickListener(@NonNull HomeFragment fragment, int position, int mode) {
        this.fragment = fragment;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment fragment = this.fragment;
        // Tapping the selected position again resets it to 0. For example, with selectedId 3,
        // position 3 gives 0 and position 5 gives 5. So 0 means nothing is selected.
        fragment.selectedId = fragment.selectedId == this.position ? 0 : this.position;
        fragment.activeMode = this.mode;
        fragment.updateControls(true);
    }
}
