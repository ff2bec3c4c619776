/*
 * Responds to taps on the extra-effects row by passing the host activity to O.a, then setting the
 * picker to the stored index plus one.
 */
package app.evralor.options;

import android.view.View;

import b.v.O;

public class ExtraEffectsOpenListener implements View.OnClickListener {
	
    public final ExtraEffectsFragment fragment;

    public ExtraEffectsOpenListener(ExtraEffectsFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View view) {
		O.a(fragment.getActivity());
        ExtraEffectsFragment.getPicker(fragment).setValue(fragment.settings.getIntermediateEvraLor6() + 1);
    }
}
