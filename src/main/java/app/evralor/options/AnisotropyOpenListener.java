/*
 * Handles taps on the anisotropy row: it passes the host activity to O.a, then sets the picker to
 * the stored index plus one, matching the picker's 1-based range.
 */
package app.evralor.options;

import android.view.View;

import b.v.O;

public class AnisotropyOpenListener implements View.OnClickListener {
	
    public final AnisotropyFragment fragment;

    public AnisotropyOpenListener(AnisotropyFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View view) {
		O.a(fragment.getActivity());
        AnisotropyFragment.getPicker(fragment).setValue(fragment.settings.getIntermediateEvraLor5() + 1);
    }
}
