/*
 * Writes each slider value straight into the panel preferences, under side_panel_opacity for mode
 * 0 and side_panel_size for any other mode. There is no range check, and each call starts its own
 * apply.
 */
package app.chat;

import app.cyvolio.settings.PanelPrefs;

import java.util.function.IntConsumer;

// Stores the side panel opacity (mode 0) or size (other modes).
public final class SidePanelSeekListener implements IntConsumer {
    public final int mode;
    public final PanelPrefs prefs;

    public SidePanelSeekListener(PanelPrefs prefs, int mode) {
        this.mode = mode;
        this.prefs = prefs;
    }

    @Override
    public final void accept(int v) {
        switch (mode) {
            case 0:
                prefs.prefs.edit().putInt("side_panel_opacity", v).apply();
                break;
            default:
                prefs.prefs.edit().putInt("side_panel_size", v).apply();
        }
    }
}
