/*
 * Forwards each frame of the indicator's X spring to the glow view. It puts the highlight at the
 * indicator's center (half its width plus the spring value), uses the spring's second value as the
 * shimmer distance, and then redraws the glow.
 */
package app.ui;

import app.badge.ShimmerView;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class IndicatorOffsetListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final BottomNavController controller;

    public IndicatorOffsetListener(BottomNavController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float offsetX, float velocpx) {
        BottomNavController controller = this.controller;
        ShimmerView shimmerView = controller.glowView;
        shimmerView.highlightX = (controller.indicator.getWidth() / 2f) + offsetX;
        shimmerView.shimmerDistance = velocpx;
        shimmerView.invalidate();
    }
}
