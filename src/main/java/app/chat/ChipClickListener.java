/*
 * Handles a choice chip in the home settings sheet.
 */
package app.chat;

import android.view.View;

import com.google.android.material.chip.Chip;

import java.util.function.Consumer;

/**
 * Checks a chip, passes its value on and saves the settings.
 */
public final class ChipClickListener implements View.OnClickListener {

	public final Consumer callback;
	public final View view;
	public final HomeSettings state;
	public final Chip chip;
	public final Object payload;
	public final HomeSettingsSheet owner;

	public ChipClickListener(HomeSettingsSheet owner, Chip chip, Consumer callback, Object payload, View view, HomeSettings state)
	{
		this.owner = owner;
		this.chip = chip;
		this.callback = callback;
		this.payload = payload;
		this.state = state;
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(View v) {
		// The chip is checked, the payload goes to the raw Consumer, and only then are the
		// settings saved with the sheet view, so the save runs after the callback.
		chip.setChecked(true);
		callback.accept(payload);
		owner.savePreferences(view, state);
	}
}
