/*
 * Handles taps on the option row by calling O.a with the activity, then moving the picker to the
 * stored zero-based index plus one.
 */
package app.tuner.advance;

import android.view.View;

import b.v.O;

public class ZeroLagIncrementListener implements View.OnClickListener {
	public final ZeroLagFragment fragment;
	@Override
	public void onClick(View view) {
		O.a(fragment.getActivity());
		ZeroLagFragment.getPicker(fragment).setValue(fragment.settings.getAdvanceEvraLor1()+1);
	}

	public ZeroLagIncrementListener(ZeroLagFragment fragment) {
		this.fragment = fragment;
	}
}
