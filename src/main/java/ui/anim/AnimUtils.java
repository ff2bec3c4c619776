package ui.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Shared interpolator and curve instances, created once and reused by every caller.
 */
public abstract class AnimUtils {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator easeInCurve = new FastOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator easeOutCurve = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator standardCurve = new LinearOutSlowInInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Maps fraction from [startFraction, endFraction] onto [startValue, endValue], holding the end
     * values outside that range. With startFraction == endFraction one of the first two branches
     * always returns, so the division never sees zero.
     */
    public static float clampedLerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction <= startFraction) {
            return startValue;
        }
        if (fraction >= endFraction) {
            return endValue;
        }
        // For startFraction=10, endFraction=20, fraction=15 the fraction passed on is 0.5.
        return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
    }

    public static int lerpInt(int startValue, float fraction, int endValue) {
        // Rounds the offset, then adds the start: lerpInt(10, 0.25f, 20) is round(2.5)+10 = 13.
        return Math.round(fraction * (endValue - startValue)) + startValue;
    }
}
