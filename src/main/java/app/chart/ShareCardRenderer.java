/*
 * Draws a 1080×1640 share-card bitmap for a recorded session and builds the text summaries shared
 * alongside it. renderShareCard paints onto a single Canvas in layers from top to bottom: the
 * background fill and pattern, the header (badge or clipped plate), the title and timestamp, the
 * average-fps hero, the fps chart, a twelve-cell stat grid, the status text and the footer. The
 * chart and the text helpers read EventLog events of kind 1 (stutter runs) and kind 2 (pauses),
 * and getStateLabel names the trigger behind them. One Paint, text, is reused throughout, so every
 * right-aligned draw resets its alignment to LEFT afterwards. getRankLabel and getExtremeRank
 * classify CPU clusters by their max frequency.
 */
package app.chart;

import stats.FloatSeries;

import app.badge.BadgeDrawable;
import app.badge.GaugeReading;
import app.badge.ThemeHelper;
import app.blur.Backdrop;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EmblemMotion;
import app.drarenor.CpuCluster;
import app.drarenor.FrameStats;
import app.render.text.CardRenderer;
import app.render.text.RingChart;
import app.session.CurrentSample;
import app.session.EventLog;
import app.session.FrameSample;
import app.session.SessionReport;
import app.session.Trigger;

import gamemode.ui.TweakViews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import inc.trilokia.gfxtool.R;

/**
 * Renders the share card: a portrait image with a header, the app icon, title, timestamp, average fps, an fps-over-time chart
 * with stutter runs and pause markers, a multi-metric stat grid and a status text.
 */
public abstract class ShareCardRenderer {

    // ---- Card rendering ----

    private static final int CARD_WIDTH = 1080, CARD_HEIGHT = 1640;

    /**
     * Chart box in card pixels, 190 px tall; CHART_WIDTH, declared near the end of the class, is
     * 1016 − 64 = 952.
     */
    private static final int CHART_LEFT = 64, CHART_RIGHT = 1016, CHART_TOP = 690, CHART_BOTTOM = 880, CHART_HEIGHT = CHART_BOTTOM - CHART_TOP;

    /**
     * Pause markers are 16 px ticks rising from the chart's bottom rule.
     */
    private static final int PAUSE_MARK_HEIGHT = 16;

    private static final int STAT_COLUMNS = 4;

    /**
     * Four columns of 238 px add up to 952 px, so the stat grid spans exactly the chart's width.
     */
    private static final int STAT_COLUMN_WIDTH = 238;

    /**
     * Rows are 140 px apart, so the value baselines are at 1030, 1170 and 1310.
     */
    private static final float STAT_VALUE_TOP = 1030f, STAT_ROW_HEIGHT = 140f;

    // Value baselines of the three stat rows.
    public static final float[] STAT_ROW_Y = {STAT_VALUE_TOP, STAT_VALUE_TOP + STAT_ROW_HEIGHT, STAT_VALUE_TOP + 2f * STAT_ROW_HEIGHT};

