/*
 * Draws a vertical stack of rows, one per visible ChartSeries, over an x axis that runs from 0 to
 * maxPosition across the full view width, and each row is scaled to its own minValue..maxValue.
 * onMeasure adds up the same dp spacing that onDraw uses to place rows: a 16dp top margin,
 * rowHeight, a 10dp gap, 18dp for a legend, and an 18dp strip for the time labels. Taps and
 * horizontal drags go through seekTo, and animateCursorTo moves the cursor from code. Both write
 * cursorPosition and invalidate, and onDraw reads it for the value readouts, the cursor dot and
 * the time label. The single Path and several Paints are shared scratch state: onDraw changes
 * their colors or effects per line and restores them.
 */
package app.chart;

import app.badge.AnimationHelper;
import app.badge.FontPair;
import app.badge.FontResolver;
import com.google.android.material.color.MaterialColors;
import app.session.CurrentSample;
import gamemode.ui.TweakViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import inc.trilokia.gfxtool.R;

/** Draws one row per visible series, each with its own lines, and a horizontal scrub cursor. */
public final class ChartView extends View {
    /**
     * Main-line stroke; onDraw swaps its color for series that have their own color and restores
     * defaultColor afterwards.
     */
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by every extra line; onDraw sets its color and dash effect again for each line.
     */
    public final Paint seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill for the shaded kind-1 range bands, which span all rows.
     */
    public final Paint rangePaint = new Paint();
    public final Paint highlightPaint = new Paint();
    public final Paint gridPaint = new Paint();
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorDotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path reused by buildPath and the area fill; each resets it, so a path must be drawn
     * before the next one is built.
     */
    public final Path path = new Path();
    public final DashPathEffect dashEffect;

    public final ArrayList<ChartSeries> series = new ArrayList<>();
    /**
     * Kind-1 entries draw shaded bands from value to peak; kind-2 entries draw ticks at value on
     * the highlighted row; both are x positions on the same axis as the series.
     */
    public final ArrayList<CurrentSample> ranges = new ArrayList<>();
    /**
     * Positions from 0 to this value span the full view width; seekTo and animateCursorTo clamp
     * the cursor into this range.
     */
    public float maxPosition = 1f;
    public float cursorPosition = -1f;              // negative = no cursor
    public float revealFraction = 1f;               // 0..1 of the width shown
    public final int defaultColor;
    public final int textColor;
    public final int fillColor;
    public ChartSeries highlightedSeries;           // row that gets the type-2 range ticks
    public ValueAnimator animator;
    public ValueAnimator cursorAnimator;
    /**
     * Touch-down point, used to decide whether a later move is a horizontal drag.
     */
    public float touchDownX, touchDownY;
    public boolean dragging;
    public final int touchSlop;

    public ChartView(Context context) {
        super(context, null);
        // Theme colors are resolved once here; later theme changes do not reach an existing view.
        defaultColor = MaterialColors.getColor(this, R.attr.dragPrimary);
        textColor = MaterialColors.getColor(this, R.attr.dragOnSurface);
        fillColor = context.getColor(R.color.drag_primary);
        int valueTextColor = MaterialColors.getColor(this, R.attr.dragOnSurfaceVariant);
        int cursorDotFill = MaterialColors.getColor(this, R.attr.dragSurfaceContainer);
        int rangeBoundaryColor = MaterialColors.getColor(this, R.attr.dragOutline);

        linePaint.setColor(defaultColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2f));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        seriesPaint.setStyle(Paint.Style.STROKE);
        seriesPaint.setStrokeWidth(dp(1.5f));
        seriesPaint.setStrokeJoin(Paint.Join.ROUND);
        dashEffect = new DashPathEffect(new float[] { dp(4f), dp(3f) }, 0f);
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(46); // ~18% opacity
        dotPaint.setStrokeWidth(dp(1.5f));

        rangePaint.setColor(rangeBoundaryColor);
        rangePaint.setAlpha(46);
        highlightPaint.setColor(rangeBoundaryColor);
        highlightPaint.setStrokeWidth(dp(2f));
        gridPaint.setColor(textColor);
        gridPaint.setAlpha(50);
        gridPaint.setStrokeWidth(dp(1f));

