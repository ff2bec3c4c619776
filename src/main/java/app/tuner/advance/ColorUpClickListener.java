/*
 * Handles a click on the option row by moving the picker to the stored 0-based index plus one, so
 * index 2 selects value 3.
 */
package app.tuner.advance;

import android.view.View;

import b.v.O;

public class ColorUpClickListener implements View.OnClickListener {
    public final ColorRenderingFragment fragment;

    public ColorUpClickListener(final ColorRenderingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        O.a(fragment.getActivity());
        ColorRenderingFragment.getNumberPicker(fragment).setValue(fragment.settings.getAdvanceEvraLor3() + 1);
    }
}
