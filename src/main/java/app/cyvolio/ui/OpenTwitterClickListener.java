/*
 * Preference click handler that asks SettingsFragment.openUrl to open a fixed profile address. It
 * returns true so the preference counts the click as handled.
 */
package app.cyvolio.ui;

import androidx.preference.Preference;

public class OpenTwitterClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public OpenTwitterClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String url = "https://twitter.com/sampledeveloper";
        settingsFragment.openUrl(url);
        return true;
    }
}
