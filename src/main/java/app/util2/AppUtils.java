/*
 * Static helpers for a game-session overlay. They draw status icons into bitmaps whose density is
 * capped at 2. They turn a recorded session's per-second fps and ping arrays into tagged drop and
 * spike events, copy setup backup zips to and from content URIs, and map download status codes to
 * update states. buildPerformanceReport uses findTrueRanges to group flagged seconds, median for
 * its thresholds and collectFramesInRange to pick the environment samples near each range, then
 * tries its triggers in a fixed order where the first match wins. Both bitmap builders tag the
 * bitmap with the capped density and hand each glyph to drawIconInCircle.
 */
package app.util2;

import app.blur.ItemComparator;




import android.app.Service;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.update2.DownloadState;
import app.update2.DownloadingState;
import app.update2.FailedState;
import app.update2.NoUpdate;
import app.update2.UpdateFlowStarted;
import app.update2.UpdateIdle;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.CurrentSample;
import app.session.EventLog;
import app.session.FrameSample;
import app.session.ProcessCpu;
import app.session.Reading;
import app.session.SessionReport;
import app.session.TopReport;
import app.session.Trigger;

import app.util.AndroidUtils;
import app.util4.FontResultListener;
import app.util3.SafeLazy;
import app.util3.SynchronizedLazy;
import app.util3.UnsafeLazy;
import app.layout.LayoutHelpers;
import app.backup.SetupBackup;
import app.tasks.TaggedValue;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import icons.StatusIcon;
import kotlin.text.StringsKt;

/**
 * Abstract and holding only static members, so it is used without instances.
 */
public abstract class AppUtils {
    public static Bitmap createIconBadge(Context context, int iconRes, float sizeDp, int color, boolean isPro) {
        // The context must really be a Service, or this cast throws ClassCastException.
        Service service = (Service) context;
        // Capping density at 2 limits the bitmap size: 24dp on a density-3 screen gives 48px, not
        // 72px.
        float density = java.lang.Math.min(2.0f, service.getResources().getDisplayMetrics().density);
        int sizePx = Math.round(sizeDp * density);
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        float refDensity = Math.min(
                2.0f, service.getResources().getDisplayMetrics().density);
        // Tagging the bitmap with the capped density times 160 makes it scale back to sizeDp when
        // drawn, e.g. density 2 gives 320.
        bitmap.setDensity(Math.round(refDensity * 160));
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Pro badges fill with the full color. Others get the same faint withAlpha(…, 41) fill
        // that drawAvatarStack puts behind icons.
        bg.setColor(isPro
                ? color : app.color.ColorUtil.withAlpha(color, 41));
        float center = sizePx / 2f;
        // A radius of half the side makes the circle touch all four edges of the square bitmap.
        canvas.drawCircle(center, center, center, bg);
        // For pro badges the tint -1 is 0xFFFFFFFF, opaque white over the solid fill. Otherwise
        // the glyph takes the accent color.
        drawIconInCircle(service, canvas, iconRes, 0, 0, sizePx, isPro ? -1 : color);
        return bitmap;
    }

