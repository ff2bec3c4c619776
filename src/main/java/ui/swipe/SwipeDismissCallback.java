/*
 * Drives a horizontal swipe-to-dismiss gesture for a SwipeDismissBehavior. When a view is taken,
 * it records the pointer and the start position. As the view moves, it fades the view and clamps
 * its motion to the allowed swipe direction. On release it either animates the view off screen or
 * back to where it started. Drag state changes pause or resume a particle effect through
 * CardClickListener2. The fields activePointerId and initialLeft are shared by all callbacks: they
 * are set when a view is taken and the pointer is cleared on release.
 */
package ui.swipe;

import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.U_2;

import widget.ClickDelegate;
import widget.Particle;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.util.AndroidUtils;

import events.CardClickListener2;

public final class SwipeDismissCallback extends AndroidUtils {
    public final SwipeDismissBehavior swipeBehavior;
    /**
     * A value of -1 means no pointer owns the drag. It is set in onViewHidden and cleared in
     * onViewReleased.
     */
    public int activePointerId;
    public int initialLeft;

    public SwipeDismissCallback(final SwipeDismissBehavior behavior) {
      super(10);
      this.swipeBehavior = behavior;
      this.activePointerId = -1;
    }

    @Override
    public final boolean tryCaptureView(final View child, final int pointerId) {
      // Only capture if active pointer matches.
      if ((this.activePointerId == -1 || this.activePointerId == pointerId)) {
        return swipeBehavior.w(child);
      }
      return false;
    }

    /**
     * Records the pointer and the view's left edge as the origin that the fade, release and clamp
     * math all measure from. It then asks the parent not to intercept further touches while
     * swipeBehavior.d is held true.
     */
    @Override
    public final void onViewHidden(final View child, int activePointerId) {
      this.activePointerId = activePointerId;
      this.initialLeft = child.getLeft();
      final ViewParent parent = child.getParent();
      if (parent != null) {
        swipeBehavior.d = true;
        parent.requestDisallowInterceptTouchEvent(true);
        swipeBehavior.d = false;
      }
    }

    @Override
    public final void onStateChanged(final int state) {
      // Without a listener there is no particle to control. Idle resumes the particle, while
      // dragging and settling pause it.
      if (this.swipeBehavior.b != null) {
        final Particle particle = ((ClickDelegate) this.swipeBehavior.b.delegate).particle;
        switch (state) {
          case 0: // idle
            CardClickListener2.getInstance().resume(particle);
            break;
          case 1: // dragging
          case 2: // settling
            final CardClickListener2 manager = CardClickListener2.getInstance();
            manager.pause(particle);
            break;
        }
      }
    }

    @Override
    public final void onViewPositionChanged(final View child, final int left, final int top) {
      // Alpha stays 1 up to width × f and is 0 from width × g_2, falling linearly in between.
      // Example: width 100, f 0.1 and g_2 0.6 give bounds 10 and 60, so a swipe of 35 gives 1 −
      // 25/50 = 0.5.
      final float startAlphaSwipeDistance =
          child.getWidth() * this.swipeBehavior.f;
      final float endAlphaSwipeDistance =
          child.getWidth() * this.swipeBehavior.g_2;
      final float swipeDistance = Math.abs(left - this.initialLeft);
      if (swipeDistance <= startAlphaSwipeDistance) {
        child.setAlpha(1f);
      } else if (swipeDistance >= endAlphaSwipeDistance) {
        child.setAlpha(0f);
      } else {
        final float distance =
            (Math.min(Math.max(0.0f, 1.0f - (swipeDistance - startAlphaSwipeDistance)
                    / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
                    1.0f));

        child.setAlpha(distance);
      }
    }

    @Override
    public final void onViewReleased(final View child, final float xvel, final float yVel) {
      this.activePointerId = -1;

      final int childWidth = child.getWidth();
      final int targetLeft;
      boolean dismiss = false;

      // Any nonzero horizontal velocity decides by direction alone. The allowed direction flips
      // under right-to-left layout, so there a start-to-end fling has negative xvel.
      if (xvel != 0.0f) {
        final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (swipeBehavior.e == SwipeDismissBehavior.SWIPE_DIRECTION_ANY ||
                (swipeBehavior.e == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END &&
                        (isRtl ? xvel < 0.0f : xvel > 0.0f)) ||
                (swipeBehavior.e == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START &&
                        (isRtl ? xvel > 0.0f : xvel < 0.0f))) {
          // Flung in an allowed direction
          dismiss = true;
        }
      } else {
        // Dismiss if the view has been dragged at least half its width
        final int curLeft = child.getLeft();
        // Example: width 200, origin 0 and left edge −101 give 101 ≥ 100, so the view is
        // dismissed.
        if (Math.abs(curLeft - initialLeft) >= Math.round(child.getWidth() * 0.5f)) {
          dismiss = true;
        }
      }

      // The exit side is left of the origin when the fling or the drag went left, so the target
      // lies one full width past the origin on that side.
      if (dismiss) {
        // Dismiss should animate the view off screen
        targetLeft = ((xvel < 0.0f ||
                child.getLeft() < initialLeft) ?
                initialLeft - childWidth :
                initialLeft + childWidth);
      } else {
        // Else, we should reset the view back to the initial position
        targetLeft = initialLeft;
      }

      // When swipeBehavior.a.o accepts the target, a U_2 runnable carrying the dismiss flag is
      // posted for the next animation frame. Otherwise a dismiss notifies the listener at once.
      if (swipeBehavior.a.o(targetLeft, child.getTop())) {
        final U_2 runnable =
            new U_2(swipeBehavior, child, dismiss);

        child.postOnAnimation(runnable);
      } else if (dismiss && swipeBehavior.b != null) {
        // If the view is no longer being dragged and we're dismissing, dispatch the
        // callback
        swipeBehavior.b.onDismiss(child);
      }
    }

    @Override
    public final int clampHorizontal(final View child, final int left) {
      final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
      final int min;
      final int max;

      // The range runs one width from the origin on each allowed side. For example, a
      // left-to-right start-to-end swipe with origin 0 and width 300 clamps −50 to 0 and 400 to
      // 300. Unrecognised directions allow both sides.
      if (swipeBehavior.e == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
        // Either direction, up to one width
        min = initialLeft - child.getWidth();
        max = initialLeft + child.getWidth();
      } else if (swipeBehavior.e == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
        if (isRtl) {
          min = initialLeft - child.getWidth();
          max = initialLeft;
        } else {
          min = initialLeft;
          max = initialLeft + child.getWidth();
        }
      } else if (swipeBehavior.e == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
        if (isRtl) {
          min = initialLeft;
          max = initialLeft + child.getWidth();
        } else {
          min = initialLeft - child.getWidth();
          max = initialLeft;
        }
      } else {
        min = initialLeft - child.getWidth();
        max = initialLeft + child.getWidth();
      }

      return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampVertical(final View child, final int top) {
      // Only handle horizontal movement.
      return child.getTop();
    }

    @Override
    public final int getScrollRange(final View child) {
      return child.getWidth();
    }
}
