/*
 * Handles a click on the option row by moving the picker to the stored 0-based index plus one, so
 * index 0 selects value 1.
 */
package app.tuner.advance;

import android.view.View;

import b.v.O;

public class GpuUpClickListener implements View.OnClickListener {
    public final GpuOptimizationFragment fragment;

    public GpuUpClickListener(final GpuOptimizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        O.a(fragment.getActivity());
        GpuOptimizationFragment.getNumberPicker(fragment).setValue(fragment.settings.getAdvanceEvraLor6() + 1);
    }
}
