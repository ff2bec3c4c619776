/*
 * Wraps one ReportActivity in an immutable holder that implements e3.c_2.
 */
package app.chart;

import inc.trilokia.cyvolio.gamemode.report.ReportActivity;

public final class ActivityHolder implements e3.c_2 {
    public final ReportActivity activity;

    public ActivityHolder(ReportActivity activity) {
        this.activity = activity;
    }
}
