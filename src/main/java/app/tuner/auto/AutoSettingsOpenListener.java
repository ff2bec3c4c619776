/*
 * Opens the picker popup when the option row is tapped. It presets the picker to the stored choice
 * and builds a new PopupWindow around the fragment's shared popup view. It shows the window at the
 * bottom of the screen and dims the activity window. It then registers a PopupDismissListener that
 * restores full opacity.
 */
package app.tuner.auto;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import inc.trilokia.gfxtool.free.R;

public class AutoSettingsOpenListener implements View.OnClickListener {
	public final AutoSettingsFragment fragment;
	@Override
	public void onClick(View view) {
		// For example, stored 0 (Disabled) becomes picker value 1.
		AutoSettingsFragment.getPicker(fragment).setValue(fragment.settings.getAutoSettings() + 1);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		AutoSettingsFragment.setPopup(fragment, new PopupWindow(AutoSettingsFragment.getPopupView(fragment), -1, -2));
		AutoSettingsFragment.getPopup(fragment).setFocusable(true);
		AutoSettingsFragment.getPopup(fragment).setAnimationStyle(R.style.AnimBottom);
		AutoSettingsFragment.getPopup(fragment).setOutsideTouchable(true);
		// A transparent background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		AutoSettingsFragment.getPopup(fragment).setBackgroundDrawable(new ColorDrawable(0));
		// Gravity 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1).
		AutoSettingsFragment.getPopup(fragment).showAtLocation(AutoSettingsFragment.getPopupView(fragment), 81, 0, 0);
		// Dim the screen behind the popup
		WindowManager.LayoutParams layoutParams = fragment.getActivity().getWindow().getAttributes();
		layoutParams.alpha = 0.9f;
		fragment.getActivity().getWindow().setAttributes(layoutParams);

		// Dismissal by submit or by an outside tap both pass through this listener, so the dimming
		// is always undone.
		AutoSettingsFragment.getPopup(fragment).setOnDismissListener(new PopupDismissListener(AutoSettingsOpenListener.this));
	}

	public AutoSettingsOpenListener(AutoSettingsFragment autoSettingsFragment) {
		fragment = autoSettingsFragment;
	}
}
