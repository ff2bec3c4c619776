/*
 * Animates the first count indicator dots. On each frame it blends every dot's width linearly and
 * its colour through the ArgbEvaluator, from the old arrays to the new ones, then writes both onto
 * the matching dotIndicator child.
 */
package app.onboarding;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** Moves every indicator dot from its old width and colour to its new ones as the fraction runs. */
public final class TintUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final OnboardingActivity activity;
    /**
     * All four arrays need at least count entries, in dotIndicator child order.
     */
    public final int count;
    public final int[] oldWidths;
    public final int[] newWidths;
    public final ArgbEvaluator evaluator;
    public final int[] oldColors;
    public final int[] newColors;

    public TintUpdateListener(OnboardingActivity activity, int count, int[] oldWidths, int[] newWidths,
            ArgbEvaluator evaluator, int[] oldColors, int[] newColors) {
        this.activity = activity;
        this.count = count;
        this.oldWidths = oldWidths;
        this.newWidths = newWidths;
        this.evaluator = evaluator;
        this.oldColors = oldColors;
        this.newColors = newColors;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (int i = 0; i < count; i++) {
            // This is a rounded linear blend: old 8 and new 24 at fraction 0.25 give 8 + 16 × 0.25
            // = 12.
            int width = Math.round(oldWidths[i] + (newWidths[i] - oldWidths[i]) * fraction);
            int color = (Integer) evaluator.evaluate(fraction, oldColors[i], newColors[i]);
            OnboardingActivity.setTintAndWidth(activity.dotIndicator.getChildAt(i), width, color);
        }
    }
}
