/*
 * Shared helpers for the report notification: bucketing an FPS series for the bar chart, coloring
 * bars against a median, and filling a RemoteViews container with text rows, plus the view-id
 * tables and main-thread handler that ReportNotifier uses.
 */
package app.chart;

import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import java.util.List;

public abstract class NotificationHelper {
    /**
     * Parallel four-slot tables; index k names the bar, label and value views of one stat cell.
     */
    public static final int[] barViewIds = {2131362697, 2131362698, 2131362699, 2131362700};
    public static final int[] labelViewIds = {2131362702, 2131362703, 2131362704, 2131362705};
    public static final int[] valueViewIds = {2131362689, 2131362690, 2131362691, 2131362692};
    /**
     * Token for mainHandler callbacks; ReportNotifier removes everything posted with it when
     * notifying fails.
     */
    public static final Object lock = new Object();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Splits the values into at most the given number of buckets and keeps the lowest positive value of each
    public static float[] downsampleMin(float[] values, int buckets) {
        if (values == null || values.length == 0) return new float[0];
        int outputSize = Math.min(buckets, values.length);
        float[] downsampled = new float[outputSize];

        for (int i = 0; i < outputSize; i++) {
            // Long math keeps i*length from overflowing; 10 values in 4 buckets give ranges [0,2),
            // [2,5), [5,7), [7,10). A bucket without a positive value stays 0.
            int start = (int) ((long) i * values.length / outputSize);
            int end = Math.max(start + 1, (int) ((long) (i + 1) * values.length / outputSize));
            float min = 0f;

            for (int j = start; j < end; j++) {
                float value = values[j];
                if (value > 0f && (min == 0f || value < min)) {
                    min = value;
                }
            }

            downsampled[i] = min;
        }

        return downsampled;
    }

    /**
     * Non-positive fps has its own color; otherwise at least 85% of the median, at least 60%, or
     * less pick one of three, e.g. median 60 splits at 51 and 36.
     */
    public static int colorFor(float fps, float medianFps) {
        if (fps <= 0f) return 1082821258;
        if (fps >= medianFps * 0.85f) return -14698392;
        if (fps >= medianFps * 0.6f) return -1007616;
        return -1030072;
    }

    public static void populateRemoteList(String packageName, RemoteViews remoteViews, int listViewId, List<String> lines) {
        // Clearing first lets the same RemoteViews be refilled without duplicated rows.
        remoteViews.removeAllViews(listViewId);

        for (String line : lines) {
            RemoteViews lineView = new RemoteViews(packageName, 2131558576);
            lineView.setTextViewText(2131362695, line);
            remoteViews.addView(listViewId, lineView);
        }
    }
}
