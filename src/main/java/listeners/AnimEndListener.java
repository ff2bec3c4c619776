package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.badge.BadgeDrawable;
import app.badge.ShimmerView;

/**
 * Animator end listener for the home screen; the mode picks the action. Mode 2 switches the
 * background shimmer off once its sweep ends; mode 1 does the same for the nav bar's ShimmerView.
 */
public final class AnimEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public AnimEndListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 2:
                // A negative position stops the shimmer from being drawn.
                ((BadgeDrawable) target).shimmerPosition = -1f;
                ((BadgeDrawable) target).invalidateSelf();
                break;
            case 1:
                // The nav bar glow sweep is over; a negative progress stops it from being drawn.
                ((ShimmerView) target).highlightProgress = -1f;
                ((ShimmerView) target).invalidate();
                break;
            default:
                break;
        }
    }
}
