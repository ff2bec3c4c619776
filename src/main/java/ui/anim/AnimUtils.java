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

    public static float lerp(float f, float f2, float f3) {
        return f + (f3 * (f2 - f));
    }

    /**
     * Maps f5 from [f3, f4] onto [f, f2], holding the end values outside that range. With f3 == f4
     * one of the first two branches always returns, so the division never sees zero.
     */
    public static float clampedLerp(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        if (f5 >= f4) {
            return f2;
        }
        // For f3=10, f4=20, f5=15 the fraction passed on is 0.5.
        return lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    public static int lerpInt(int i, float f, int i2) {
        // Rounds the offset, then adds the start: lerpInt(10, 0.25f, 20) is round(2.5)+10 = 13.
        return Math.round(f * (i2 - i)) + i;
    }
}
