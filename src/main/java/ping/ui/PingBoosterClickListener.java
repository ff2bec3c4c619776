/*
 * Handles taps on the booster option row: it calls O.a with the host activity, then preselects the
 * stored booster level in the picker.
 */
package ping.ui;

import android.view.View;
import android.widget.NumberPicker;

import b.v.O;

public class PingBoosterClickListener implements View.OnClickListener {
    public final PingBoosterFragment fragment;

    public PingBoosterClickListener(PingBoosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        O.a(fragment.getActivity());
        NumberPicker numberPicker = PingBoosterFragment.getNumberPicker(fragment);
        // Stored levels start at 0 and picker values at 1, so level 2 shows as picker value 3.
        numberPicker.setValue(fragment.preferences.getPingBooster() + 1);
    }
}
