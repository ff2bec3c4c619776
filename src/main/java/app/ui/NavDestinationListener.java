package app.ui;

import android.os.Bundle;
import android.view.View;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.settings.PanelPrefs;
import app.tour.TourConfig;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;

import m0.v_2;
import m0.z_2;

/** Updates the activity whenever the navigation destination changes. */
public final class NavDestinationListener implements m0.j {

    public final MainActivity activity;

    public NavDestinationListener(MainActivity activity) { this.activity = activity; }

    /**
     * Runs on every destination change.
     */
    @Override
    public void a(z_2 c, v_2 d, Bundle b) {
        activity.appBarLayout.e(false, true);
        if (d.q == R.id.nav_extensions) {
            PanelPrefs panelPrefs = new PanelPrefs(activity);
            int size = EntryRegistry.getAllEntries().size();
            // Opening Extensions stores the current entry count, overwriting any earlier value.
            panelPrefs.preferences.edit().putInt("extensions_seen", size).apply();
        }
        activity.onDestinationUpdated();

        // The tour button is shown only where this destination has tour steps.
        View coachFab = activity.findViewById(R.id.fab_tour);
        coachFab.setVisibility(TourConfig.stepsFor(d.q).isEmpty() ? View.GONE : View.VISIBLE);

        // Re-post the delayed task so back-to-back navigations don't stack it.
        activity.handler.removeCallbacks(activity.destinationTask);
        // Only the last of several quick changes runs the task, 700 ms after that change.
        activity.handler.postDelayed(activity.destinationTask, 700);
    }
}
