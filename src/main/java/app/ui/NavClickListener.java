package app.ui;

import android.view.View;

import app.tour.TourConfig;

import f0.y_2;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import m0.v_2;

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
        v_2 current = activity.navController.g();
        if (current != null && activity.activeTour == null) {
            activity.startTour(TourConfig.stepsFor(current.q));
        }
        }
        default -> {
        y_2 host = activity.navHostFragment;
        v_2 current = activity.navController.g();
        boolean onQuick = current != null && current.q == R.id.nav_home;
        if (onQuick) {
            // On Home, the dialog opens on the hosted fragment directly; any other fragment type
            // is ignored.
            y_2 f = host.p().z;
            if (f instanceof HomeFragment) ((HomeFragment) f).showBotDialog();
        } else {
            // Not on home — switch the bottom navigation to Home
            activity.pendingBotDialog = true;
            // The flag is set before the selection changes, because selecting can run the
            // navigation listener at once.
            activity.bottomNavigation.setSelectedItemId(R.id.nav_home);
        }
        }
        }
    }
}
