package security;

import app.cyvolio.entry.ExtensionInfo;

import java.util.List;

/** Order helpers of the extensions list. */
public final class AdbKeyStore {
    private AdbKeyStore() {
    }

    /**
     * True when the entry cannot move by step within its category: it is unknown, or no entry of
     * the same category lies in that direction (the same check moveExtension makes).
     */
    public static boolean canMove(List<ExtensionInfo> entries, ExtensionInfo info, int step) {
        int index = entries.indexOf(info);
        if (index < 0) return true;
        for (int i = index + step; i >= 0 && i < entries.size(); i += step) {
            if (entries.get(i).category == info.category) return false;
        }
        return true;
    }
}
