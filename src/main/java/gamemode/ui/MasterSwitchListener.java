/*
 * Master switch for Sensei: saves the trust level as "suggest" when on and "observe" when off, and
 * enables or disables both dependent switches to match. Turning it off also unchecks the primary
 * switch.
 */
package gamemode.ui;

import android.widget.CompoundButton;

import app.cyvolio.settings.PanelPrefs;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class MasterSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PanelPrefs prefs;
    public final MaterialSwitch primarySwitch;
    public final MaterialSwitch secondarySwitch;

    public MasterSwitchListener(PanelPrefs prefs, MaterialSwitch primarySwitch, MaterialSwitch secondarySwitch) {
        this.prefs = prefs;
        this.primarySwitch = primarySwitch;
        this.secondarySwitch = secondarySwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        prefs.setSenseiTrust(isChecked ? "suggest" : "observe");
        // Only the primary switch is cleared; the secondary keeps its checked state and is just
        // disabled.
        if (!isChecked) primarySwitch.setChecked(false);
        primarySwitch.setEnabled(isChecked);
        secondarySwitch.setEnabled(isChecked);
    }
}
