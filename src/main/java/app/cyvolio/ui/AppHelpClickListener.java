/*
 * Click handler that passes the home fragment's activity, its no_app string and an info outline
 * icon to O.showToast each time its view is tapped.
 */
package app.cyvolio.ui;

import android.view.View;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

public class AppHelpClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    public AppHelpClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        O.showToast(
                homeFragment.getActivity(),
                homeFragment.getString(R.string.no_app),
                R.drawable.ic_info_outline_black_24dp
        );
    }
}
