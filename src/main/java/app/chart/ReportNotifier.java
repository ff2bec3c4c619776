/*
 * Renders and posts the session report notification from a NotificationContent snapshot at one
 * progress value, where 1 or more means fully drawn. It fills a collapsed and an expanded
 * RemoteViews, draws the histogram into a bitmap with bars revealed in proportion to progress,
 * scales the headline numbers by progress, and posts under a fixed id. Since that id replaces the
 * previous notification, repeated runs with rising progress update one notification in place.
 */
package app.chart;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;

import app.drarenor.FrameStats;
import app.notify.NotificationStyle;
import app.session.SessionReport;

public final class ReportNotifier implements Runnable {
    public final Context context;
    public final NotificationContent content;
    public final float progress;
    public final boolean collapsed;
    public final long time;

    public ReportNotifier(final Context context, final NotificationContent content, final float progress, final boolean collapsed, final long time) {
        this.context = context;
        this.content = content;
        this.progress = progress;
        this.collapsed = collapsed;
        this.time = time;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final String packageName = context.getPackageName();
        final RemoteViews collapsed = new RemoteViews(packageName, 2131558575);
        final RemoteViews expanded = new RemoteViews(packageName, 2131558574);
        final NotificationContent content = this.content;
        final String title = content.title;
        collapsed.setTextViewText(2131362701, title);
        expanded.setTextViewText(2131362701, title);
        final String subtitle = content.subtitle;
        expanded.setTextViewText(2131362694, subtitle);
        final int statusTextRes = content.statusTextRes;
        // statusTextRes 0 is NotificationContent's marker for no tier; the badge is then left as
        // the layout has it.
        if (statusTextRes != 0) {
            final RemoteViews[] views = new RemoteViews[2];
            views[0] = collapsed;
            views[1] = expanded;
            for (int i = 0; i < 2; ++i) {
                final RemoteViews remoteViews = views[i];
                // 0 is View.VISIBLE; both layouts get the tier's text, color and background.
                remoteViews.setViewVisibility(2131362706, 0);
                remoteViews.setTextViewText(2131362706, context.getString(statusTextRes));
                remoteViews.setTextColor(2131362706, content.statusColor);
                remoteViews.setInt(2131362706, "setBackgroundResource", content.statusIconRes);
            }
        }
        final boolean isCollapsed = this.collapsed;
        // Both lists are non-empty, so subList(0, 1) is valid. With the flag set, the collapsed
        // container lists every expanded line and the expanded container every collapsed line;
        // otherwise each shows only the first line.
        NotificationHelper.populateRemoteList(packageName, collapsed, 2131362696, isCollapsed ? content.expandedLines : content.expandedLines.subList(0, 1));
        NotificationHelper.populateRemoteList(packageName, expanded, 2131362693, isCollapsed ? content.collapsedLines : content.collapsedLines.subList(0, 1));
        final float[] histogram = content.histogram;
        final float progress = this.progress;
        if (histogram.length == 0) {
            // 8 is View.GONE, hiding the chart image when there are no buckets.
            expanded.setViewVisibility(2131362688, 8);
        }
        else {
            // The bitmap is 340 by 60 units times density capped at 2, e.g. density 3 gives 680 by
            // 120 pixels.
            final float scale = Math.min(2.0f, context.getResources().getDisplayMetrics().density);
            final int bitmapWidth = Math.round(340.0f * scale);
            final int bitmapHeight = Math.round(60.0f * scale);
            final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final float[] values = content.histogram;
            final int length = values.length;
            final float[] positives = new float[length];
            float peak = 0.0f;
            float sum = 0.0f;
            int positiveCount = 0;
            for (final float value : values) {
                peak = Math.max(peak, value);
                if (value > 0.0f) {
                    positives[positiveCount] = value;
                    sum += value;
                    ++positiveCount;
                }
            }
            // With no positive bucket the bitmap stays blank but is still attached.
            if (peak <= 0.0f) {
                expanded.setImageViewBitmap(2131362688, bitmap);
                expanded.setContentDescription(2131362688, context.getString(2132018681));
            }
            else {
                Arrays.sort(positives, 0, positiveCount);
                float median;
                if (positiveCount == 0) {
                    median = peak;
                }
                else {
                    // Upper median of the positive buckets: sorted 30, 40, 50, 60 gives index 2,
                    // value 50; bars are colored against it.
                    median = positives[positiveCount / 2];
                }
                final float width = (float)bitmapWidth;
                // With 72 buckets at 680 px a slot is about 9.44 px, the gap min(2.64, 6) = 2.64
                // and the radius min(3.4, 6) = 3.4.
                final float slot = width / content.histogram.length;
                final float gap = Math.min(0.28f * slot, 3.0f * scale);
                final float radius = Math.min((slot - gap) / 2.0f, 3.0f * scale);
                final float visibleBars = progress * content.histogram.length;
                final RectF rectF = new RectF();
                // One bar per bucket; the last visible bar grows with the progress
                for (int j = 0; j < content.histogram.length; ++j) {
                    if (!(j < visibleBars)) {
                        break;
                    }
                    // Progress 0.505 with 72 buckets gives 36.36 visible bars, so bars 0 to 35 are
                    // full and bar 36 is drawn at 36% height.
                    final float fill = Math.min(1.0f, visibleBars - j);
                    float barValue = content.histogram[j];
                    if (barValue <= 0.0f) {
                        // Empty buckets still get a stub at 6% of the peak, colored by colorFor's
                        // non-positive case because the unmodified bucket value is passed there.
                        barValue = peak * 0.06f;
                    }
                    final float height = bitmapHeight;
                    // The peak maps to bitmapHeight minus scale, and no bar is shorter than
                    // 2*scale before the fill factor.
                    final float barHeight = Math.max(2.0f * scale, (height - scale) * barValue / peak) * fill;
                    final float halfGap = gap / 2.0f;
                    rectF.set(j * slot + halfGap, height - barHeight, (j + 1) * slot - halfGap, height);
                    paint.setColor(NotificationHelper.colorFor(content.histogram[j], median));
                    canvas.drawRoundRect(rectF, radius, radius, paint);
                }
                // Dashed line at the average of the positive values
                if (positiveCount > 0 && progress >= 1.0f) {
                    // Only drawn at full progress; y uses the bar mapping, so an average of half
                    // the peak sits near mid-height.
                    final float average = sum / positiveCount;
                    final float chartHeight = bitmapHeight;
                    final float lineY = chartHeight - average * (chartHeight - scale) / peak;
                    paint.setColor(-1718973814);
                    // Dashes are 6*scale long every 12*scale and scale thick, the last clipped to
                    // the width.
                    for (float x = 0.0f; x < width; x += 12.0f * scale) {
                        final float halfThickness = scale / 2.0f;
                        canvas.drawRect(x, lineY - halfThickness, Math.min(width, x + scale * 6.0f), lineY + halfThickness, paint);
                    }
                }
                expanded.setImageViewBitmap(2131362688, bitmap);
                expanded.setContentDescription(2131362688, context.getString(2132018681));
            }
        }
        final SessionReport report = content.report;
        final FrameStats frameStats = report.frameStats;
        final boolean hasFrames = frameStats != null && frameStats.frames > 0;
        final String placeholder = context.getString(2132018683);
        // Average and 1% low fps count up with progress; without frame data they, and by default
        // the temperature and battery cells, show the placeholder.
        final String[] stats = { hasFrames ? String.valueOf(Math.round(frameStats.avgFps * progress)) : placeholder, hasFrames ? String.valueOf(Math.round(frameStats.low1Fps * progress)) : placeholder, placeholder, placeholder };
        final float maxTempC = report.maxTempC();
        if (maxTempC > 0.0f) {
            // Temperature animates from the first reading to the max, e.g. 35 to 45 at progress
            // 0.5 shows 40; without a positive first reading it shows the max throughout.
            float firstTempC = report.firstTempC();
            if (!(firstTempC > 0.0f)) {
                firstTempC = maxTempC;
            }
            stats[2] = context.getString(2132018688, Integer.valueOf(Math.round((maxTempC - firstTempC) * progress + firstTempC)));
        }
        final int batteryDrop = report.batteryDrop();
        // Charging replaces the drop figure; a negative drop keeps the placeholder.
        if (report.wasCharging()) {
            stats[3] = context.getString(2132018690);
        }
        else if (batteryDrop >= 0) {
            stats[3] = context.getString(2132018694, Integer.valueOf(Math.round(batteryDrop * progress)));
        }
        final int[] captionRes = { 2132018691, 2132018693, 2132018692, 2132018689 };
        // stats and captionRes each have four entries, matching the view-id tables; stats[k] goes
        // to labelViewIds[k] and the caption to valueViewIds[k].
        for (int k = 0; k < NotificationHelper.barViewIds.length; ++k) {
            expanded.setTextViewText(NotificationHelper.labelViewIds[k], stats[k]);
            expanded.setTextViewText(NotificationHelper.valueViewIds[k], context.getString(captionRes[k]));
        }
        // Tapping any stat cell or the chart opens the report, like the notification body.
        for (final int viewId : NotificationHelper.barViewIds) {
            expanded.setOnClickPendingIntent(viewId, content.contentIntent);
        }
        expanded.setOnClickPendingIntent(2131362688, content.contentIntent);
        // The decorated style keeps the system header around the custom collapsed and expanded
        // views.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "match_report");
        NotificationStyle.apply(context, notificationBuilder);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(subtitle);
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        notificationBuilder.setCustomContentView(collapsed);
        notificationBuilder.setCustomBigContentView(expanded);
        notificationBuilder.setContentIntent(content.contentIntent);
        notificationBuilder.setCategory("status");
        notificationBuilder.setWhen(this.time);
        notificationBuilder.setShowWhen(true);
        // Only the first post alerts, so progress updates under the same id stay silent;
        // auto-cancel removes it on tap.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.addAction(2131231037, context.getString(2132018684), content.contentIntent);
        notificationBuilder.addAction(2131231045, context.getString(2132018716), content.shareIntent);
        // The play button appears only when the package had a launch intent.
        if (content.playIntent != null) {
            notificationBuilder.addAction(2131231033, context.getString(2132018679), content.playIntent);
        }
        final Notification notification = notificationBuilder.build();
        try {
            context.getSystemService(NotificationManager.class).notify(2202, notification);
        }
        catch (final SecurityException ex) {
            // If posting is refused, all callbacks posted to mainHandler with the shared lock
            // token are removed and the failure is logged.
            NotificationHelper.mainHandler.removeCallbacksAndMessages(NotificationHelper.lock);
            Log.w("ReportNotification", "Report notification not shown", ex);
        }
    }
}
