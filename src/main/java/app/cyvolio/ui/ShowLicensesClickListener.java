/*
 * Preference click handler that opens the licences dialog through SettingsFragment.showLicenses.
 * It returns true so the click counts as handled.
 */
package app.cyvolio.ui;

import androidx.preference.Preference;

public class ShowLicensesClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public ShowLicensesClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.showLicenses();
        return true;
    }
}
