package app.cyvolio.ui;

import androidx.preference.Preference;

/**
 * Preference click that opens the social profile URL and reports the click handled.
 */
public class OpenTwitterClickListener implements Preference.b_2 {
    public final SettingsFragment settingsFragment;

    public OpenTwitterClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean a(Preference preference) {
        String url = "https://twitter.com/sampledeveloper";
        settingsFragment.openUrl(url);
        return true;
    }
}
