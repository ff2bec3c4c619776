/*
 * Handles the two on/off chips of the home settings sheet by mode.
 */
package app.chat;

import android.view.View;

import com.google.android.material.chip.Chip;

/**
 * Stores a chip's checked state in the settings and saves them.
 */
public final class ChipToggleListener implements View.OnClickListener {

	public final HomeSettingsSheet owner;
	public final HomeSettings state;
	public final View view;
	public final Chip chip;
	public final int mode;

	public ChipToggleListener(HomeSettingsSheet owner, HomeSettings state, Chip chip, View view, int mode) {
		this.owner = owner;
		this.state = state;
		this.chip = chip;
		this.view = view;
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		// Mode 0 writes edge and any other mode fx; a checkable chip has already toggled when its
		// click listener runs, so isChecked is the new state.
		switch(mode)
		{
			case 0:
				state.edge = chip.isChecked();
				owner.savePreferences(view, state);
				break;
			default:
				state.fx = chip.isChecked();
				owner.savePreferences(view, state);
				break;
		}

	}
}
