/*
 * On submit, converts the one-based picker value to a zero-based index, stores it, redraws the
 * label from advanceop1 and dismisses the popup.
 */
package app.tuner.advance;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

public class ZeroLagSubmitListener implements View.OnClickListener {
	public final ZeroLagFragment fragment;
	@Override
	public void onClick(View view) {
		// For example, picker value 2 becomes index 1.
		ZeroLagFragment.setSelection(fragment, ZeroLagFragment.getPicker(fragment).getValue()-1);
		fragment.settings.editor.putInt("ADVANCE_GAME_TUNER_1", ZeroLagFragment.getSelection(fragment));
		// apply() commits the editor's put without blocking the click handler.
		fragment.settings.editor.apply();
		((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText("Current setting: "+ fragment.getResources().getStringArray(R.array.advanceop1)[fragment.settings.getAdvanceEvraLor1()]);
		ZeroLagFragment.getPopup(fragment).dismiss();
	}

	public ZeroLagSubmitListener(ZeroLagFragment fragment) {
		this.fragment = fragment;
	}
}
