/*
 * Toggle handler for one chart series: on each check change it runs
 * AnimationHelper.animateLayoutChange on the activity's content container, then shows or hides the
 * series at index on the ChartView.
 */
package app.chart;

import app.badge.AnimationHelper;

import android.widget.CompoundButton;

import inc.trilokia.cyvolio.gamemode.report.ReportActivity;

public final class ReportSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ReportActivity activity;
    public final int index;
    public final ChartView panel;

    public ReportSwitchListener(ReportActivity activity, ChartView panel, int index) {
        this.activity = activity;
        this.panel = panel;
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final ReportActivity activity = this.activity;
        // The container call comes before the series visibility changes.
        AnimationHelper.animateLayoutChange(activity.contentContainer);
        this.panel.setSeriesVisible(this.index, isChecked);
    }
}