    /**
     * Draws the groups' icon circles into one bitmap, wrapping into rows that fit the maximum width.
     * Groups are separated by a thin vertical rule, and icons past a group's limit are folded into a
     * "+N" badge.
     */
    @SuppressWarnings("unchecked")
    public static Bitmap drawAvatarStack(GameSessionService service,
                                                 ArrayList groups, int[] visibleLimit, float sizeDp,
                                                 float maxWidthDp, int accentColor) {
        float density = Math.min(2.0f, service.getResources().getDisplayMetrics().density);
        // The gap is at least 3dp, or a sixth of the icon size if larger: sizeDp 24 gives 4dp,
        // which is 8px at density 2.
        float size = sizeDp * density, gap = Math.max(3f, sizeDp / 6f) * density; // size scales w/ density

        // "+N" badge text at 0.6 of the icon size, in grey. Its width is measured during layout.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF8A8A8A);
        textPaint.setTextSize(size * 0.60f);

        // Phase 1 — positions.
        ArrayList<float[]> positions = new ArrayList<>();   // {x, y, effWidth}
        ArrayList<Object> contents = new ArrayList<>();     // icon, "+N" String, or null for a divider
        // y is the top of the current row. total is the widest right edge reached, without the
        // trailing gap.
        float x = 0, y = 0, total = 0;
        float maxW = maxWidthDp * density;                  // wrap into rows to fit the maximum width
        boolean first = true;
        for (int g = 0; g < groups.size(); g++) {
            List<StatusIcon> group = (List<StatusIcon>) groups.get(g);
            if (group.isEmpty()) continue;
            if (!first) {                                   // divider between groups: a 1dp rule with a gap on each side
                float divW = gap * 2 + 1f * density;
                // If the rule plus the next icon would pass maxW, the group starts a new row and
                // no divider is drawn at all.
                if (x + divW + size > maxW) { y += size + gap; x = 0; }
                else {
                    positions.add(new float[]{x + gap, y, divW});
                    contents.add(null);
                    x += divW;
                }
            }
            first = false;
            // A group with no entry in visibleLimit shows every icon, and a limit above the group
            // size is clamped. A limit of 3 on 5 icons draws 3 plus "+2".
            int show = Math.min(g < visibleLimit.length ? visibleLimit[g] : group.size(), group.size());
            for (int i = 0; i < show; i++) {                // an overflowing icon starts a fresh row
                // The x > 0 test keeps an icon wider than maxW from wrapping forever: it is placed
                // alone at the start of a row.
                if (x > 0 && x + size > maxW) { y += size + gap; x = 0; }
                float w = size;
                positions.add(new float[]{x, y, w});
                contents.add(group.get(i));
                x += w + gap;
                // Subtracting the gap just added keeps the last icon's trailing gap out of the
                // bitmap width.
                total = Math.max(total, x - gap);
            }
            if (group.size() > show) {                      // trailing "+N" for the hidden icons
                String badge = "+" + (group.size() - show);
                // The badge slot is the text width plus one gap. Phase 2 offsets the text by half
                // a gap, so it sits centered in the slot.
                float bw = textPaint.measureText(badge) + gap;
                positions.add(new float[]{x, y, bw});
                contents.add(badge);
                x += bw + gap;
                total = Math.max(total, x - gap);
            }
        }

        // The height is the last row's top plus one icon. The max(1, …) keeps an all-empty input
        // at a 1x1 bitmap, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(total)), Math.max(1, Math.round(y + size)), Bitmap.Config.ARGB_8888);
        float refDensity = Math.min(
                2.0f, service.getResources().getDisplayMetrics().density);
        bitmap.setDensity(Math.round(refDensity * 160));
        Canvas canvas = new Canvas(bitmap);

        // Phase 2 — rasterize. A slot holds an icon, a divider (null) or the "+N" badge String.
        Paint draw = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < contents.size(); i++) {
            float[] p = positions.get(i);
            Object c = contents.get(i);
            if (c == null) {                                 // divider: thin vertical rule, 60% of the icon height, vertically centered
                draw.setColor(app.color.ColorUtil.withAlpha(0xFF8A8A8A, 128));
                // The rule is one density unit (1dp) wide, from 20% to 80% of the icon height.
                canvas.drawRect(p[0], p[1] + size * .20f, p[0] + density, p[1] + size * .80f, draw);
            } else if (c instanceof String) {                // "+N", vertically centered
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Subtracting half of ascent plus descent from the row's middle puts the text's
                // visual center on that middle line.
                canvas.drawText((String) c, p[0] + gap / 2, p[1] + size / 2 - (fm.ascent + fm.descent) / 2, textPaint);
            } else {
                StatusIcon icon = (StatusIcon) c;
                float cx = p[0], cy = p[1];
                int accent = icon.state == 2 ? 0xFFF04848 : accentColor;   // state 2 is drawn in red
                boolean faded = icon.state == 3;
                if (faded) canvas.saveLayerAlpha(cx, cy, cx + size, cy + size, 102);  // state 3 at 40% opacity
                Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
                bg.setColor(app.color.ColorUtil.withAlpha(accent, 41));  // faint fill behind the icon
                canvas.drawCircle(cx + size / 2, cy + size / 2, size / 2, bg);
                drawIconInCircle(service, canvas, icon.iconRes, cx, cy, size, accent);
                if (icon.state == 2) { // state 2: diagonal strike-through line
                    bg.setColor(accent);
                    bg.setStrokeWidth(1.5f * density);
                    bg.setStrokeCap(Paint.Cap.ROUND);
                    // The offset is 62% of the radius on each axis, so the line runs from the
                    // upper right to the lower left through the center.
                    float off = 0.62f * (size / 2);
                    canvas.drawLine(cx + size / 2 + off, cy + size / 2 - off,
                            cx + size / 2 - off, cy + size / 2 + off, bg);
                }
                // Pairs with saveLayerAlpha above. Without it, later slots would also be drawn
                // into the faded layer.
                if (faded) canvas.restore();
            }
        }
        return bitmap;
    }

    // Merges flagged indices into [start, end] ranges, bridging gaps of at most mergeGap unflagged entries
    public static ArrayList<int[]> findTrueRanges(boolean[] flags) {
        ArrayList<int[]> ranges = new ArrayList<>();
        // Flagged indices separated by up to two unflagged ones join one range. Flags T F F T F F
        // F T give [0,3] and [7,7], because the second gap is three long. The bridged entries are
        // inside the range, so callers re-check the flags. An empty or all-false array gives an
        // empty list.
        int start = -1, end = -1, mergeGap = 2;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                if (start >= 0 && i - end - 1 <= mergeGap) end = i;
                else {
                    if (start >= 0) ranges.add(new int[]{start, end});
                    start = end = i;
                }
            }
        }
        if (start >= 0) ranges.add(new int[]{start, end});
        return ranges;
    }

    // Writes a fresh setup backup to the given document, then deletes the temporary zip.
    public static void copyFileToUri(Context context, Uri uri) throws IOException {
        SetupBackup setupBackup = new SetupBackup(context);
        File dir = setupBackup.backupDir;
        // The returned TaggedValue carries the zip File in y and the backup id in x.
        TaggedValue target = setupBackup.createBackup();
        // Mode "wt" truncates any existing content of the document before writing.
        try (OutputStream os = context.getContentResolver().openOutputStream(uri, "wt")) {
            if (os == null) throw new IOException("can't write " + uri);
            try (FileInputStream fis = new FileInputStream((File) target.y)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = fis.read(buffer)) > 0) os.write(buffer, 0, count);
            }
        } finally {
            // This runs even when the copy fails. The zip is deleted only for ids of 1–16
            // lowercase letters or digits, so a separator or ".." in the id can never point
            // outside dir.
            String backupId = (String) target.x;
            if (backupId != null && backupId.matches("[0-9a-z]{1,16}")) {
                File zip = new File(dir, backupId + ".zip");
                zip.delete();
            }
        }
    }

    /**
     * Each listed status code maps to a fixed state, and any other code returns null. Negative
     * byte counts are clamped to 0: status 2 with done -1 and total 5000 gives DownloadingState(0,
     * 5000). Status 1 always starts at 0 bytes done.
     */
    public static DownloadState mapDownloadStatus(int status, int installErrorCode, long doneBytes, long totalBytes) {
        if (status == 11) {
            return UpdateFlowStarted.INSTANCE;
        }
        if (status == 5) {
            return new FailedState("Play couldn't download the update (install error " + installErrorCode + ")");
        }
        if (status == 4) return NoUpdate.INSTANCE;
        if (status == 6) return UpdateIdle.INSTANCE;
        if (status == 2) {
            return new DownloadingState(doneBytes >= 0 ? doneBytes : 0, totalBytes >= 0 ? totalBytes : 0);
        }
        if (status != 1) return null;
        return new DownloadingState(0, totalBytes >= 0 ? totalBytes : 0);
    }

    /**
     * Reduces one session's samples to frame-drop and ping-spike events, each tagged with its most
     * likely trigger, together with the median fps, the median ping and the number of dropped seconds.
     */
    public static EventLog buildPerformanceReport(SessionReport report, String gamePackage) {
        // Holds CurrentSample events of kind 1 (frame drop) and kind 2 (ping spike). Both kinds
        // are sorted together at the end.
        ArrayList events = new ArrayList<>();
        float[] fps = report.fpsPerSecond;
        ArrayList<FrameSample> env = report.samples;
        float[] maxFt = report.worstMsPerSecond;
        int dips;
        // medianRtt stays NaN unless at least 10 valid pings exist.
        float medianFps, medianRtt = Float.NaN;

        // Frame drops: seconds whose fps fell well below this session's own median, or that held a
        // long frame. The first 20 seconds are skipped.
        ArrayList<Float> presentFps = new ArrayList<>();
        // Seconds under 1 fps are treated as having no frame data and are left out of the median.
        for (int i = 20; i < fps.length; i++)
            if (fps[i] >= 1f) presentFps.add(fps[i]);
        // Because of short-circuiting, medianFps is assigned only if the first two tests pass. The
        // else branch sets NaN for every failing case.
        if (report.framesMeasured && presentFps.size() >= 30 && (medianFps = median(presentFps)) >= 15.0F) {
            // Long-frame limit in ms: a median of 60 fps gives max(100, 66.7) = 100, and a median
            // of 20 fps gives 200.
            float hilt = Math.max(100.0F, 4000.0F / medianFps);
            boolean[] dropping = new boolean[fps.length];
            dips = 0;
            for (int i = 20; i < fps.length; i++) {
                float worst = i < maxFt.length ? maxFt[i] : 0;
                // Frames longer than 1000 ms are not counted as long frames.
                boolean damaged = worst > hilt && worst <= 1000.0F;
                // With a median of 60, any second under 42 fps is flagged, as is any second
                // holding a long frame.
                dropping[i] = fps[i] >= 1f && (fps[i] < medianFps * 0.7F || damaged);
                if (dropping[i]) dips++;
            }
            // Ranges can include bridged seconds that are not flagged, so the minimum and maximum
            // below only read flagged seconds.
            for (int[] r : findTrueRanges(dropping)) {
                float minFps = Float.MAX_VALUE, maxMax = 0;
                for (int i = r[0]; i <= r[1]; i++) {
                    if (dropping[i]) {
                        minFps = Math.min(minFps, fps[i]);
                        maxMax = Math.max(maxMax, i < maxFt.length ? maxFt[i] : 0);
                    }
                }
                // A single dropped second above half the median and without a long frame is not counted.
                if (r[1] == r[0] && minFps >= medianFps * 0.5f && maxMax < 150) {
                    // Takes back the one flagged second this range added to dips. dips then counts
                    // flagged seconds in the ranges that are kept.
                    dips--;
                    continue;
                }
                float so = (float) r[0];
                // The event covers whole seconds r[0] up to r[1]+1: range [40,42] spans 40 to 43.
                float eo = (float) r[1] + 1;
                ArrayList<FrameSample> rangeFrames = collectFramesInRange(report, so, eo);
                int thermalT;
                ArrayList<Float> temps = new ArrayList<>();
                // thermalT is the 90th percentile of positive thermalState over the whole session,
                // recomputed for each range. With 20 values it takes sorted index 18.
                for (FrameSample f : env) if (f.thermalState > 0) temps.add(Float.valueOf(f.thermalState));
                // With fewer than 4 values, thermalT is -1, and the thermalT > 0 test turns off
                // lowUnderLoad.
                if (temps.size() < 4) {
                    thermalT = -1;
                } else {
                    Collections.sort(temps);
                    thermalT = Math.round(temps.get((int) Math.floor(temps.size() * .9)));
                }
                // Each reading gives a sampleIndex into frameValues and a pid for
                // isBelowThreshold. A missing value is passed as -1.
                ArrayList<Reading> readingLimits = AndroidUtils.buildFlexLines(report);
                Trigger trig = null;
                String detail = null;
                // HEAT: a sample that reports it, sits well below the session's 90th percentile under at
                // least 40% load, or has a reading past its limit.
                for (FrameSample f : rangeFrames) {
                    boolean lowUnderLoad = thermalT > 0 && f.thermalState > 0 && f.thermalState < thermalT * 0.75F
                            && f.loadPercent >= 40.0F;
                    boolean overLimit = false;
                    // Charging samples skip the reading-limit test.
                    if (!f.charging) {
                        for (Reading reading : readingLimits) {
                            if (!reading.charging) {
                                int index = reading.sampleIndex;
                                int[] values = f.frameValues;
                                if (AndroidUtils.isBelowThreshold(values != null && index < values.length ? values[index] : -1, reading.pid)) {
                                    overLimit = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (f.isSteady() || lowUnderLoad || overLimit) {
                        trig = Trigger.HEAT;
                        break;
                    }
                }
                // Triggers are tried in order: HEAT, then BATTERY_SAVER for any charging sample,
                // BACKGROUND_APP, REFRESH_DROP, and GAME if none match.
                if (trig == null) {
                    for (FrameSample f : rangeFrames) {
                        if (f.charging) {
                            trig = Trigger.BATTERY_SAVER;
                            break;
                        }
                    }
                }
                // A background process using at least 30% CPU around the drop, other than the session's
                // own package, the game and the ignored processes.
                if (trig == null) {
                    ArrayList<TopReport> topReports = report.cpuSamples;
                    for (TopReport top : topReports) {
                        float time = top.idlePercent;
                        // The idlePercent field serves as the sample's time here. It matches from
                        // 3 s before the range start to 15 s after its end.
                        if (time >= so - 3.0F && time <= eo + 15.0F) {
                            String sessionPackage = report.packageName;
                            ProcessCpu culprit = null;
                            Iterator iterator = top.processes.iterator();
                            processes:
                            while (iterator.hasNext()) {
                                ProcessCpu process = (ProcessCpu) iterator.next();
                                if (process.cpuPercent < 30.0F) break;   // the search ends at the first process under 30%
                                String name = process.processName;
                                // The ":" prefix test also skips the package's own sub-processes,
                                // which are named package:suffix.
                                if (sessionPackage != null && (name.equals(sessionPackage) || name.startsWith(sessionPackage.concat(":")))) continue;
                                if (gamePackage != null && (name.equals(gamePackage) || name.startsWith(gamePackage.concat(":")))) continue;
                                for (String ignored : TopReport.KNOWN_PROCESSES) {
                                    if (name.equals(ignored) || name.startsWith(ignored + "@") || name.startsWith(ignored + "-")) {
                                        // Jumps to the next process, not just the next ignored
                                        // name.
                                        continue processes;
                                    }
                                }
                                culprit = process;
                                break;
                            }
                            if (culprit != null) {
                                trig = Trigger.BACKGROUND_APP;
                                detail = culprit.processName;
                                break;
                            }
                        }
                    }
                }
                // A refresh rate more than 5 Hz below the session's highest.
                if (trig == null) {
                    int maxRefresh = 0;
                    // The reference is the highest rate in the whole session. With a maximum of
                    // 120, a 90 Hz sample is under 115 and gives "90 Hz". Zero rates are ignored.
                    for (FrameSample f : env) maxRefresh = Math.max(maxRefresh, f.refreshRate);
                    for (FrameSample f : rangeFrames) {
                        int rate = f.refreshRate;
                        if (rate > 0 && rate < maxRefresh - 5) {
                            trig = Trigger.REFRESH_DROP;
                            detail = rate + " Hz";
                            break;
                        }
                    }
                }
                if (trig == null) trig = Trigger.GAME;
                // Frame events carry the lowest fps of the range as their value.
                events.add(new CurrentSample(1, so, eo, trig, detail, minFps));
            }
        } else {
            medianFps = Float.NaN;
            dips = 0;
        }

        // Ping spikes: lost samples (-1) or pings above both twice the median and the median + 60 ms.
        float[] rtt = report.pingMs;
        ArrayList<Float> goodRtt = new ArrayList<>();
        // Every negative value is left out of the median. Only exactly -1 counts as a lost sample
        // below.
        for (float r : rtt) if (r >= 0) goodRtt.add(r);
        if (goodRtt.size() >= 10) {
            medianRtt = median(goodRtt);
            // A median of 40 gives max(80, 100) = 100 ms, and a median of 100 gives max(200, 160)
            // = 200 ms.
            float threshold = Math.max(2.0F * medianRtt, medianRtt + 60.0F);
            boolean[] score = new boolean[rtt.length];
            for (int i = 0; i < rtt.length; i++)
                score[i] = rtt[i] == -1 || rtt[i] > threshold;
            for (int[] r : findTrueRanges(score)) {
                int streak = 0;
                boolean sawLoss = false;
                float maxMs = -1;
                for (int i = r[0]; i <= r[1]; i++)
                    if (score[i]) {
                        streak++;
                        sawLoss |= rtt[i] == -1;
                        // Lost samples add -1 here, so a range made only of losses keeps maxMs at
                        // -1.
                        maxMs = Math.max(maxMs, rtt[i]);
                    }
                // A single spike without loss that stays under the median + 150 ms is noise.
                if (streak < 2 && !sawLoss && maxMs < medianRtt + 150) {
                    continue;
                }
                // Sample indexes become seconds: with pingIntervalS 2, range [5,6] spans 10 to 14.
                float so = r[0] * report.pingIntervalS, eo = (r[1] + 1) * report.pingIntervalS;
                ArrayList<FrameSample> rangeFrames = collectFramesInRange(report, so, eo);
                FrameSample atStart = null; // last sample taken before the spike's window
                float before = so - report.envIntervalS;
                // As in collectFramesInRange, f.fps is compared as the sample's time. atStart ends
                // as the last sample in list order that lies before so minus one envIntervalS.
                for (FrameSample f : env) if (f.fps < before) atStart = f;
                // The baseline network falls back to the first sample in the window. With no
                // samples at all it is -1, which turns off the change test below.
                int net = atStart != null ? atStart.networkType : rangeFrames.isEmpty() ? -1 : rangeFrames.get(0).networkType;
                Trigger trig = null;
                String detail = null;
                for (FrameSample f : rangeFrames) {
                    // A window sample with networkType 0 always counts as a switch. Otherwise any
                    // type differing from the baseline does.
                    if (f.networkType == 0 || net >= 0 && f.networkType != net) {
                        trig = Trigger.NETWORK_SWITCH;
                        break;
                    }
                }
                if (trig == null) {
                    for (FrameSample f : rangeFrames) {
                        // On networkType 1, the jankFrames value is read as a signal level:
                        // nonzero and at or below -75 gives detail such as "-80 dBm".
                        if (f.networkType == 1 && f.jankFrames != 0 && f.jankFrames <= -75) {
                            trig = Trigger.WEAK_WIFI;
                            detail = f.jankFrames + " dBm";
                            break;
                        }
                    }
                }
                if (trig == null) {
                    for (FrameSample f : rangeFrames) {
                        // temperature is read as a rate whose thousandth is shown in MB/s: 2500
                        // gives "2.5 MB/s".
                        if (f.temperature >= 1000.0F) {
                            trig = Trigger.DOWNLOAD;
                            detail = String.format(Locale.US, "%.1f MB/s", Float.valueOf(f.temperature / 1000.0F));
                            break;
                        }
                    }
                }
                if (trig == null) {
                    for (FrameSample f : rangeFrames) {
                        if (f.networkType == 2) {
                            trig = Trigger.MOBILE_DATA;
                            break;
                        }
                    }
                }
                if (trig == null) trig = Trigger.CONNECTION;
                // Ping events carry the highest ping of the range as their value.
                events.add(new CurrentSample(2, so, eo, trig, detail, maxMs));
            }
        }

        events.sort(new ItemComparator(7));
        // The medians stay NaN and dips stays 0 for any part whose sample minimum was not met.
        return new EventLog(events, medianFps, medianRtt, dips);
    }

    public static void copySetupZip(Context context, Uri uri) throws IOException {
        // A fixed name in the cache directory, so each call overwrites the previous copy.
        File zip = new File(context.getCacheDir(), "setup-move.zip");
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(zip)) {
            // openInputStream can return null, which is turned into an IOException so the caller
            // sees one failure type.
            if (is == null) throw new IOException("can't read " + uri);
            byte[] buffer = new byte[65536];
            for (int n; (n = is.read(buffer)) > 0; ) os.write(buffer, 0, n);
        }
        try {
            // The zip is deleted after staging, even if stageRestore throws.
            new SetupBackup(context).stageRestore(zip);
        } finally {
            zip.delete();
        }
    }

    /**
     * With no pending exception, a failure in close propagates. With one, the close failure is
     * attached to it as suppressed, and th itself is not rethrown here.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable th) {
        try {
            if (closeable == null) return;
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable th2) {
                AndroidUtils.addSuppressed(th, th2);
            }
        } catch (Throwable undeclared) {
            // Anything that escapes, including a checked IOException from close, is rethrown
            // unchanged without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    public static final RoomDatabase.Builder createDatabaseBuilder(Context context, Class klass, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A blank name, whether empty or only whitespace, is rejected with
        // IllegalArgumentException instead of reaching Room.
        if (!StringsKt.isBlank(str)) return Room.databaseBuilder(context, klass, str);
        throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
    }

    public static ArrayList<FrameSample> collectFramesInRange(SessionReport report, float so, float eo) {
        ArrayList<FrameSample> window = new ArrayList<>();
        ArrayList<FrameSample> env = report.samples;
        // The window is padded by one envIntervalS on each side: so 40, eo 43 and interval 2 keep
        // samples whose time is 38 to 45, both ends included.
        for (FrameSample f : env)
            if (f.fps >= so - report.envIntervalS && f.fps <= eo + report.envIntervalS)
                window.add(f);
        return window;
    }

    public static void drawIconInCircle(Service service, Canvas canvas, int resId,
                                                   float circleX, float circleY, float circleSize, int color) {
        Drawable d = FontResultListener.loadDrawable(service, resId);
        // A resource that fails to load draws nothing and raises no error.
        if (d == null) return;
        // mutate() keeps the tint from changing other drawables that share the same resource
        // state.
        d = d.mutate();
        d.setTint(color);
        // A 48px circle gives a pad of 10.56, so the bounds round to 11 through 37 on both axes.
        float pad = circleSize * .22f; // inset the icon by 22% of the circle on each side
        d.setBounds(java.lang.Math.round(circleX + pad),
                java.lang.Math.round(circleY + pad),
                java.lang.Math.round(circleX + circleSize - pad),
                java.lang.Math.round(circleY + circleSize - pad));
        d.draw(canvas);
    }

    public static float median(ArrayList list) {
        int size = list.size();
        float[] array = new float[size];
        // Every element must be a Float, or the cast throws ClassCastException. The copy is
        // sorted, so the caller's list keeps its order.
        for (int i = 0; i < size; i++) array[i] = (Float) list.get(i);
        Arrays.sort(array);
        if (size % 2 == 1) {
            return array[size / 2];
        }
        // An even count averages the middle pair: [3, 1, 2, 4] sorts to 1, 2, 3, 4 and gives 2.5.
        // An empty list throws ArrayIndexOutOfBoundsException, so callers check the size first.
        return (array[(size / 2) - 1] + array[size / 2]) / 2f;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is never checked at runtime. Callers infer T as an unchecked
        // type, so the compiler accepts a checked exception, and the return type lets them write
        // throw sneakyThrow(…).
        throw (T) thrown;
    }
}
