/*
 * Handles taps on the ping speed option row by calling O.a with the fragment's host activity.
 */
package ping.ui;

import android.view.View;

import b.v.O;

public class PingSpeedClickListener implements View.OnClickListener {
    public final PingSpeedFragment fragment;

    public PingSpeedClickListener(PingSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        O.a(fragment.getActivity());
    }
}
