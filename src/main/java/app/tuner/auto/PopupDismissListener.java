/*
 * Undoes the dimming applied when the popup opened. On dismiss, it sets the activity window's
 * alpha back to 1.0.
 */
package app.tuner.auto;

import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

	public final AutoSettingsOpenListener owner;

	public PopupDismissListener(AutoSettingsOpenListener owner){
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		// Reaches the fragment through the open listener, so the activity must still be attached
		// when the popup closes.
		WindowManager.LayoutParams layoutParams = owner.fragment.getActivity().getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		owner.fragment.getActivity().getWindow().setAttributes(layoutParams);
	}
}
