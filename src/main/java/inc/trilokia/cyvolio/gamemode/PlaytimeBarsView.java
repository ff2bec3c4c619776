/*
 * Draws a fixed-height bar chart of seven values with a short label under each bar. setWeek copies
 * the values from a FrameHistogram, labels each slot with the weekday of the matching day start
 * from TweakViews, and triggers a redraw. onDraw scales every bar against the largest value, or a
 * fixed floor when all values are smaller, and colours the last slot with the accent paint.
 */
package inc.trilokia.cyvolio.gamemode;

import com.google.android.material.color.MaterialColors;

import gamemode.ui.FrameHistogram;
import gamemode.ui.TweakViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PlaytimeBarsView extends View {
    public final Paint barPaint;
    public final Paint todayPaint;
    public final Paint textPaint;
    public final RectF rect;
    /**
     * onDraw reads indexes 0 to 6, so this array needs at least seven entries; setWeek replaces it
     * with a copy of the histogram buckets.
     */
    public long[] tmParamArray;
    public final String[] dayLabels;

    public PlaytimeBarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rect = new RectF();
        this.tmParamArray = new long[7];
        this.dayLabels = new String[7];

        int accentColor = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968845);
        int secondaryTextColor = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968838);

        this.todayPaint.setColor(accentColor);
        this.barPaint.setColor(secondaryTextColor);
        // Only the ordinary bars are made translucent; the last slot uses the opaque accent
        // colour.
        this.barPaint.setAlpha(0x5A);
        this.textPaint.setColor(secondaryTextColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f, getResources().getDisplayMetrics()));
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The scale starts at this floor, so small values give short bars instead of filling the
        // chart. Any larger value raises the scale.
        long maxPlaytime = 0x36EE80L;
        for (long val : this.tmParamArray) {
            maxPlaytime = Math.max(maxPlaytime, val);
        }

        float barPadding = dpToPx(16.0f);
        float bottom = getHeight() - barPadding - dpToPx(4.0f);
        float slotWidth = (float) getWidth() / (float) 7;
        // Bars are at most 22dp wide but shrink to 60% of a slot on narrow views.
        float barWidth = Math.min(dpToPx(22.0f), 0.6f * slotWidth);

        for (int i = 0; i < 7; i++) {
            float minHeight = dpToPx(3.0f);

            float longVal = (float) this.tmParamArray[i];
            float maxAllowed = bottom - dpToPx(4.0f);
            // Bar height is proportional to the value, with up to 4dp kept free at the top. For
            // example, at the 84dp height maxAllowed is 60dp, so a value half the scale gives a
            // 30dp bar. A zero value is raised to the 3dp minimum so every day still shows a stub.
            float h = (maxAllowed * longVal) / (float) maxPlaytime;
            float barHeight = Math.max(minHeight, h);

            float halfSlot = slotWidth / 2.0f;
            float xCenter = (i * slotWidth) + halfSlot;
            float halfBarWidth = barWidth / 2.0f;

            this.rect.set(xCenter - halfBarWidth, bottom - barHeight, xCenter + halfBarWidth, bottom);


            // Index 6, the last slot, is the only one drawn with todayPaint.
            canvas.drawRoundRect(this.rect, dpToPx(3.0f), dpToPx(3.0f), (i == 6 ? this.todayPaint : this.barPaint));
            if (this.dayLabels[i] != null) {
                canvas.drawText(this.dayLabels[i], xCenter, getHeight() - dpToPx(4.0f), this.textPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 84dp whatever the parent offers; the width comes from the measure spec
        // as given.
        int height = Math.round(dpToPx(84.0f));
        setMeasuredDimension(width, height);
    }

    public void setWeek(FrameHistogram histogram) {

        // Cloning keeps the view from seeing later changes to the histogram's array.
        this.tmParamArray = histogram.buckets.clone();

        long nowMillis = System.currentTimeMillis();
        // Labels come from the day-start times for the current moment, so the label for slot i
        // matches dayStarts[i].
        long[] dayStarts = TweakViews.lastSevenDayStarts(nowMillis);
        DateFormat dayOfWeekFormat = new SimpleDateFormat("EEEEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            this.dayLabels[i] = dayOfWeekFormat.format(new Date(dayStarts[i]));
        }
        invalidate();
    }
}
