/*
 * Handles a click on the option row by calling O.a with the fragment's activity, then setting the
 * picker to the saved index plus one.
 */
package app.evralor.options;

import android.view.View;

import b.v.O;

public class ShadowQualityOpenListener implements View.OnClickListener {
    public final ShadowQualityFragment fragment;

    public ShadowQualityOpenListener(ShadowQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        O.a(fragment.getActivity());
        // Saved index 0 maps to picker value 1, the picker's minimum.
        fragment.picker.setValue(fragment.settings.getIntermediateEvraLor2() + 1);
    }
}
