/*
 * Checked-change listener chosen by kind. Kind 0 writes the global ADB setting from a backend
 * screen's USB debugging switch, shows a toast on failure, and refreshes the cards. Any other kind
 * turns session auto-detect on or off from a notification settings sheet, but only for presses,
 * and turning it on requires usage-stats access first.
 */
package app.badge;

import android.provider.Settings;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.cyvolio.settings.PanelPrefs;
import gamemode.ui.NotificationSettingsSheet;
import gamemode.ui.TweakViews;
import androidx.fragment.app.Fragment;

import adb.shell.WirelessAdbShell;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ToggleListener(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0:
                BackendSetupBase self = (BackendSetupBase) owner;
                WirelessAdbShell adb = (WirelessAdbShell) payload;

                boolean ok = false;
                // Without secure-settings permission no write is attempted, ok stays false and the
                // toast appears.
                if (WirelessAdbShell.hasSecureSettingsPermission(adb.appContext)) {
                    try {
                        ok = Settings.Global.putInt(
                                adb.appContext.getContentResolver(),
                                Settings.Global.ADB_ENABLED,
                                isChecked ? 1 : 0);
                        if (ok) {
                            // The cached flag changes only after a successful write, keeping it in
                            // step with the system setting.
                            adb.usbDebugging = isChecked;
                        }
                    } catch (Exception e) {
                        Log.w("AdbShell", "Could not switch USB debugging "
                                + (isChecked ? "on" : "off"), e);
                        ok = false;
                    }
                }
                if (!ok) {
                    Toast.makeText(self, 2132017262, Toast.LENGTH_SHORT).show();
                }
                // The cards refresh whether or not the write worked.
                self.refreshBackendCards();
                break;
            default:
                Fragment sheet = (NotificationSettingsSheet) owner;
                PanelPrefs prefs = (PanelPrefs) payload;
                // React only to the user's own taps.
                if (button.isPressed()) {
                    // Turning on without usage-stats access unchecks the switch and opens a
                    // settings dialog instead of saving anything.
                    if (isChecked && !TweakViews.hasUsageStatsPermission(sheet.requireContext())) {
                        button.setChecked(false);
                        UiStyles.showSettingsDialog(sheet.requireContext(),
                                2,
                                2132018937, 2132017181);
                        return;
                    }
                    // Turning off needs no permission and is saved directly, after which the
                    // session watcher is synced.
                    prefs.setSessionAutoDetect(isChecked);
                    GameSessionService.syncWatcher(sheet.requireContext());
                }
                break;
        }
    }
}
