/*
 * Ends the nav indicator's horizontal spring by placing the glow at the spring's final position
 * and stopping its shimmer.
 */
package app.ui;

import androidx.dynamicanimation.animation.DynamicAnimation;

import app.badge.ShimmerView;

/** End listener of the nav indicator's horizontal spring: leaves the glow centred and still. */
public final class LatencyParser implements DynamicAnimation.OnAnimationEndListener {
    public final BottomNavController controller;

    public LatencyParser(BottomNavController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        ShimmerView shimmerView = controller.glowView;
        // The glow centre is half the indicator's width plus the spring's end offset, e.g. width
        // 100 and value 40 give 90.
        shimmerView.highlightX = (controller.indicator.getWidth() / 2f) + value;
        shimmerView.shimmerDistance = 0f;
        shimmerView.invalidate();
    }
}
