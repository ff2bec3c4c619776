/*
 * Preference click handler that asks SettingsFragment.openUrl to open a fixed website address. It
 * returns true so the preference counts the click as handled.
 */
package app.cyvolio.ui;

import androidx.preference.Preference;

public class OpenWebsiteClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public OpenWebsiteClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String url = "https://app-developer.example";
        settingsFragment.openUrl(url);
        return true;
    }
}
