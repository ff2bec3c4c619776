package entry;

import android.service.quicksettings.TileService;

/** Base of the extension Quick Settings tiles (RecordTile, ReplayTile); each names its tile id. */
public abstract class AdbStateTask extends TileService {

    public abstract String getTileId();
}
