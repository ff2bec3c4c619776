/*
 * Handles a click on the option row by moving the picker to the index from getAdvanceEvraLor4 plus
 * one, so index 1 selects value 2.
 */
package app.tuner.advance;

import android.view.View;

import b.v.O;

public class GraphicUpClickListener implements View.OnClickListener {
    public final GraphicRenderingFragment fragment;

    public GraphicUpClickListener(final GraphicRenderingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        O.a(fragment.getActivity());
        GraphicRenderingFragment.getNumberPicker(fragment).setValue(fragment.settings.getAdvanceEvraLor4() + 1);
    }
}