        // 11sp, so the label size follows the user's font scale.
        float labelSize = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics());
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(labelSize);
        // Tabular figures keep every digit the same width, so readouts do not shift as the cursor
        // moves.
        labelPaint.setFontFeatureSettings("tnum");
        valuePaint.setColor(valueTextColor);
        valuePaint.setTextSize(labelSize);
        valuePaint.setFontFeatureSettings("tnum");
        FontPair fonts = FontResolver.resolve(context);
        if (fonts != null) {
            labelPaint.setTypeface(fonts.primary);
            valuePaint.setTypeface(fonts.secondary);
        } else {
            valuePaint.setFakeBoldText(true);
        }
        cursorPaint.setColor(defaultColor);
        cursorPaint.setStrokeWidth(dp(1.5f));
        cursorDotPaint.setColor(defaultColor);
        cursorDotFillPaint.setColor(cursorDotFill);
        // A move must exceed this distance before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Linear scan that returns the first series with a matching id, or null when there is none.
     */
    public final ChartSeries findSeries(int id) {
        for (ChartSeries s : series) if (s.id == id) return s;
        return null;
    }

    /** Moves the cursor; animated over 400ms when asked, animations are on and a cursor is shown. */
    public final void animateCursorTo(float target, boolean animated) {
        // Cancelled first so a running animation cannot overwrite the new target.
        if (cursorAnimator != null) cursorAnimator.cancel();
        float to = Math.max(0, Math.min(maxPosition, target));
        // A negative cursorPosition means no cursor is shown, so the cursor jumps to the target
        // instead of animating in from a negative start.
        if (!animated || !AnimationHelper.animationsEnabled() || cursorPosition < 0) {
            cursorPosition = to;
            invalidate();
            return;
        }
        cursorAnimator = ValueAnimator.ofFloat(cursorPosition, to);
        cursorAnimator.setDuration(400);
        cursorAnimator.setInterpolator(AnimationHelper.exitInterpolator);
        cursorAnimator.addUpdateListener(a -> {
            cursorPosition = (float) a.getAnimatedValue();
            invalidate();
        });
        cursorAnimator.start();
    }

    /**
     * Does nothing for an unknown id or an unchanged flag. requestLayout is needed because the
     * measured height depends on which rows are visible.
     */
    public final void setSeriesVisible(int id, boolean visible) {
        ChartSeries s = findSeries(id);
        if (s != null && s.visible != visible) {
            s.visible = visible;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Builds a new list on each call; onDraw, onMeasure and onTouchEvent each take their own copy.
     */
    public final ArrayList<ChartSeries> getVisibleSeries() {
        ArrayList<ChartSeries> out = new ArrayList<>();
        for (ChartSeries s : series) if (s.visible) out.add(s);
        return out;
    }

    /** (min, max) of the non-NaN values, or null if everything is NaN or there's no positive value. */
    public static float[] minMax(float[] values) {
        // Starting from the extreme floats means an empty or all-NaN array leaves min > max, which
        // returns null. Example: {NaN, -2, -1} gives max -1, so null; {0, 3} gives {0, 3}.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : values) {
            if (Float.isNaN(v)) continue;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (min > max || max <= 0) return null;
        return new float[] { min, max };
    }

    /** Vertical pixel for an absolute value within a series' own row. */
    public static float toY(ChartSeries s, float v, float top, float bottom) {
        // Values outside minValue..maxValue are clamped to the row's edge. Example: min 0, max
        // 100, v 25, top 10, bottom 110 gives frac 0.25 and y = 110 - 25 = 85.
        float frac = (v - s.minValue) / (s.maxValue - s.minValue);
        return bottom - Math.max(0, Math.min(1, frac)) * (bottom - top);
    }

    /** Builds the polyline into the shared path, breaking the line at NaN gaps. */
    public final void buildPath(ChartSeries s, float[] data, float top, float bottom) {
        // data is indexed in step with s.xValues. A NaN ends the current subpath, and the next
        // value starts a new one with moveTo, so gaps are never bridged. Example: {1, NaN, 3, 4}
        // yields a lone point at index 0 and one segment from index 2 to index 3.
        float[] xValues = s.xValues;
        path.reset();
        boolean drawing = false;
        for (int i = 0; i < xValues.length; i++) {
            if (Float.isNaN(data[i])) { drawing = false; continue; }
            float x = xOf(xValues[i]);
            float y = toY(s, data[i], top, bottom);
            if (drawing) path.lineTo(x, y);
            else { path.moveTo(x, y); drawing = true; }
        }
    }

    public final float dp(float d) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP,
                d, getResources().getDisplayMetrics());
    }

    /**
     * Linear map clamped to the width. Example: maxPosition 120, width 600, x 30 gives 150px.
     */
    public final float xOf(float x) {
        float left = 0, width = getWidth();
        float frac = Math.max(0, Math.min(1, x / maxPosition));
        return left + frac * width;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<ChartSeries> visible = getVisibleSeries();
        // With no visible rows nothing is drawn, not even the axis labels.
        if (visible.isEmpty()) return;
        float w = getWidth();
        float margin = dp(16f);
        float rowTop = 0f;

        float top = dp(16f);
        // The 28dp below bottom is left free for the time labels.
        float bottom = getHeight() - dp(28f);
        for (CurrentSample r : ranges) {
            if (r.kind != 1) continue; // type-1 ranges: shaded bands across all rows
            float x = xOf(r.value);
            // Bands are at least 2dp wide, so a range whose peak equals its value still shows.
            canvas.drawRect(x, top, Math.max(x + dp(2f), xOf(r.peak)), bottom, rangePaint);
        }

        Paint labelP = labelPaint;
        Paint valueP = valuePaint;
        for (ChartSeries s : visible) {
            // The 16dp margin above each row holds the name and readout, which are drawn 4dp above
            // t.
            float t = rowTop + margin;
            float bt = t + dp(s.rowHeight);
            ArrayList<SeriesLine> extra = s.subSeries;

            // Row backdrop: top and bottom hairlines.
            canvas.drawLine(0, bt, w, bt, gridPaint);
            canvas.drawLine(0, t, w, t, gridPaint);

            // Reveal: clip the row to the revealed fraction of the width.
            canvas.save();
            if (revealFraction < 1f) {
                float rightEdge = 0f + (w - 0f) * revealFraction;
                // The 2dp slack keeps strokes at the row edges from being cut. The clip applies
                // only to lines and fills; text is drawn after restore.
                canvas.clipRect(0f, t - dp(2f), rightEdge, bt + dp(2f));
            }

            // Area between the first extra line and the selected baseline value,
            // one closed shape per run without NaN gaps.
            float baseValue = s.selectedValue;
            float[] total = s.yValues;
            // A fill needs both a baseline value and at least one extra line.
            if (!Float.isNaN(baseValue) && !extra.isEmpty()) {
                float[] first = extra.get(0).values;
                float baseY = toY(s, s.selectedValue, t, bt);
                float bandStartX = 0f;
                int i = 0;
                // The outer loop skips NaNs and the inner loop consumes one run, so each run
                // becomes its own closed shape from baseY up to the line and back down. Example:
                // {NaN, 5, 6, NaN, 7} gives a shape over indices 1–2 and a flat one at index 4.
                while (i < first.length) {
                    if (Float.isNaN(first[i])) { i++; continue; }
                    bandStartX = xOf(s.xValues[i]);
                    path.reset();
                    path.moveTo(bandStartX, baseY);
                    while (i < first.length && !Float.isNaN(first[i])) {
                        path.lineTo(xOf(s.xValues[i]), toY(s, first[i], t, bt));
                        i++;
                    }
                    // i - 1 is the last non-NaN index of the run just consumed.
                    path.lineTo(xOf(s.xValues[i - 1]), baseY);
                    path.close();
                    canvas.drawPath(path, fillPaint);
                }
            }

            // Extra lines first, so the main line draws on top of them.
            for (SeriesLine sl : extra) {
                seriesPaint.setColor(sl.color);
                // The effect is set to null for solid lines so a dash from an earlier line does
                // not carry over.
                seriesPaint.setPathEffect(sl.dashed ? dashEffect : null);
                buildPath(s, sl.values, t, bt);
                canvas.drawPath(path, seriesPaint);
            }

            // Main line, in the series' own color when it has one.
            int userLineColor = linePaint.getColor();
            if (s.color != 0) linePaint.setColor(s.color);
            buildPath(s, total, t, bt);
            canvas.drawPath(path, linePaint);
            linePaint.setColor(userLineColor);
            // Ends the reveal clip, so the name, readouts and legend are always drawn at full
            // width.
            canvas.restore();

            float baseline = t - dp(4f);
            canvas.drawText(s.name, 0, baseline, labelP);

            // Cursor value readout; missing values show an en dash.
            float lastValue;
            // A NaN here also suppresses the cursor dot below.
            if (cursorPosition < 0) {
                lastValue = Float.NaN;
            } else lastValue = s.valueAt(total, cursorPosition);
            String readout1;
            if (cursorPosition < 0) {
                // Without a cursor, the readout shows the row's maximum.
                readout1 = s.format(s.maxValue);
                // Reassigns only the local paint. cursorPosition is the same for every row in one
                // pass, so label styling is used only in passes that have no cursor.
                valueP = labelP;
            } else if (extra.isEmpty() || s.highlightPeak) {
                readout1 = Float.isNaN(lastValue) ? "–" : s.format(lastValue);
                // Example: with decimals 1 the readout becomes "12.5 / 30.0", the main value and
                // then the first extra line's value.
                if (s.highlightPeak && !extra.isEmpty()) {
                    float peakValue = s.valueAt(extra.get(0).values, cursorPosition);
                    String total2 = Float.isNaN(peakValue) ? "–" : s.format(peakValue);
                    readout1 = readout1 + " / " + total2;
                }
            } else {
                // Each line's own number, from the last extra line down to the main line,
                // right-aligned and color-keyed.
                int userValueColor = valueP.getColor();
                float rightEdge = w;
                // Walks from the last extra line down to i == 0, the main line, placing each
                // number 8dp left of the previous one. With two extras the order from the right is
                // extra[1], extra[0], then main. NaN values are skipped without leaving a gap.
                for (int i = extra.size(); i >= 0; i--) {
                    float v = s.valueAt(i == 0 ? total : extra.get(i - 1).values, cursorPosition);
                    if (Float.isNaN(v)) continue;
                    String text = s.format(v);
                    float x1 = rightEdge - valueP.measureText(text);
                    valueP.setColor(i == 0 ? (s.color != 0 ? s.color : userValueColor)
                            : extra.get(i - 1).color);
                    canvas.drawText(text, x1, baseline, valueP);
                    rightEdge = x1 - dp(8f);
                }
                valueP.setColor(userValueColor);
                // null stops the shared right-aligned draw below from drawing the readout a second
                // time.
                readout1 = null;
            }
            if (readout1 != null) canvas.drawText(readout1, w - valueP.measureText(readout1), baseline, valueP);

            // Cursor dot on the main line.
            if (!Float.isNaN(lastValue)) {
                float dx = xOf(cursorPosition);
                float dy = toY(s, lastValue, t, bt);
                canvas.drawCircle(dx, dy, dp(5f), cursorDotFillPaint);
                canvas.drawCircle(dx, dy, dp(3.5f), cursorDotPaint);
            }

            // Legend under the row: a dot for solid lines, two short dashes for dashed ones.
            if (s.label != null) {
                // The legend sits 14dp below the row bottom, inside the 18dp that is reserved when
                // a label exists.
                float legendBaseline = bt + dp(18f) - dp(4f);
                // Keys are raised about a third of the text size so they sit level with the text.
                float lineY = legendBaseline - labelP.getTextSize() / 3f;
                float x4 = 0f;
                // Entry 0 is the main line, under the series label, and entries 1..n are the extra
                // lines. Dashed keys advance 15dp, dots advance 10dp, and each entry is followed
                // by a 12dp gap.
                for (int i = 0; i <= extra.size(); i++) {
                    String label;
                    if (i == 0) label = s.label;
                    else label = extra.get(i - 1).label;
                    int keyColor = i == 0 ? (s.color != 0 ? s.color : defaultColor) : extra.get(i - 1).color;
                    boolean dashedKey = i > 0 && extra.get(i - 1).dashed;
                    dotPaint.setColor(keyColor);
                    if (dashedKey) {
                        canvas.drawLine(x4, lineY, x4 + dp(4f), lineY, dotPaint);
                        canvas.drawLine(x4 + dp(7f), lineY, x4 + dp(11f), lineY, dotPaint);
                        x4 += dp(15f);
                    } else {
                        canvas.drawCircle(x4 + dp(3f), lineY, dp(3f), dotPaint);
                        x4 += dp(10f);
                    }
                    canvas.drawText(label, x4, legendBaseline, labelP);
                    x4 += labelP.measureText(label) + dp(12f);
                }
            }

            // Tick marks at type-2 ranges along the bottom of the highlighted row.
            if (s == highlightedSeries) {
                for (CurrentSample r : ranges) {
                    if (r.kind != 2) continue;
                    float x = xOf(r.value);
                    // Ticks rise 8dp from the row's bottom hairline.
                    canvas.drawLine(x, bt, x, bt - dp(8f), highlightPaint);
                }
            }

            // Must match the per-row sum in onMeasure, or the rows would overflow or underfill the
            // measured height.
            rowTop = bt + dp(10f) + (s.label != null ? dp(18f) : 0);
        }

        // The time labels sit in the strip below bottom, 2dp above the view's edge.
        float labelY = getHeight() - dp(2f);
        String endLabel = TweakViews.formatHoursMinutes(maxPosition);
        if (cursorPosition < 0) {
            canvas.drawText("0:00", 0, labelY, labelP);
            canvas.drawText(endLabel, w - labelP.measureText(endLabel), labelY, labelP);
        } else {
            float cursorX = xOf(cursorPosition);
            canvas.drawLine(cursorX, top, cursorX, bottom, cursorPaint);
            String label = TweakViews.formatHoursMinutes(cursorPosition);
            float lw = valueP.measureText(label);
            // The label is centered on the cursor but kept inside the view. Example: w 600, label
            // width 40, cursorX 10 gives -10, clamped to 0.
            float lx = Math.max(0, Math.min(w - lw, cursorX - lw / 2));
            canvas.drawText(label, lx, labelY, valueP);
            // Keep the axis endpoints from colliding with the cursor time label.
            if (lx > dp(8f) + labelP.measureText("0:00"))
                canvas.drawText("0:00", 0, labelY, labelP);
            if (lx + lw < w - labelP.measureText(endLabel) - dp(8f))
                canvas.drawText(endLabel, w - labelP.measureText(endLabel), labelY, labelP);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: one labeled row with rowHeight 80 gives 18 + 16 + 80 + 10 + 18 = 142dp. The
        // width is taken as the spec size whatever the spec mode.
        float total = 0;
        ArrayList<ChartSeries> visible = getVisibleSeries();
        if (!visible.isEmpty()) total += 18f;
        for (ChartSeries s : visible) total += 16f + s.rowHeight + 10f + (s.label != null ? 18f : 0);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(dp(total)));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false with no rows lets touches pass through to views behind.
        if (getVisibleSeries().isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                touchDownX = event.getX();
                touchDownY = event.getY();
                dragging = false;
                // Claiming the down event is what brings the later move and up events to this
                // view.
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                float dx = Math.abs(event.getX() - touchDownX);
                float dy = Math.abs(event.getY() - touchDownY);
                // A drag starts only once horizontal travel passes the slop and exceeds vertical
                // travel, so vertical scrolls stay with the parent. The disallow request then
                // keeps the parent from intercepting the rest of the gesture.
                if (!dragging && dx > touchSlop && dx > dy) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) seekTo(event.getX());
                return true;
            }
            case MotionEvent.ACTION_UP -> {
                // A touch that never became a drag is a tap: it seeks to the tap point and reports
                // a click.
                if (!dragging) {
                    seekTo(event.getX());
                    super.performClick();
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL -> {
                dragging = false;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public final void seekTo(float x) {
        if (cursorAnimator != null) cursorAnimator.cancel();
        // Maps a pixel to a position clamped to [0, maxPosition], and max(1, width) avoids
        // dividing by zero before layout. Example: width 600, maxPosition 120, x 150 gives 30; x
        // -20 gives 0.
        cursorPosition = Math.max(0, Math.min(maxPosition, x / Math.max(1, getWidth()) * maxPosition));
        invalidate();
    }
}
