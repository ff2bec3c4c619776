/*
 * Draws a seven-bar chart of per-day totals, with a label centred under each bar, and sizes every
 * bar against the largest total. Callers fill dayTotals and dayLabels, and slot 6 is drawn as
 * today in the accent color with bold text. onMeasure reserves the same 30 dp chart, 6 dp gap and
 * one line of text that onDraw lays out. scale multiplies the scaled bar heights and is put back
 * to 1 when the view detaches while an animator is set.
 */
package inc.trilokia.cyvolio.fragments.home;

import app.badge.ThemeHelper;

import androidx.core.graphics.ColorUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class PlayWeekView extends View {

    /**
     * Exactly seven slots are read by onDraw, and index 6 is treated as today; a total of zero or
     * less draws a flat placeholder bar.
     */
    public long[]   dayTotals;
    public final String[] dayLabels;

    public final Paint barPaint;
    public final Paint textPaint;
    public final RectF barRect = new RectF();

    public final int accentColor;
    public final int mutedColor;
    public final int labelColor;

    public final float density;
    /**
     * Multiplier on the scaled bar heights, where 1 means full height; it does not change the 4 dp
     * minimum or the 3 dp placeholder.
     */
    public       float scale = 1f;
    public ValueAnimator animator;

    public PlayWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayTotals = new long[7];
        dayLabels = new String[7];
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        density = getResources().getDisplayMetrics().density;
        accentColor = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845);
        mutedColor = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968844);
        labelColor = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968838);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);

        java.util.Arrays.fill(dayLabels, "");

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling the animator and restoring scale to 1 stops a half-finished animation from
        // leaving the bars shrunk the next time the view is drawn.
        if (animator != null) {
            animator.cancel();
            scale = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float padLeft  = getPaddingLeft();
        float drawW    = getWidth() - getPaddingLeft() - getPaddingRight();
        float barGap   = 7f * density;
        // Seven bars share the width with six gaps. At 700 px wide, density 2 and no padding, the
        // gap is 14 px and each bar is (700 - 84) / 7 = 88 px.
        float barWidth = (drawW - barGap * 6f) / 7f;
        float chartH   = 30f * density;
        float labelGap = 6f * density;
        float baseline = getPaddingTop() + chartH;

        long max = 0;
        for (long v : dayTotals) max = Math.max(max, v);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting it pushes the text baseline down until the top of the
        // label sits labelGap below the bars.
        float labelY = baseline + labelGap - fm.ascent;

        for (int i = 0; i < 7; i++) {
            boolean isToday = i == 6;
            float left = padLeft + i * (barWidth + barGap);

            float barH;
            long raw = dayTotals[i];
            // Positive totals scale linearly against the max, with a 4 dp floor so small days stay
            // visible. At density 2 chartH is 60 px: 50 of 200 gives 15 px, while 10 of 200 gives
            // 3 px and is raised to 8 px. Past days use the accent at alpha 140 of 255.
            if (raw > 0 && max > 0) {
                barH = Math.max(4f * density, chartH * raw / max * scale);
                barPaint.setColor(isToday ? accentColor : ColorUtils.setAlphaComponent(accentColor, 140));
            } else {
                // Days without a positive total, or a chart whose max is 0, get a fixed 3 dp bar
                // in the muted color, or in the accent color for today.
                barH = 3f * density;
                barPaint.setColor(isToday ? accentColor : mutedColor);
            }

            float top = baseline - barH;
            barRect.set(left, top, left + barWidth, baseline);
            canvas.drawRoundRect(barRect, 1.5f * density, 1.5f * density, barPaint);

            textPaint.setColor(isToday ? accentColor : labelColor);
            textPaint.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(dayLabels[i], left + barWidth / 2f, labelY, textPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textH = fm.descent - fm.ascent;
        // Uses the same 30 dp chart and 6 dp gap as onDraw, plus the height of one text line; the
        // width is whatever the parent offers.
        float desiredH = 30f * density + 6f * density + textH;
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveSize(Math.round(desiredH) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
}
