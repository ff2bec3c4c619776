/*
 * Applies a label to a GameModeTile, with mode choosing the boolean passed to updateTileState:
 * mode 0 passes true and any other mode passes false. TileStatusLoader builds it with mode 1, so
 * updates from that path always pass false.
 */
package gamemode.ui;

import inc.trilokia.gfxtool.gamemode.GameModeTile;

public final class TileStatusUpdater implements Runnable {

    public final int mode;
    public final CharSequence message;
    public final GameModeTile tile;

    public TileStatusUpdater(GameModeTile tile, String message,
                             int mode) {
        this.mode = mode;
        this.tile = tile;
        this.message = message;
    }

    @Override
    public void run() {
        CharSequence label = message;
        GameModeTile tile = this.tile;
        if (mode != 0) {
            int gestureDefault = GameModeTile.DEFAULT_VALUE;
            tile.updateTileState(false, label);
        } else {
            int fontDefault = GameModeTile.DEFAULT_VALUE;
            tile.updateTileState(true, label);
        }
    }
}