    /**
     * Builds the card bitmap in the active theme and edition, drawn directly at card resolution. Loading the app icon can block.
     */
    public static Bitmap renderShareCard(Context context, SessionReport report, EventLog log) {
        // The edition may be null, and then no backdrop is resolved and the renderer gets a null
        // plate.
        Edition edition = EditionStore.currentEdition(context);
        boolean isDark = ThemeHelper.isDarkTheme(context);
        Backdrop plate = edition == null ? null : Backdrop.resolve(edition, isDark);
        CardRenderer renderer = new CardRenderer(context, edition, plate);

        // Data accents: the highlight colour for stutter runs and notable stats, the error colour for pause markers.
        int accent = context.getColor(R.color.progress_bar_color);
        // Unlike the progress-bar accent, this colour comes from the theme's colorError attribute,
        // so it follows light or dark mode.
        int bad = ThemeHelper.resolveColorAttr(context, com.google.android.material.R.attr.colorError);

        // The caller owns the returned bitmap; at ARGB_8888 it takes 1080 × 1640 × 4 bytes, about
        // 7 MB.
        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(card);
        // The colour held in renderer.padding fills the whole card before the pattern is laid over
        // it.
        c.drawColor(renderer.padding);
        int patternColor = renderer.pattern.color;
        // A pattern colour of 0 falls back to renderer.width as the colour for the full-card
        // pattern, which is drawn at scale 1.
        renderer.drawPattern(c, new RectF(0, 0, CARD_WIDTH, CARD_HEIGHT),
                renderer.getPatternBitmap(patternColor == 0 ? renderer.width : patternColor), 1f, 0f, 0f);

        // Header: the edition badge with its emblem, else a cut-corner plate over the backdrop image or pattern.
        EmblemMotion emblem = renderer.subtitleStyle;
        BadgeDrawable badge = renderer.titleStyle;
        int onSurface = renderer.height;
        // With a badge, the badge and its ring emblem form the header; without one, a cut-corner
        // path is filled with the backdrop image or the pattern.
        if (badge != null) {
            // The badge spans 28..1052 horizontally and ends at y 560, the same bottom edge as the
            // plate header.
            badge.setBounds(28, 28, 1052, 560);
            badge.draw(c);
            // The emblem is a 200 px square whose right edge lines up with CHART_RIGHT, which is
            // why the title text reserves emblemInset below.
            RectF emblemBounds = new RectF(816f, 118f, 1016f, 318f);
            if (emblem != null) {
                RingChart ring = new RingChart(emblem, renderer.hasAccent, renderer.height, renderer.colorIndex,
                        renderer.textColor, emblemBounds);
                ring.draw(c, 1f);
                // The ring is built for this one draw and released right afterwards.
                ring.release();
            }
        } else {
            // The outline is the full 1080×560 header with its bottom-right corner cut by a 64 px
            // diagonal from (1080, 496) to (1016, 560).
            Path header = new Path();
            header.moveTo(0f, 0f);
            header.lineTo(1080f, 0f);
            header.lineTo(1080f, 496f);
            header.lineTo(1016f, 560f);
            header.lineTo(0f, 560f);
            header.close();
            Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            headerPaint.setColor(renderer.width);
            Bitmap backdrop = renderer.foregroundBitmap;
            if (backdrop != null) {
                // Center-crop the backdrop into the header shape, then tint it.
                Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                Shader.TileMode mode = Shader.TileMode.CLAMP;
                Shader shader = new BitmapShader(backdrop, mode, mode);
                // The larger ratio is used so the image covers both dimensions. For a 540×540
                // image the scale is max(2, 1.04) = 2, giving 1080×1080, and the y offset of (560
                // − 1080)/2 = −260 shows the middle 560 rows.
                float scale = Math.max(1080f / backdrop.getWidth(), 560f / backdrop.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((1080f - backdrop.getWidth() * scale) / 2f, (560f - backdrop.getHeight() * scale) / 2f);
                shader.setLocalMatrix(matrix);
                imagePaint.setShader(shader);
                c.drawPath(header, imagePaint);
                // Drawn over the image, the header colour gets alpha renderer.alpha × 255 so the
                // image shows through. Without a backdrop it keeps the alpha of renderer.width.
                headerPaint.setAlpha(Math.round(renderer.alpha * 255f));
            }
            c.drawPath(header, headerPaint);
            // Only without a backdrop is the pattern clipped to the header shape, at scale 1.8 in
            // the onSurface colour. save/restore removes the clip before later drawing.
            if (backdrop == null) {
                c.save();
                c.clipPath(header);
                renderer.drawPattern(c, new RectF(0f, 0f, 1080f, 560f), renderer.getPatternBitmap(onSurface), 1.8f, 0f, 0f);
                c.restore();
            }
        }

        // "tnum" selects tabular figures, so digits have equal widths and numbers don't shift as
        // their values change.
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setFontFeatureSettings("tnum");
        Typeface monoTypeface = renderer.monoTypeface;
        text.setTypeface(monoTypeface);

        // Overline: app name in the mono font.
        text.setColor(withAlpha(onSurface, 0.80f));
        text.setTextSize(26f);
        text.setLetterSpacing(0.12f);
        c.drawText(context.getString(R.string.app_name).toUpperCase(Locale.getDefault()), CHART_LEFT, 100f, text);

        // Brand logo pinned to the right, else plain title.
        Bitmap label = renderer.backgroundBitmap;
        if (label != null) {
            float labelH = 48f;
            // The logo is 48 px tall with a proportional width capped at 320; a 600×120 image
            // becomes 240×48, right-aligned to CHART_RIGHT.
            float labelW = Math.min(320f, label.getWidth() * labelH / label.getHeight());
            c.drawBitmap(label, null, new RectF(CHART_RIGHT - labelW, 66f, CHART_RIGHT, 66f + labelH),
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        } else if (!renderer.title.isEmpty()) {
            text.setColor(onSurface);
            text.setTextAlign(Paint.Align.RIGHT);
            c.drawText(renderer.title.toUpperCase(Locale.getDefault()), CHART_RIGHT, 100f, text);
            // Alignment goes back to LEFT because the same Paint is used for the left-aligned text
            // that follows.
            text.setTextAlign(Paint.Align.LEFT);
        }
        text.setLetterSpacing(0f);

        // Room kept free for the badge emblem on the right.
        float emblemInset = badge != null && emblem != null ? 232f : 0f;

        // Cover: the app icon.
        String pkg = report.packageName;
        ArrayList<FrameSample> samples = report.samples;
        Bitmap coverImage;
        // The icon is drawn into a 192×192 bitmap; a missing package or any runtime failure leaves
        // coverImage null, and drawCover is still called with it.
        try {
            Drawable cd = context.getPackageManager().getApplicationIcon(pkg);
            coverImage = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
            Canvas cc = new Canvas(coverImage);
            cd.setBounds(0, 0, 192, 192);
            cd.draw(cc);
        } catch (PackageManager.NameNotFoundException | RuntimeException ignore) {
            coverImage = null;
        }
        renderer.drawCover(c, coverImage, 150f, 96f, withAlpha(onSurface, 0.15f));

        // Title.
        float titleX = 188f;
        text.setTypeface(renderer.titleTypeface);
        text.setColor(onSurface);
        text.setTextSize(60f);
        // The width is 1016 − 232 − 188 = 596 px with the emblem, else 828 px; the title and
        // timestamp lines share it.
        float textWidth = CHART_RIGHT - emblemInset - titleX;
        c.drawText(ellipsize(textWidth, text, report.label), titleX, 200f, text);

        // Timestamp . played . device.
        Typeface body = renderer.boldTypeface;
        text.setTypeface(body);
        text.setColor(withAlpha(onSurface, 0.85f));
        text.setTextSize(32f);
        String datePlayed = DateUtils.formatDateTime(context, report.startedAt, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_MONTH);
        // A null device becomes an empty string, so the format arguments never contain null.
        String stamp = context.getString(R.string.share_card_timestamp, datePlayed, TweakViews.formatPlayTime(context, report.durationMs),
                report.device == null ? "" : report.device);
        c.drawText(ellipsize(textWidth, text, stamp), titleX, 246f, text);

        // Average FPS hero.
        boolean framesReported = report.frameStats != null && report.frameStats.frames > 0;
        Typeface numbers = renderer.labelTypeface;
        text.setTypeface(numbers);
        text.setColor(onSurface);
        text.setTextSize(170f);
        String fpsValue = framesReported ? String.valueOf(Math.round(report.frameStats.avgFps)) : "\u2013";
        c.drawText(fpsValue, 58f, 480f, text);
        // The label column starts 30 px after the measured hero number, so a wider number pushes
        // the label and verdict to the right.
        float labelX = text.measureText(fpsValue) + 58f + 30f;
        text.setTypeface(monoTypeface);
        text.setTextSize(26f);
        text.setLetterSpacing(0.12f);
        text.setColor(withAlpha(onSurface, 0.80f));
        c.drawText(context.getString(R.string.share_card_avg_fps).toUpperCase(Locale.getDefault()), labelX, 400f, text);
        text.setLetterSpacing(0f);

        text.setTypeface(body);
        text.setTextSize(32f);
        text.setColor(withAlpha(onSurface, 0.90f));
        // With no frames the verdict is the no-frames text; with a baseline in the log it is the
        // jank text carrying the rounded baseline fps; otherwise it is the smooth text.
        String verdict = !framesReported ? context.getString(R.string.share_card_no_frames)
                : log.hasBaseline() ? context.getString(R.string.share_card_jank_stutter, Math.round(log.baselineFps))
                : context.getString(R.string.share_card_smooth);
        c.drawText(ellipsize(CHART_RIGHT - labelX, text, verdict), labelX, 446f, text);

        // FPS-over-time chart: stutter runs, pause marks, averaged fps line.
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(renderer.width);
        renderer.drawLabel(c, context.getString(R.string.share_card_fps_over_time), CHART_LEFT, 650f, labelPaint);

        float[] fps = report.fpsPerSecond;
        // Duration is in seconds with a floor of 1, which avoids dividing by zero: a 500 ms
        // session maps as 1 s.
        float duration = Math.max(1f, report.durationMs / 1000f);
        Paint runPaint = new Paint();
        runPaint.setColor(withAlpha(accent, 0.22f));
        // Each kind-1 event spans from value to peak in seconds, clamped to the chart's end and at
        // least 3 px wide. For a 600 s session, a run from 120 to 150 fills x 254.4..302.
        for (CurrentSample run : (ArrayList<CurrentSample>) log.eventsOfKind(1)) {
            float left = CHART_LEFT + CHART_WIDTH * Math.min(1f, run.value / duration);
            float right = CHART_LEFT + CHART_WIDTH * Math.min(1f, run.peak / duration);
            c.drawRect(left, CHART_TOP, Math.max(left + 3f, right), CHART_BOTTOM, runPaint);
        }
        Paint pausePaint = new Paint();
        pausePaint.setColor(bad);
        // Kind-2 events become 3 px-wide ticks at their start time, clamped to the right edge.
        for (CurrentSample pause : (ArrayList<CurrentSample>) log.eventsOfKind(2)) {
            float x = CHART_LEFT + CHART_WIDTH * Math.min(1f, pause.value / duration);
            c.drawRect(x - 1.5f, CHART_BOTTOM - PAUSE_MARK_HEIGHT, x + 1.5f, CHART_BOTTOM, pausePaint);
        }

        Paint grid = new Paint();
        int muted = renderer.strokeWidth;
        // Only the top and bottom rules are drawn, with no vertical gridlines.
        grid.setColor(withAlpha(muted, 0.3f)); // horizontal zone rules only
        c.drawRect(CHART_LEFT, CHART_TOP, CHART_RIGHT, CHART_TOP + 1, grid);
        c.drawRect(CHART_LEFT, CHART_BOTTOM, CHART_RIGHT, CHART_BOTTOM + 1, grid);

        // Two or more per-second samples are needed for the path to have a segment; otherwise only
        // the axis labels below are drawn.
        if (report.framesMeasured && fps.length >= 2) {
            // Average the per-second fps into buckets so the line has at most about 480 points.
            int bucket = Math.max(report.version < 2 ? 3 : 1, (int) Math.ceil(fps.length / 480f));
            // This is ceiling division, so the last bucket may be partial: 10 samples in buckets
            // of 4 give 3 buckets, and the last holds 2 samples.
            int chartBucketCount = (fps.length + bucket - 1) / bucket;
            float[] chartBuckets = new float[chartBucketCount];
            float chartPeak = 0f;
            for (int i = 0; i < chartBucketCount; i++) {
                int from = i * bucket;
                int to = Math.min(fps.length, from + bucket);
                float sum = 0f;
                for (int j = from; j < to; j++) {
                    sum += fps[j];
                }
                // Dividing by the real sample count keeps a partial last bucket from being pulled
                // down.
                chartBuckets[i] = sum / (to - from);
                chartPeak = Math.max(chartPeak, chartBuckets[i]);
            }
            // The line is skipped when no bucket is above zero, which would otherwise leave no
            // scale to draw against.
            if (!(chartPeak <= 0f)) {
                // The chart's top is the display's max refresh rate, else the peak rounded up to a multiple of 30.
                int maxRefresh = report.maxRefreshHz;
                float displayMax;
                if (maxRefresh > 0) {
                    displayMax = maxRefresh;
                } else {
                    // A peak of 47 gives ceil(1.57) × 30 = 60, and a peak of 90 stays at 90.
                    displayMax = (float) Math.ceil(chartPeak / 30f) * 30f;
                }
                Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG);
                axis.setTypeface(body);
                axis.setTextSize(24f);
                axis.setColor(muted);
                axis.setTextAlign(Paint.Align.RIGHT);
                c.drawText(String.valueOf(Math.round(displayMax)), CHART_RIGHT, CHART_TOP - 10f, axis);

                Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
                line.setStyle(Paint.Style.STROKE);
                line.setStrokeWidth(4f);
                line.setStrokeJoin(Paint.Join.ROUND);
                line.setColor(renderer.width);
                Path path = new Path();
                for (int i = 0; i < chartBucketCount; i++) {
                    int from = i * bucket;
                    // Each entry counts as one second, and the point sits at its bucket's centre:
                    // with bucket 4, i = 2 gives 8 + 2 = 10 s, which maps to x 79.9 in a 600 s
                    // session.
                    float x = CHART_LEFT + CHART_WIDTH * (from + Math.min(bucket, fps.length - from) / 2f) / duration;
                    // Buckets above displayMax are clamped to the chart's top edge rather than
                    // drawn above it.
                    float y = CHART_BOTTOM - CHART_HEIGHT * Math.min(1f, chartBuckets[i] / displayMax);
                    if (i == 0)
                        path.moveTo(x, y); else path.lineTo(x, y);
                }
                c.drawPath(path, line);
            }
        }
        text.setTypeface(body);
        text.setTextSize(24f);
        text.setColor(muted);
        // The time axis runs from 0:00 on the left to the session length on the right, drawn 36 px
        // below the chart.
        c.drawText("0:00", CHART_LEFT, CHART_BOTTOM + 36f, text);
        text.setTextAlign(Paint.Align.RIGHT);
        c.drawText(TweakViews.formatHoursMinutes(report.durationMs / 1000f), CHART_RIGHT, CHART_BOTTOM + 36f, text);
        text.setTextAlign(Paint.Align.LEFT);

        // Multi-metric stat grid.
        FrameStats stats = !framesReported ? null : report.frameStats;
        float maxTemp = report.maxTempC();
        int maxCpuStep = -1;
        // maxCpuStep stays −1 when there are no samples, and then the governor cell shows an en
        // dash.
        for (FrameSample s : samples)
            maxCpuStep = Math.max(maxCpuStep, s.thermalState);
        int steady = 0;
        for (FrameSample s : samples)
            if (s.isSteady())
                steady++;
        int battDrop = report.batteryDrop();
        float drainMinutes = report.durationMs / 60000f;
        // A drain rate is given only for a positive drop over at least 10 uncharged minutes within
        // GaugeReading's valid range: a 6 % drop over 30 min gives 12 %/h. Otherwise the value is
        // NaN.
        float avgDrainPerHour = battDrop > 0 && drainMinutes >= 10f && !report.wasCharging()
                && GaugeReading.isValidRange(battDrop / drainMinutes * 60f) ? battDrop / drainMinutes * 60f : Float.NaN;
        float avgPowerMw = report.averagePowerMw();
        FloatSeries pingStats = report.validPingSeries();
        String[] governors = context.getResources().getStringArray(R.array.cpu_governors);
        // The step is clamped into the array, so step 9 with five governor names uses the last
        // name.
        String topGov = maxCpuStep < 0 ? "\u2013" : governors[Math.max(0, Math.min(governors.length - 1, maxCpuStep))];
        String frameTime;
        // Below 99.95 ms one decimal is kept (16.67 gives "16.7 ms"); from there on the value is
        // rounded, so "%.1f" never shows "100.0" (120.4 gives "120 ms").
        if (stats == null || stats.medianMs <= 0f) {
            frameTime = "\u2013";
        } else if (stats.medianMs < 99.95f) {
            frameTime = String.format(Locale.US, "%.1f ms", stats.medianMs);
        } else {
            frameTime = Math.round(stats.medianMs) + " ms";
        }
        // Twelve {value, label} pairs fill the grid row by row. The last cell shows average power
        // in watts when positive, else the hourly drain rate.
        String[][] cells = {framesReported ? new String[]{String.valueOf(Math.round(stats.low1Fps)), context.getString(R.string.history_frames_p100)}
                : new String[]{"\u2013", context.getString(R.string.history_frames_p100)}, new String[]{
                stats == null || stats.low01Fps < 0f ? "\u2013" : String.valueOf(Math.round(stats.low01Fps)), context.getString(R.string.history_frames_p01)},
                new String[]{frameTime, context.getString(R.string.history_r_frame_time)},
                new String[]{stats == null ? "\u2013" : String.valueOf(stats.stutters), context.getString(R.string.hud_metric_stutters)},
                new String[]{maxTemp > 0f ? String.format(Locale.US, "%.0f\u00b0", maxTemp) : "\u2013", context.getString(R.string.history_so_max_temp)},
                new String[]{topGov, context.getString(R.string.history_so_cpu_governor)}, new String[]{
                TweakViews.formatPlayTime(context, steady * report.envIntervalS * 1000L), context.getString(R.string.history_so_time_playing)},
                new String[]{report.wasCharging() ? context.getString(R.string.history_figure_charging) : battDrop >= 0 ? battDrop + "%" : "\u2013",
                        context.getString(R.string.history_so_battery_drain)},
                new String[]{pingStats.hasData() ? Math.round(pingStats.average) + " ms" : "\u2013", context.getString(R.string.hud_metric_ping_avg)},
                new String[]{pingStats.hasData() ? Math.round(pingStats.max) + " ms" : "\u2013", context.getString(R.string.history_sum_ping_max)},
                pingStats.hasData() ? new String[]{(pingStats.lossPercent()) + "%", context.getString(R.string.history_sum_ping_loss)}
                        : new String[]{"\u2013", context.getString(R.string.history_sum_ping_loss)},
                avgPowerMw > 0f ? new String[]{String.format(Locale.US, "%.1f W", avgPowerMw / 1000f), context.getString(R.string.history_sum_power)}
                        : new String[]{Float.isNaN(avgDrainPerHour) ? "\u2013" : Math.round(avgDrainPerHour) + "%/h",
                                context.getString(R.string.history_sum_drain_rate)},};
        // Tints run parallel to cells, with 0 meaning the default colour renderer.radius. Accents
        // mark max temperature at or above 40, a thermal step of 1 or more, any steady samples,
        // and ping loss above zero.
        int[] tints = {0, 0, 0, 0, maxTemp >= 40f ? accent : 0, maxCpuStep >= 1 ? accent : 0, steady > 0 ? accent : 0, 0, 0, 0,
                pingStats.hasData() && pingStats.lossPercent() > 0 ? accent : 0, 0,};

        Paint gridLine = new Paint();
        gridLine.setColor(withAlpha(muted, 0.3f));
        // This rule sits 92 px above the first value baseline, at y 938.
        c.drawRect(CHART_LEFT, STAT_ROW_Y[0] - 92f, CHART_RIGHT, STAT_ROW_Y[0] - 91f, gridLine);

        Paint stat = new Paint(Paint.ANTI_ALIAS_FLAG);
        stat.setFontFeatureSettings("tnum");

        stat.setTypeface(numbers);
        Paint statLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
        statLabel.setTypeface(monoTypeface);
        statLabel.setTextSize(22f);
        statLabel.setLetterSpacing(0.1f);
        statLabel.setColor(muted);
        // Values and labels get 218 px, so the next column starts 20 px after the widest allowed
        // text.
        float statTextW = STAT_COLUMN_WIDTH - 20f; // breathing room before the next column
        for (int i = 0; i < cells.length; i++) {
            // Cell 6 falls in column 2, row 1: x = 64 + 476 = 540, y = 1170.
            float x = CHART_LEFT + (i % STAT_COLUMNS) * (float) STAT_COLUMN_WIDTH;
            float y = STAT_ROW_Y[i / STAT_COLUMNS];
            float valueSize = 54f; // shrink until the value fits its cell
            stat.setTextSize(valueSize);
            // The size steps down by 2 px and stops at 36, so a very long value can still overflow
            // its cell.
            while (valueSize > 36f && stat.measureText(cells[i][0]) > statTextW) {
                stat.setTextSize(valueSize -= 2f);
            }
            stat.setColor(tints[i] != 0 ? tints[i] : renderer.radius);
            c.drawText(cells[i][0], x, y, stat);
            // The label sits 38 px below its value and is ellipsized to the same 218 px.
            c.drawText(ellipsize(statTextW, statLabel, cells[i][1].toUpperCase(Locale.getDefault())), x, y + 38f, statLabel);
        }

        // Status block.
        float rowBottom = STAT_ROW_Y[STAT_ROW_Y.length - 1];
        // The rule below the grid is at 1310 + 66 = 1376.
        c.drawRect(CHART_LEFT, rowBottom + 66f, CHART_RIGHT, rowBottom + 67f, gridLine);
        renderer.drawLabel(c, context.getString(R.string.share_card_status), CHART_LEFT, 1430f, labelPaint);
        TextPaint status = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        status.setTypeface(body);
        status.setTextSize(30f);
        status.setColor(renderer.radius);
        float statusTop = 1452f;
        // The status text wraps to the 952 px chart width and is cut to two lines, with an
        // ellipsis at the end.
        StaticLayout statusLayout = StaticLayout.Builder.obtain(buildStatusText(context, report, log), 0,
                        buildStatusText(context, report, log).length(), status, CHART_RIGHT - CHART_LEFT).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(6f, 1f).setMaxLines(2).setEllipsize(TextUtils.TruncateAt.END).build();
        c.save();
        // StaticLayout draws from the canvas origin, so the canvas is moved to the block's
        // top-left corner and restored afterwards.
        c.translate(CHART_LEFT, statusTop);
        statusLayout.draw(c);
        c.restore();

        // Branding footer.
        text.setTypeface(body);
        text.setTextSize(24f);
        text.setColor(muted);
        c.drawText(ellipsize(CHART_RIGHT - CHART_LEFT, text, context.getString(R.string.share_card_branding)), CHART_LEFT, 1600f, text);

        // The returned bitmap is fully drawn; nothing else holds the canvas.
        return card;
    }

    /**
     * Play time of the session, with average and high fps when frames were reported.
     */
    public static String getEnergySummary(Context context, SessionReport report) {
        String playTime = TweakViews.formatPlayTime(context, report.durationMs);
        // Here any nonzero frame count enables the fps text; the second number is the 1 % low fps.
        boolean hasFrames = report.frameStats != null && report.frameStats.frames != 0;
        return hasFrames
                ? context.getString(R.string.share_card_energy_with_fps, playTime, Math.round(report.frameStats.avgFps),
                        Math.round(report.frameStats.low1Fps))
                : context.getString(R.string.share_card_energy_no_fps, playTime);
    }

    /** Formats a value in thousandths as a number with two decimals. */
    public static String formatThousandths(int value) {
        // 1234 gives "1.23"; the default locale can use a comma as the decimal separator.
        return String.format(Locale.getDefault(), "%.2f", value / 1000f);
    }

    /** Truncates with an ellipsis so {@code text} fits {@code maxWidth}, as TextView does. */
    public static String ellipsize(float maxWidth, Paint paint, String text) {
        // Text that fits is returned as is, with no ellipsis.
        if (paint.measureText(text) <= maxWidth)
            return text;
        String ellipsis = "\u2026";
        // breakText counts how many leading characters fit in the width left after the ellipsis;
        // max(0, …) keeps substring from failing when even the ellipsis doesn't fit.
        int fit = paint.breakText(text, true, maxWidth - paint.measureText(ellipsis), null);
        return text.substring(0, Math.max(0, fit)) + ellipsis;
    }

    /**
     * Joins up to three sentences with spaces: a stutter sentence, a pause sentence and a battery
     * sentence. It returns an empty string when none applies.
     */
    public static String buildStatusText(Context context, SessionReport report, EventLog log) {
        StringBuilder text = new StringBuilder();
        ArrayList<CurrentSample> runs = log.eventsOfKind(1);
        // With a baseline, the stutter sentence gives the run count, log.dips and the label of the
        // first trigger entry in countByTrigger(1); without a baseline, it says there were no
        // stutters.
        if (report.framesMeasured && log.hasBaseline()) {
            if (runs.isEmpty()) {
                text.append(context.getString(R.string.share_card_jank_no_runs));
            } else {
                text.append(context.getResources().getQuantityString(R.plurals.share_card_jank, runs.size(), runs.size(), log.dips,
                        getStateLabel(context, (Trigger) ((Map.Entry) log.countByTrigger(1).get(0)).getKey())));
            }
        } else if (report.framesMeasured) {
            text.append(context.getString(R.string.share_card_smooth_no_stutters));
        }
        ArrayList<CurrentSample> pauses = log.eventsOfKind(2);
        // The pause sentence is added only when log.fps is not NaN, and it names the time of the
        // first pause.
        if (!Float.isNaN(log.fps)) {
            if (text.length() > 0)
                text.append(' ');
            text.append(
                    pauses.isEmpty() ? context.getString(R.string.share_card_no_pauses)
                            : context.getResources().getQuantityString(R.plurals.share_card_pauses, pauses.size(), pauses.size(),
                                    TweakViews.formatHoursMinutes(pauses.get(0).value)));
        }
        int first = report.firstBatteryLevel(), last = report.lastBatteryLevel();
        // Negative levels count as unknown. A battery sentence appears when charging, or when both
        // levels are known and differ.
        if (report.wasCharging() || (first >= 0 && last >= 0 && first != last)) {
            if (text.length() > 0)
                text.append(' ');
            text.append(report.wasCharging() ? context.getString(R.string.share_card_charging)
                    : context.getString(R.string.share_card_battery, first, last));
        }
        return text.toString();
    }

    /**
     * Uses stutters as the main kind when there are any, else pauses. With 5 stutters, a top
     * trigger count of 3 gives 6 > 5 and names a single state; a count of 2 names the first two
     * triggers as mixed states.
     */
    public static String getSummary(Context context, EventLog log) {
        ArrayList<CurrentSample> stutters = log.eventsOfKind(1);
        ArrayList<CurrentSample> pauses = log.eventsOfKind(2);
        if (stutters.isEmpty() && pauses.isEmpty()) {
            return context.getString(R.string.log_share_error_no_data);
        }
        int major = stutters.isEmpty() ? 2 : 1;
        int total = major == 1 ? stutters.size() : pauses.size();
        ArrayList<Map.Entry<Trigger, Integer>> counted = log.countByTrigger(major);
        if (counted.get(0).getValue() * 2 > total) {
            String state = getStateLabel(context, counted.get(0).getKey());
            return context.getResources().getQuantityString(
                    major == 1 ? R.plurals.log_share_summary_stutters : R.plurals.log_share_summary_pauses, total, total, state);
        } else {
            String mixedStates = context.getString(R.string.share_card_mixed_states, getStateLabel(context, counted.get(0).getKey()),
                    getStateLabel(context, counted.get(1).getKey()));
            return context.getResources().getQuantityString(
                    major == 1 ? R.plurals.log_share_summary_stutters_no_state : R.plurals.log_share_summary_pauses_no_state, total, total,
                    mixedStates);
        }
    }

    /**
     * Label for an event trigger.
     */
    public static String getStateLabel(Context context, Trigger trigger) {
        // Labels follow the enum's declaration order, so reordering Trigger changes which text
        // each trigger gets; ordinal 9 and above all share the default label.
        return switch (trigger.ordinal()) {
            case 0 -> context.getString(R.string.event_state_bulk_baseline);
            case 1 -> context.getString(R.string.event_state_start);
            case 2 -> context.getString(R.string.event_state_display_switch);
            case 3 -> context.getString(R.string.event_state_app_switch);
            case 4 -> context.getString(R.string.event_state_display_off);
            case 5 -> context.getString(R.string.event_state_test);
            case 6 -> context.getString(R.string.event_state_power_state);
            case 7 -> context.getString(R.string.event_state_unknown);
            case 8 -> context.getString(R.string.event_state_loading);
            default -> context.getString(R.string.event_state_heavy_movement_short);
        };
    }

    /**
     * Label for a CPU cluster's rank (fastest, slowest or middle), with its range when other clusters share that rank.
     */
    public static String getRankLabel(Context context, SessionReport report, int clusterIndex) {
        ArrayList<CpuCluster> clusters = report.clusters;
        CpuCluster cluster = clusters.get(clusterIndex);
        // A single cluster returns its own label before any ranking.
        if (clusters.size() == 1) {
            return context.getString(R.string.hud_cpu_only_cluster);
        }
        int extreme = getExtremeRank(clusterIndex, clusters);
        // The peer count includes the cluster itself, so a value above 1 means another cluster
        // shares its rank.
        int peerCount = 0;
        for (int i = 0; i < clusters.size(); i++) {
            if (getExtremeRank(i, clusters) == extreme) {
                peerCount++;
            }
        }
        int pluralsId = extreme > 0 ? R.plurals.hud_cpu_fastest_cluster : extreme < 0 ? R.plurals.hud_cpu_slowest_cluster : R.plurals.hud_cpu_middle_cluster;
        // The plural form is chosen by the cluster's core count.
        String rank = context.getResources().getQuantityString(pluralsId, cluster.coreCount);
        if (peerCount > 1) {
            // When two clusters share a rank, each label adds its firstCpu..lastCpu range so they
            // can be told apart.
            return context.getString(R.string.metric_notation_and_range, rank, cluster.firstCpu, cluster.lastCpu);
        }
        return rank;
    }

    /**
     * Returns 1 when {@code clusters[index]}'s max frequency is the highest, -1 when it is the lowest, else 0.
     */
    public static int getExtremeRank(int clusterIndex, ArrayList<CpuCluster> clusters) {
        // With max frequencies of 1800, 2400 and 3000, these give 1, 0 and −1 in that order. When
        // every cluster has the same frequency the max test wins, so all of them return 1.
        int maxFrequency = Integer.MIN_VALUE, minFrequency = Integer.MAX_VALUE;
        for (CpuCluster cluster : clusters) {
            maxFrequency = Math.max(maxFrequency, cluster.maxFreq);
            minFrequency = Math.min(minFrequency, cluster.maxFreq);
        }
        int max_frequency = clusters.get(clusterIndex).maxFreq;
        return max_frequency == maxFrequency ? 1 : max_frequency == minFrequency ? -1 : 0;
    }

    private static final int CHART_WIDTH = CHART_RIGHT - CHART_LEFT;

    /**
     * Replaces the alpha of a colour with {@code alpha}, clamped to 0..1.
     */
    public static int withAlpha(int color, float alpha) {
        // The low 24 colour bits are kept and the alpha is replaced: 0xFF336699 with 0.5 gives
        // round(127.5) = 128, so the result is 0x80336699.
        return (color & 0x00FFFFFF) | (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24);
    }
}
