package app.render.text;

import app.support2.AppEntry;

import gamemode.ui.FrameHistogram;

import java.util.Comparator;
import java.util.HashMap;

/** Orders saved games for the rig card: most driver plus screen time first (mode 0). */
public final class PrefixComparator implements Comparator {
    public final int mode;
    public final HashMap captures;

    public PrefixComparator(int mode, HashMap captures) {
        this.mode = mode;
        this.captures = captures;
    }

    public final long totalOf(AppEntry e) {
        FrameHistogram h = captures == null ? null : (FrameHistogram) captures.get(e.packageName);
        return e.totalPlayMs + (h == null ? 0L : h.total());
    }

    @Override
    public final int compare(Object a, Object b) {
        return Long.compare(totalOf((AppEntry) b), totalOf((AppEntry) a));
    }
}
