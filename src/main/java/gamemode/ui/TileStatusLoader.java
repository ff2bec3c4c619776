/*
 * Work for a GameModeTile whose results are posted to the tile's mainHandler. A nonzero mode reads
 * the active session and whether the disclosure was accepted, then posts a TileRefreshTask. Mode 0
 * resolves a label and posts a TileStatusUpdater.
 */
package gamemode.ui;

import app.cyvolio.settings.PanelPrefs;
import app.support2.AppEntry;
import app.ui.settings.TileRefreshTask;
import inc.trilokia.gfxtool.gamemode.GameModeTile;

public final class TileStatusLoader implements Runnable {

    public final int mode;
    public final GameModeTile tile;

    public TileStatusLoader(GameModeTile tile, int mode) {
        this.mode = mode;
        this.tile = tile;
    }

    @Override
    public void run() {
        GameModeTile tile = this.tile;
        if (mode != 0) {
            int batteryDefault = GameModeTile.DEFAULT_VALUE;
            AppEntry session = tile.getActiveSession();
            // If the preference is missing, the disclosure counts as not accepted.
            boolean accepted = new PanelPrefs(tile).prefs.getBoolean("disclosure_accepted", false);
            tile.mainHandler.post(new TileRefreshTask(tile, session, accepted, 1));
        } else {
            int styleDefault = GameModeTile.DEFAULT_VALUE;
            AppEntry session = tile.getActiveSession();
            // With no active session the label falls back to a string resource. The
            // TileStatusUpdater is built with mode 1, so it calls updateTileState(false, label).
            String label = session == null ? tile.getString(2132019174) : session.label;
            tile.mainHandler.post(new TileStatusUpdater(tile, label, 1));
        }
    }
}
