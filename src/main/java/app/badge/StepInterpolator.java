/*
 * Time interpolator that makes an animation jump in fifths instead of moving smoothly.
 */
package app.badge;

import android.animation.TimeInterpolator;

import inc.trilokia.cyvolio.core.ui.ThemeSwitchView;

public final class StepInterpolator implements TimeInterpolator {
    /**
     * For example, 0.59 maps to 0.4, and only t of 1 reaches 1.
     */
    @Override
    public final float getInterpolation(float t) {
        // Quantise the animation into five steps.
        return (float) Math.floor(t * 5.0F) / 5.0F;
    }
}
