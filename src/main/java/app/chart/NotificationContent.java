/*
 * Precomputes everything a session report notification shows: title, subtitle, text lines for the
 * collapsed and expanded layouts, three PendingIntents into the report screen, a downsampled FPS
 * histogram and an optional status tier. All of it is computed in the constructor into final
 * fields, so ReportNotifier can read one fixed snapshot each time it builds its views.
 */
package app.chart;

import android.app.PendingIntent;
import android.content.Context;

import inc.trilokia.cyvolio.gamemode.report.ReportActivity;

import java.util.ArrayList;

import stats.FloatSeries;
import app.session.EventLog;
import app.session.SessionReport;

public final class NotificationContent {
    public final ArrayList collapsedLines;
    public final PendingIntent contentIntent;
    public final ArrayList expandedLines;
    public final float[] histogram;
    public final PendingIntent playIntent;
    public final SessionReport report;
    public final PendingIntent shareIntent;
    public final int statusColor;
    public final int statusIconRes;
    public final int statusTextRes;
    public final String subtitle;
    public final String title;

    public NotificationContent(Context context, SessionReport report, EventLog performanceReport, String fanSuggestion) {
        String energySummary;
        this.expandedLines = new ArrayList();
        this.collapsedLines = new ArrayList();
        this.report = report;
        this.title = context.getString(2132018696, report.label);
        energySummary = ShareCardRenderer.getEnergySummary(context, report);
        this.subtitle = energySummary;
        String summary = ShareCardRenderer.getSummary(context, performanceReport);
        // The first entries make both lists non-empty (energy summary for expanded, summary for
        // collapsed), which ReportNotifier relies on when it takes subList(0, 1).
        this.expandedLines.add(energySummary);
        this.expandedLines.add(summary);
        if (fanSuggestion != null) {
            this.expandedLines.add(fanSuggestion);
        }
        float maxTemp = report.maxTempC();
        if (maxTemp > 0.0f) {
            this.expandedLines.add(context.getString(2132018682, Integer.valueOf(Math.round(maxTemp))));
        }
        int firstLevel = report.firstBatteryLevel();
        int lastLevel = report.lastBatteryLevel();
        // Charging takes priority over the level change; that line needs both levels non-negative
        // and different, e.g. 80 then 64 adds it, 80 then 80 does not.
        if (report.wasCharging()) {
            this.expandedLines.add(context.getString(2132018730));
        } else if (firstLevel >= 0 && lastLevel >= 0 && firstLevel != lastLevel) {
            this.expandedLines.add(context.getString(2132018729, Integer.valueOf(firstLevel), Integer.valueOf(lastLevel)));
        }
        FloatSeries pingSeries = report.validPingSeries();
        if (pingSeries.hasData()) {
            float latestMs = pingSeries.latestValue;
            // The latest ping selects one of three strings: exactly -2, any other negative value,
            // or rounded milliseconds such as 41.6 giving 42.
            this.expandedLines.add(latestMs == -2.0f ? context.getString(2132018480) : latestMs < 0.0f ? context.getString(2132018479) : context.getString(2132018478, Integer.valueOf(Math.round(latestMs))));
        }
        this.expandedLines.add(context.getString(2132018687));
        this.collapsedLines.add(summary);
        if (fanSuggestion != null) {
            this.collapsedLines.add(fanSuggestion);
        }
        this.collapsedLines.add(context.getString(2132018687));
        // Request codes sessionId*3, +1 and +2 keep the open, share and play intents distinct, so
        // FLAG_UPDATE_CURRENT on one does not overwrite another; session 7 uses 21, 22 and 23. The
        // id is narrowed to int before multiplying.
        this.contentIntent = PendingIntent.getActivity(context, (int) report.sessionId * 3, ReportActivity.createIntent(context, report.sessionId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        this.shareIntent = PendingIntent.getActivity(context, ((int) report.sessionId * 3) + 1, ReportActivity.createIntent(context, report.sessionId).putExtra("then", "share"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // With no launch intent for the package, playIntent stays null and ReportNotifier adds no
        // play button.
        this.playIntent = context.getPackageManager().getLaunchIntentForPackage(report.packageName) == null ? null : PendingIntent.getActivity(context, ((int) report.sessionId * 3) + 2, ReportActivity.createIntent(context, report.sessionId).putExtra("then", "play"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        this.histogram = NotificationHelper.downsampleMin(report.fpsPerSecond, 72);
        // Only with measured frames and a baseline: zero, one to three, or more than three kind-1
        // events each select a text, color and icon, e.g. 2 events take the middle set.
        if (report.framesMeasured && performanceReport.hasBaseline()) {
            int count = performanceReport.eventsOfKind(1).size();
            this.statusTextRes = count == 0 ? 2132018686 : count <= 3 ? 2132018680 : 2132018685;
            this.statusColor = count == 0 ? -14698392 : count <= 3 ? -1007616 : -1030072;
            this.statusIconRes = count == 0 ? 2131230877 : count <= 3 ? 2131230876 : 2131230878;
            return;
        }
        // Zeros mark no status tier; ReportNotifier skips the badge when statusTextRes is 0.
        this.statusTextRes = 0;
        this.statusColor = 0;
        this.statusIconRes = 0;
    }
}
