/*
 * Handles a click on the option row by calling O.a with the fragment's activity, then moving the
 * picker to the stored index plus one.
 */
package app.evralor.options;

import android.view.View;

import b.v.O;

public class MsaaOpenListener implements View.OnClickListener {
    public final MsaaLevelFragment fragment;

    public MsaaOpenListener(MsaaLevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        O.a(fragment.getActivity());
        fragment.picker.setValue(fragment.settings.getIntermediateEvraLor4() + 1);
    }
}
