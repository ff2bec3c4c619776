/*
 * Handles a click on the option row by moving the picker to the stored 0-based index plus one, so
 * index 1 selects value 2.
 */
package app.tuner.advance;

import android.view.View;

import b.v.O;

public class Option2UpClickListener implements View.OnClickListener {
    public final PotatoGraphicsFragment fragment;

    public Option2UpClickListener(final PotatoGraphicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        O.a(fragment.getActivity());
        PotatoGraphicsFragment.getPicker(fragment).setValue(fragment.settings.getAdvanceEvraLor2() + 1);
    }
}
