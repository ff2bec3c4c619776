/*
 * Click handler bound to one AppReportGroup and a ReportListActivity: action 0 asks the activity
 * to refresh its details for that group, and any other action opens GameProfileActivity with the
 * group's package name in the "package" extra.
 */
package app.chart;

import android.content.Intent;
import android.view.View;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

public final class ReportListClickListener implements View.OnClickListener {
    public final int action;
    public final ReportListActivity activity;
    public final AppReportGroup group;

    public ReportListClickListener(final ReportListActivity activity, final AppReportGroup group, final int action) {
        this.action = action;
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void onClick(View imageView) {
        final int action = this.action;
        final AppReportGroup group = this.group;
        final ReportListActivity activity = this.activity;
        // default is written first but only applies to actions other than 0.
        switch(action) {
            default:
                int i = ReportListActivity.NO_FLAGS;
                activity.startActivity(new Intent(activity, GameProfileActivity.class).putExtra("package", group.packageName));
                break;
            case 0:
                int j = ReportListActivity.NO_FLAGS;
                activity.refreshDetails(group);
        }
    }
}
