/*
 * Takes report data loaded earlier and turns it into views on one of two report screens; the
 * constructor used picks the target, and run() dispatches on the target's type. For a single
 * report it adds a title, a status line, a chart of FPS (plus ping when pings were taken), a
 * switch per chart series and two event tabs, then acts on the requested follow-up. For the list
 * it groups reports by package, keeping their order, builds one card per group and adds a count
 * item for reports that were not loaded.
 */
package gamemode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.badge.SwitchTask;
import app.carousel.TaskRunner;
import app.chart.AppReportGroup;
import app.chart.ChartSeries;
import app.chart.ChartView;
import app.chart.ReportListClickListener;
import app.chart.ReportSwitchListener;
import app.chart.ReportTabClickListener;
import app.chart.ShareCardRenderer;
import app.session.EventLog;
import app.session.SessionReport;
import inc.trilokia.cyvolio.gamemode.report.ReportActivity;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Main-thread half of the report screens: fills a ReportActivity with one loaded report, or a ReportListActivity with its cards. */
public final class ReportDisplay implements Runnable {
    public final Object target;
    public final SessionReport report;
    public final EventLog log;
    public final int batteryLevel;
    public final String then;
    public final ArrayList reports;
    public final ArrayList logs;
    public final int total;
    public final Bundle savedState;

    /**
     * Single-report form: then carries the follow-up that showReport checks ("share" or "play"),
     * and the list fields stay null.
     */
    public ReportDisplay(ReportActivity activity, SessionReport report, EventLog log, int batteryLevel, String then) {
        this.target = activity;
        this.report = report;
        this.log = log;
        this.batteryLevel = batteryLevel;
        this.then = then;
        this.reports = null;
        this.logs = null;
        this.total = 0;
        this.savedState = null;
    }

    /**
     * List form: the package name goes into then, which showList uses as the fallback pick;
     * reports and logs are parallel, logs.get(i) belonging to reports.get(i), and total may exceed
     * reports.size().
     */
    public ReportDisplay(ReportListActivity activity, ArrayList reports, ArrayList logs, String packageName, int total, Bundle savedState) {
        this.target = activity;
        this.report = null;
        this.log = null;
        this.batteryLevel = -1;
        this.then = packageName;
        this.reports = reports;
        this.logs = logs;
        this.total = total;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        // Any target that is not a ReportActivity is cast to ReportListActivity, so only the two
        // constructors' targets can come through here.
        if (target instanceof ReportActivity) showReport((ReportActivity) target);
        else showList((ReportListActivity) target);
    }

