package app.onboarding;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * Highlight span of the summary page's count text: while it runs, a highlight sweeps over the
 * characters one at a time, the active one drawn in the highlight colour and lifted slightly.
 */
public final class TweakRecord extends ReplacementSpan {

    public final int color;
    public final float density;
    public ValueAnimator animator;
    /** Index of the highlighted character, or -1 when the span is at rest. */
    public int activeIndex = -1;
    public View anchorView;

    public TweakRecord(int color, float density) {
        this.color = color;
        this.density = density;
    }

    /** Sweeps the highlight over the text the given number of times after the delay. */
    public final void animateTo(View anchor, int times, long delay) {
        if (animator != null) animator.cancel();
        anchorView = anchor;
        CharSequence text = anchor instanceof android.widget.TextView ? ((android.widget.TextView) anchor).getText() : "";
        ValueAnimator sweep = ValueAnimator.ofInt(0, Math.max(1, text.length()));
        sweep.setStartDelay(delay);
        sweep.setDuration(700L);
        sweep.setRepeatCount(Math.max(0, times - 1));
        sweep.addUpdateListener(a -> {
            activeIndex = (Integer) a.getAnimatedValue();
            anchor.invalidate();
        });
        sweep.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                activeIndex = -1;
                anchor.invalidate();
            }
        });
        animator = sweep;
        sweep.start();
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) paint.getFontMetricsInt(fm);
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int baseColor = paint.getColor();
        float cursor = x;
        for (int i = start; i < end; i++) {
            boolean active = i - start == activeIndex;
            paint.setColor(active ? color : baseColor);
            canvas.drawText(text, i, i + 1, cursor, active ? y - 2f * density : y, paint);
            cursor += paint.measureText(text, i, i + 1);
        }
        paint.setColor(baseColor);
    }
}
