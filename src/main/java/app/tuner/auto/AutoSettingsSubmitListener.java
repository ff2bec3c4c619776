/*
 * Commits the picker choice: stores the picker value minus one under AUTOSETTINGS, rebuilds the
 * label from the options array, and dismisses the popup opened by AutoSettingsOpenListener.
 */
package app.tuner.auto;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class AutoSettingsSubmitListener implements View.OnClickListener {
	public final AutoSettingsFragment fragment;
	@Override
	public void onClick(View view) {
		// For example, picker value 2 (Enabled) gives index 1.
		AutoSettingsFragment.setSelection(fragment, AutoSettingsFragment.getPicker(fragment).getValue() - 1);
		fragment.settings.editor.putInt("AUTOSETTINGS", AutoSettingsFragment.getSelection(fragment));
		fragment.settings.editor.apply();
		fragment.setCurrentSettingText(fragment.getString(R.string.current_settings) + fragment.options[fragment.settings.getAutoSettings()]);
		// Dismissing fires PopupDismissListener, which brings the window back to full opacity.
		AutoSettingsFragment.getPopup(fragment).dismiss();
	}

	public AutoSettingsSubmitListener(AutoSettingsFragment fragment) {
		this.fragment = fragment;
	}
}
