/*
 * Handles a click on the option row by moving the picker to the stored 0-based index plus one, so
 * index 3 selects value 4.
 */
package app.tuner.advance;

import android.view.View;

import b.v.O;

public class HardwareUpClickListener implements View.OnClickListener {
    public final HardwareRenderingFragment fragment;

    public HardwareUpClickListener(final HardwareRenderingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        O.a(fragment.getActivity());
        HardwareRenderingFragment.getNumberPicker(fragment).setValue(fragment.settings.getAdvanceEvraLor5() + 1);
    }
}
