/*
 * Supplies the tile id "record" to the AdbStateTask base class.
 */
package inc.trilokia.cyvolio.extensions;

import entry.AdbStateTask;

public class RecordTile extends AdbStateTask {
    @Override
    public final String getTileId() {
        return "record";
    }
}
