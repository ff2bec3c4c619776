/*
 * Holds a fixed catalogue of extension descriptors and hands out ordered copies of it. The static
 * initializer builds nine entries as a read-only list, plus two standalone entries: crosshair and
 * config share. getDefaultEntries splices the crosshair entry into a copy of the list, and
 * getAllEntries adds the share entry on top of that. findEntry searches all three sources by key.
 */
package app.cyvolio.entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class EntryRegistry {
    /**
     * Nine entries in display order, without the crosshair and share entries; it cannot be changed
     * after class initialization.
     */
    public static final List entries;
    public static final ExtensionInfo shareEntry;
    public static final ExtensionInfo crosshairEntry;

    // each entry: id, entry class name, title string id, subtitle string id, icon drawable id, flags, category, flag
    static {
        ExtensionInfo[] extensionInfoArr = new ExtensionInfo[9];
        Category overTheGame = Category.OVER_THE_GAME;
        extensionInfoArr[0] = new ExtensionInfo("ext_fps", "inc.trilokia.cyvolio.ext.fps.FpsEntry", 2132017562, 2132017561, 2131231015, true, true, overTheGame, false);
        Category performance = Category.PERFORMANCE;
        extensionInfoArr[1] = new ExtensionInfo("ext_benchmark", "inc.trilokia.cyvolio.ext.benchmark.BenchmarkEntry", 2132017554, 2132017553, 2131230966, true, true, performance, false);
        extensionInfoArr[2] = new ExtensionInfo("ext_optimizer", "inc.trilokia.cyvolio.ext.optimizer.OptimizerEntry", 2132017566, 2132017565, 2131230971, true, false, performance, true);
        Category yourSettings = Category.YOUR_SETTINGS;
        extensionInfoArr[3] = new ExtensionInfo("ext_backup", "inc.trilokia.cyvolio.ext.backup.BackupEntry", 2132017552, 2132017551, 2131230965, false, false, yourSettings, false);
        extensionInfoArr[4] = new ExtensionInfo("ext_recorder", "inc.trilokia.cyvolio.ext.recorder.RecorderEntry", 2132017568, 2132017567, 2131230972, false, false, overTheGame, false);
        extensionInfoArr[5] = new ExtensionInfo("ext_sensi", "inc.trilokia.cyvolio.ext.sensi.SensiEntry", 2132017570, 2132017569, 2131230973, false, false, yourSettings, false);
        extensionInfoArr[6] = new ExtensionInfo("ext_network", "inc.trilokia.cyvolio.ext.network.NetworkEntry", 2132017564, 2132017563, 2131230970, false, false, performance, false);
        Category pictureAndSound = Category.PICTURE_AND_SOUND;
        extensionInfoArr[7] = new ExtensionInfo("ext_sound", "inc.trilokia.cyvolio.ext.sound.SoundEntry", 2132017572, 2132017571, 2131230975, true, false, pictureAndSound, false);
        extensionInfoArr[8] = new ExtensionInfo("ext_color", "inc.trilokia.cyvolio.ext.color.ColorEntry", 2132017556, 2132017555, 2131230967, true, false, pictureAndSound, false);
        // Wrapping the fixed-size array view blocks set and every other write through the list.
        entries = Collections.unmodifiableList(Arrays.asList(extensionInfoArr));
        // Kept out of entries: getDefaultEntries inserts it at index 1, and findEntry checks it
        // after the list.
        crosshairEntry = new ExtensionInfo("ext_crosshair", "inc.trilokia.cyvolio.ext.crosshair.CrosshairEntry", 2132017560, 2132017559, 2131230968, false, true, overTheGame, false);
        // Only getAllEntries returns this one, placed last.
        shareEntry = new ExtensionInfo("ext_configshare", "inc.trilokia.cyvolio.ext.configshare.ShareEntry", 2132017558, 2132017557, 2131230974, false, false, yourSettings, false);
    }

    /**
     * Appends the share entry to the ten defaults, giving eleven items. Each call builds a new
     * list, so callers can change it without touching the registry.
     */
    public static ArrayList<ExtensionInfo> getAllEntries() {
        ArrayList defaultEntries = getDefaultEntries();
        defaultEntries.add(shareEntry);
        return defaultEntries;
    }

    /**
     * Copies entries into a mutable list, then inserts crosshair at index 1, shifting
     * ext_benchmark and the entries after it right. The result has ten items that start with
     * ext_fps, ext_crosshair, ext_benchmark.
     */
    public static ArrayList<ExtensionInfo> getDefaultEntries() {
        ArrayList arrayList = new ArrayList(entries);
        arrayList.add(1, crosshairEntry);
        return arrayList;
    }

    /**
     * Linear search by key over the nine listed entries, then crosshair, then share. The first
     * match wins, and a key that matches nothing returns null.
     */
    public static ExtensionInfo findEntry(String str) {
        for (ExtensionInfo extensionInfo : (List<ExtensionInfo>) entries) {
            if (extensionInfo.key.equals(str)) {
                return extensionInfo;
            }
        }
        if (crosshairEntry.key.equals(str)) {
            return crosshairEntry;
        }
        if (shareEntry.key.equals(str)) {
            return shareEntry;
        }
        return null;
    }
}
