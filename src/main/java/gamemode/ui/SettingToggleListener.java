package gamemode.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.cyvolio.settings.PanelPrefs;


/** Live toggle: writes a {@link PanelPrefs} setting as soon as the switch changes. */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final PanelPrefs prefs;

    public SettingToggleListener(PanelPrefs prefs, int kind) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        SharedPreferences target;
        String key;
        // Kinds 0, 1 and anything above 2 write a boolean key; kind 2 stores the trust level
        // instead.
        switch (kind) {
            case 0:
                target = prefs.prefs;
                key = "match_report";
                break;
            case 1:
                target = prefs.prefs;
                key = "thermal_alert";
                break;
            case 2:
                // Only a user tap changes the trust level, not a programmatic setChecked
                if (view.isPressed()) {
                    // Checked maps to 3 and unchecked to 2; the settings sheet reads 3 as trust
                    // on.
                    prefs.setSenseiTrust(isChecked ? "autopilot" : "suggest");
                }
                // Returns early so no boolean key is written for this kind.
                return;
            default:
                target = prefs.prefs;
                key = "sensei_voice";
                break;
        }
        target.edit().putBoolean(key, isChecked).apply();
    }
}
