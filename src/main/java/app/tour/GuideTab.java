/*
 * Groups a tab's label, menu id, flags and steps; the steps are a fixed-size list backed by the
 * varargs array.
 */
package app.tour;

import java.util.Arrays;
import java.util.List;

public final class GuideTab {
    public final String label;
    public final int menuId;
    public final int flags;
    public final List steps;

    public GuideTab(String label, int menuId, int flags, GuideStep... guideSteps) {
        this.label = label;
        this.menuId = menuId;
        this.flags = flags;
        this.steps = Arrays.asList(guideSteps);
    }
}
