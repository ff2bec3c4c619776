/*
 * Plays one frame of the highlight moving from one target to the next. On each animator tick it
 * rewrites the overlay's shared highlightRect and cornerRadius from the captured start and end
 * values, then asks for a redraw so onDraw paints the in-between frame.
 */
package app.tour;

import android.animation.ValueAnimator;
import android.graphics.RectF;


public final class HighlightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float endValue;
    public final RectF fromRect;
    public final GuideOverlay overlay;
    public final float startValue;
    public final RectF toRect;

    public HighlightUpdateListener(GuideOverlay guideOverlay, RectF fromRect, RectF toRect, float startValue, float endValue) {
        this.overlay = guideOverlay;
        this.fromRect = fromRect;
        this.toRect = toRect;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        GuideOverlay guideOverlay = this.overlay;
        guideOverlay.getClass();
        // The animator runs from 0 to 1, so this is the fraction of the move already done.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        RectF highlightRect = guideOverlay.highlightRect;
        RectF from = this.fromRect;
        float left = from.left;
        RectF to = this.toRect;
        // Each edge comes from H0_2.k, given the destination edge, the start edge and the
        // fraction, and the four results overwrite highlightRect in place.
        float lerpLeft = ((to.left - left) * floatValue) + left;
        float top = from.top;
        float lerpTop = ((to.top - top) * floatValue) + top;
        float right = from.right;
        float lerpRight = ((to.right - right) * floatValue) + right;
        float bottom = from.bottom;
        highlightRect.set(lerpLeft, lerpTop, lerpRight, ((to.bottom - bottom) * floatValue) + bottom);
        float start = this.startValue;
        // Linear blend, for example start 18, end 10 and fraction 0.5 give 18 + (10 − 18) × 0.5 =
        // 14.
        guideOverlay.cornerRadius = ((this.endValue - start) * floatValue) + start;
        guideOverlay.invalidate();
    }
}
