package app.settings;

import android.app.Activity;

/**
 * Made by every screen of the old free app right after its base onCreate: it opens the app's
 * preferences for that screen.
 */
public class SettingsHelper {
    public final Activity activity;
    public final AppPreferences prefs;

    public SettingsHelper(Activity activity) {
        this.activity = activity;
        this.prefs = new AppPreferences(activity);
    }
}
