/*
 * Supplies the tile id "replay" to the AdbStateTask base class.
 */
package inc.trilokia.cyvolio.extensions;

import entry.AdbStateTask;

public class ReplayTile extends AdbStateTask {
    @Override
    public final String getTileId() {
        return "replay";
    }
}
