package app.ui;

import android.os.Bundle;
import android.view.View;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.settings.PanelPrefs;
import app.tour.TourConfig;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

/** Updates the activity whenever the navigation destination changes. */
public final class NavDestinationListener implements NavController.OnDestinationChangedListener {

    public final MainActivity activity;

    public NavDestinationListener(MainActivity activity) { this.activity = activity; }

    /**
     * Runs on every destination change.
     */
    @Override
    public void onDestinationChanged(NavController c, NavDestination d, Bundle b) {
        activity.appBarLayout.setExpanded(false, true);
        if (d.getId() == R.id.extensionsFragment) {
            PanelPrefs panelPrefs = new PanelPrefs(activity);
            int size = EntryRegistry.getAllEntries().size();
            // Opening Extensions stores the current entry count, overwriting any earlier value.
            panelPrefs.prefs.edit().putInt("extensions_seen", size).apply();
        }
        activity.updateExtensionBadge();

        // The tour button is shown only where this destination has tour steps.
        View coachFab = activity.findViewById(R.id.tourButton);
        coachFab.setVisibility(TourConfig.stepsFor(d.getId()).isEmpty() ? View.GONE : View.VISIBLE);

        // Re-post the delayed task so back-to-back navigations don't stack it.
        activity.handler.removeCallbacks(activity.tourRunnable);
        // Only the last of several quick changes runs the task, 700 ms after that change.
        activity.handler.postDelayed(activity.tourRunnable, 700);
    }
}
