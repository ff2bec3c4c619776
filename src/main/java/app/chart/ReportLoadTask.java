/*
 * Runnable whose mode is fixed by the constructor used. Mode 0 reads a saved session report named
 * by the timestamp, builds its event log and posts a ReportDisplay with the report, log, current
 * battery level and key to the activity's main handler. Mode 1 stores its long value on a
 * ChoiceDispatcher as memoryMb, only while the key matches the active package.
 */
package app.chart;

import gamemode.ui.ReportDisplay;

import overlay.ChoiceDispatcher;

import inc.trilokia.cyvolio.gamemode.report.ReportActivity;

import java.io.File;

import app.drarenor.SystemInfo;
import app.session.EventLog;
import app.session.SessionReport;
import app.sensei.ActMemory;
import app.util2.AppUtils;

public final class ReportLoadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final String key;
    public final long timestamp;

    public ReportLoadTask(ChoiceDispatcher target, String key, long timestamp) {
        this.kind = 1;
        this.target = target;
        this.key = key;
        this.timestamp = timestamp;
    }

    public ReportLoadTask(ReportActivity target, long timestamp, String key) {
        this.kind = 0;
        this.target = target;
        this.timestamp = timestamp;
        this.key = key;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long timestamp = this.timestamp;
        Object target = this.target;
        switch (kind) {
            case 0:
                ReportActivity activity = (ReportActivity) target;
                int i = ReportActivity.EMPTY_FLAG;
                // Reports are read from files/reports/<timestamp>.json, e.g. timestamp 1700 reads
                // reports/1700.json.
                File file = new File(activity.getApplicationContext().getFilesDir(), "reports");
                StringBuilder sb = new StringBuilder();
                sb.append(timestamp);
                sb.append(".json");
                SessionReport report = ActMemory.readReport(new File(file, sb.toString()));
                // When readReport returns null the event log is not built and both nulls go to
                // ReportDisplay.
                EventLog eventLog = report == null ? null : AppUtils.buildPerformanceReport(report, activity.getPackageName());
                activity.mainHandler.post(new ReportDisplay(activity, report, eventLog, SystemInfo.getBatteryLevel(activity), key));
                return;
            default:
                ChoiceDispatcher controller = (ChoiceDispatcher) target;
                // A key for a package that is no longer active is dropped; a matching value is
                // stored in any mode, but refresh runs only in "glt.free" mode.
                if (key.equals(controller.activePackage)) {
                    controller.memoryMb = timestamp;
                    if ("glt.free".equals(controller.mode)) {
                        controller.refresh();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
