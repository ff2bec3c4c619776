package listener;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;

import app.onboarding.CardStepPage;
import app.badge.BadgeDrawable;
import app.badge.ShimmerView;
import inc.trilokia.cyvolio.fragments.home.PlayWeekView;
import app.tour.GuideOverlay;

/**
 * Shared animator update listener; the mode picks the action. Mode 9 applies an animated colour
 * as a view's background tint; mode 10 moves a CardStepPage's progress bar; mode 2 sweeps a
 * ShimmerView's glow; mode 15 pulses a GuideOverlay's highlight ring.
 */
public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final Object target;

    public AnimUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 9:
                ((View) target).setBackgroundTintList(ColorStateList.valueOf((Integer) animation.getAnimatedValue()));
                break;
            case 10:
                ((CardStepPage) target).progressBar.setProgressCompat((Integer) animation.getAnimatedValue(), false);
                break;
            case 2:
                // Glow sweep of the nav bar's ShimmerView, 0 to 1.
                ((ShimmerView) target).highlightProgress = (Float) animation.getAnimatedValue();
                ((ShimmerView) target).invalidate();
                break;
            case 15:
                // Pulse of the tour highlight ring's opacity.
                ((GuideOverlay) target).highlightAlpha = (Float) animation.getAnimatedValue();
                ((GuideOverlay) target).invalidate();
                break;
            case 4:
                // Shimmer sweep across the home background, 0 to 1.
                ((BadgeDrawable) target).shimmerPosition = (Float) animation.getAnimatedValue();
                ((BadgeDrawable) target).invalidateSelf();
                break;
            case 8:
                // Grow-in of the home week chart's bars, 0 to 1.
                ((PlayWeekView) target).scale = (Float) animation.getAnimatedValue();
                ((PlayWeekView) target).invalidate();
                break;
            case 12:
                // Shimmer sweep of the ad placeholder, 0 to 1.
                ((app.ads.ShimmerLayout) target).progress = (Float) animation.getAnimatedValue();
                ((app.ads.ShimmerLayout) target).invalidate();
                break;
            case 1: {
                // Spinner tick: time runs in seconds since the animator started; a read pass runs
                // progress from 0 to 1 over one animator period (1 s) and then ends.
                app.badge.ArcSpinnerDrawable spinner = (app.badge.ArcSpinnerDrawable) target;
                long now = android.os.SystemClock.uptimeMillis();
                spinner.time = (now - spinner.animStart) / 1000f;
                if (spinner.readingStartTime >= 0) {
                    spinner.progress = Math.min(1f, (now - spinner.readingStartTime) / 1000f);
                    if (spinner.progress >= 1f && spinner.mode == app.badge.MotionMode.READING) spinner.stopAnimation();
                }
                spinner.invalidateSelf();
                break;
            }
            case 6:
                // Knob slide of the theme switch, 0 (off) to 1 (on).
                ((inc.trilokia.cyvolio.core.ui.ThemeSwitchView) target).progress = (Float) animation.getAnimatedValue();
                ((inc.trilokia.cyvolio.core.ui.ThemeSwitchView) target).invalidate();
                break;
            case 5:
                // Text colour fade started by AnimationHelper.animateTextColor.
                ((android.widget.TextView) target).setTextColor((Integer) animation.getAnimatedValue());
                break;
            default:
                break;
        }
    }
}