    public final void showReport(ReportActivity activity) {
        // A finishing screen gets no views, and none of the follow-up actions run.
        if (activity.isFinishing()) return;
        LinearLayout root = activity.contentContainer;
        TextView title = new TextView(activity);
        title.setTextAppearance(com.google.android.material.R.style.TextAppearance_Material3_TitleLarge);
        root.addView(title);
        // The title is added before this check, so a missing report still shows a title, holding
        // the missing-report text.
        if (report == null) {
            title.setText(R.string.report_missing);
            return;
        }
        title.setText(report.label != null ? report.label : report.packageName);
        TextView status = new TextView(activity);
        status.setText(ShareCardRenderer.buildStatusText(activity, report, log));
        root.addView(status);

        // Chart: FPS per second, and the ping row when pings were taken.
        ChartView chart = new ChartView(activity);
        float[] fps = report.fpsPerSecond;
        float[] seconds = new float[fps.length];
        // FPS samples are one per second, so sample i sits at x = i; three samples give 0, 1, 2.
        for (int i = 0; i < fps.length; i++) seconds[i] = i;
        float[] fpsRange = ChartView.minMax(fps);
        // The y range runs from 0 to the peak FPS but never below 1: a peak of 58 gives 58, and a
        // null from minMax gives 1.
        chart.series.add(new ChartSeries(0, "FPS", seconds, fps, 0f, Math.max(1f, fpsRange == null ? 0f : fpsRange[1]), 0, 96f, 1.5f));
        float[] ping = report.pingMs;
        if (ping.length > 0) {
            float[] at = new float[ping.length];
            // Ping sample i sits at i × pingIntervalS seconds; with an interval of 5 the samples
            // fall at 0, 5, 10.
            for (int i = 0; i < ping.length; i++) at[i] = i * report.pingIntervalS;
            float[] pingRange = ChartView.minMax(ping);
            chart.series.add(new ChartSeries(1, "ms", at, ping, 0f, Math.max(1f, pingRange == null ? 0f : pingRange[1]), 0, 64f, report.pingIntervalS));
        }
        // The x span is the session length in seconds, at least 1; 90500 ms gives 90.5.
        chart.maxPosition = Math.max(1f, report.durationMs / 1000f);
        // Unlike report, log is used with no null check, so a loaded report must come with its
        // log.
        chart.ranges.addAll(log.events);
        chart.highlightedSeries = chart.findSeries(0);
        activity.repository = chart;
        root.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One checked switch per series; each listener gets the chart and the series id, so it
        // acts on that series alone.
        for (ChartSeries s : chart.series) {
            MaterialSwitch toggle = new MaterialSwitch(activity);
            toggle.setText(s.name);
            toggle.setChecked(true);
            toggle.setOnCheckedChangeListener(new ReportSwitchListener(activity, chart, s.id));
            root.addView(toggle);
        }

        // Event tabs: frame-rate dips (kind 1) and ping spikes (kind 2), the rows below them.
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ArrayList tabViews = new ArrayList();
        ArrayList<TextView> labels = new ArrayList<>();
        // Two tabs, for event kinds 1 and 2, each labelled with that kind's event count.
        for (int kind = 1; kind <= 2; kind++) {
            TextView label = new TextView(activity);
            label.setId(2131362000);
            label.setPadding(activity.dp(12), activity.dp(8), activity.dp(12), activity.dp(8));
            label.setText(String.valueOf(log.eventsOfKind(kind).size()));
            tabs.addView(label);
            tabViews.add(label);
            labels.add(label);
        }
        for (int k = 0; k < labels.size(); k++) {
            // Tab k gets the events of kind k + 1, matching the order the labels were added in.
            labels.get(k).setOnClickListener(new ReportTabClickListener(activity, tabViews, activity.secondaryTextColor, labels.get(k), labels.get(k), rows, log.eventsOfKind(k + 1), report));
        }
        group.addView(tabs);
        group.addView(rows);
        activity.selectGroup = group;
        root.addView(group);
        // Clicking the first tab fills rows with the frame-rate dips as soon as the screen opens.
        labels.get(0).performClick();
        // Posted rather than run directly, so TaskRunner 8 runs on a later main-thread turn, after
        // these views are added.
        activity.mainHandler.post(new TaskRunner(8, activity));

        // Opened from the notification's share or play action.
        if ("share".equals(then)) {
            // Sharing renders off the main thread; for "play", a package without a launch intent
            // does nothing.
            activity.executor.execute(new SwitchTask(11, activity, report, log));
        } else if ("play".equals(then)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(report.packageName);
            if (launch != null) activity.startActivity(launch);
        }
    }

    public final void showList(ReportListActivity activity) {
        if (activity.isFinishing()) return;
        // Reports come newest first, so each group's entries do too.
        LinkedHashMap<String, AppReportGroup> groups = new LinkedHashMap<>();
        for (int i = 0; i < reports.size(); i++) {
            SessionReport r = (SessionReport) reports.get(i);
            AppReportGroup g = groups.get(r.packageName);
            if (g == null) {
                g = new AppReportGroup(r.packageName, r.label != null ? r.label : r.packageName);
                groups.put(r.packageName, g);
            }
            g.entries.add(r);
            // extras grows in step with entries, so each group's logs stay aligned index by index
            // with its reports.
            g.extras.add(logs.get(i));
        }
        // A package the user picked earlier takes precedence over the one the screen was opened
        // with.
        String picked = activity.pickedPackage != null ? activity.pickedPackage : then;
        // Old cards and the card map are cleared, so running this again replaces the cards rather
        // than adding more.
        activity.cardContainer.removeAllViews();
        activity.cardViews.clear();
        for (AppReportGroup g : groups.values()) {
            MaterialCardView card = (MaterialCardView) activity.buildAppCard(g, false);
            card.setOnClickListener(new ReportListClickListener(activity, g, 0));
            activity.cardViews.put(g.packageName, card);
            activity.cardContainer.addView(card);
        }
        // For example, a total of 50 with 20 loaded adds a count item for 30.
        if (total > reports.size()) {
            activity.cardContainer.addView(ReportListActivity.createCountItem(activity, activity.cardContainer, total - reports.size()));
        }
        // A pick with no group among the loaded reports leaves the details as they are.
        if (picked != null && groups.containsKey(picked)) activity.refreshDetails(groups.get(picked));
    }
}
