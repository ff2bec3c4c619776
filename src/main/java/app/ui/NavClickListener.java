package app.ui;

import android.view.View;

import app.tour.TourConfig;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import androidx.navigation.NavDestination;

/** Click handler for MainActivity: mode 0 starts the current screen's tour, any other mode opens Home's dialog or switches to Home. */
public final class NavClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor; the mode 0 branch needs its navController and the tour state.
     */
    public final MainActivity activity;
    /** Selects which click action runs. */
    public final int mode;

    public NavClickListener(MainActivity activity, int mode) { this.mode = mode; this.activity = activity; }

    @Override
    public void onClick(View it) {
        switch (mode) {
        case 0 -> {
        // Mode 0 starts a tour only when a destination exists and no tour is running, so repeated
        // taps never stack tours.
        NavDestination current = activity.navController.getCurrentDestination();
        if (current != null && activity.tourView == null) {
            activity.showTourOverlay(TourConfig.stepsFor(current.getId()));
        }
        }
        default -> {
        Fragment host = activity.navHostFragment;
        NavDestination current = activity.navController.getCurrentDestination();
        boolean onQuick = current != null && current.getId() == R.id.inputFragment;
        if (onQuick) {
            // On Home, the dialog opens on the hosted fragment directly; any other fragment type
            // is ignored.
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            if (f instanceof HomeFragment) ((HomeFragment) f).showBotDialog();
        } else {
            // Not on home — switch the bottom navigation to Home
            activity.tourPending = true;
            // The flag is set before the selection changes, because selecting can run the
            // navigation listener at once.
            activity.navigationBarView.setSelectedItemId(R.id.inputFragment);
        }
        }
        }
    }
}
