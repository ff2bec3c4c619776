package app.render.text;

import app.support2.AppEntry;

import gamemode.ui.FrameHistogram;

import app.drarenor.LayerParser;

import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * Orders saved games for the rig card: most driver plus screen time first (mode 0). Mode 2 orders
 * SurfaceFlinger layer names of a package (prefix): BLAST SurfaceView, other SurfaceView, then the
 * package's own layers, the newest layer (highest #id) first within each rank.
 */
public final class PrefixComparator implements Comparator {
    public final int mode;
    public final HashMap captures;
    public final String prefix;

    public PrefixComparator(int mode, HashMap captures) {
        this.mode = mode;
        this.captures = captures;
        this.prefix = null;
    }

    public PrefixComparator(int mode, String prefix) {
        this.mode = mode;
        this.captures = null;
        this.prefix = prefix;
    }

    /** The #id at the end of a layer name, or -1 without one. */
    public static long layerId(String name) {
        Matcher m = LayerParser.LAYER_ID_SUFFIX.matcher(name);
        return m.find() ? Long.parseLong(m.group(1)) : -1L;
    }

    public final long totalOf(AppEntry e) {
        FrameHistogram h = captures == null ? null : (FrameHistogram) captures.get(e.packageName);
        return e.totalPlayMs + (h == null ? 0L : h.total());
    }

    @Override
    public final int compare(Object a, Object b) {
        if (mode == 2) {
            int byRank = Integer.compare(LayerParser.classifyLayer((String) a, prefix), LayerParser.classifyLayer((String) b, prefix));
            return byRank != 0 ? byRank : Long.compare(layerId((String) b), layerId((String) a));
        }
        return Long.compare(totalOf((AppEntry) b), totalOf((AppEntry) a));
    }
}
