/*
 * Gives a BadgeDrawable its elapsed time on each animation frame and has it redraw, ignoring the
 * animator's own fraction.
 */
package app.badge;

import android.animation.ValueAnimator;
import android.os.SystemClock;

/** Drives BadgeDrawable.progress: seconds since the pulse animator started, then redraws. */
public final class BadgeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final BadgeDrawable drawable;
    public final long[] start;

    public BadgeAnimatorListener(int kind, BadgeDrawable drawable, long[] start) {
        this.kind = kind;
        this.drawable = drawable;
        this.start = start;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // start[0] is read on every frame, so resetting it restarts the count; 1500 ms later,
        // progress is 1.5.
        drawable.progress = (SystemClock.uptimeMillis() - start[0]) / 1000f;
        drawable.invalidateSelf();
    }
}
