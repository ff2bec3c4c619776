/*
 * Gesture listener for the setup guide that moves one step on a fast, mostly horizontal fling and
 * forwards single taps as clicks.
 */
package app.badge;

import android.view.GestureDetector;
import android.view.MotionEvent;

import inc.trilokia.cyvolio.core.ui.SetupGuideView;

public final class SetupGuideGestureListener extends GestureDetector.SimpleOnGestureListener {
   public final SetupGuideView view;

   public SetupGuideGestureListener(SetupGuideView view) {
      super();
      this.view = view;
   }

   @Override
   public final boolean onDown(MotionEvent e) {
      // Claiming every down event lets the detector go on to report flings and taps.
      return true;
   }

   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Horizontal speed must be at least 1.2 times the vertical speed and at least 400 times the
      // density in pixels per second. For example, at density 2, 700 px/s fails the 800 threshold.
      if (!(Math.abs(velocityX) < Math.abs(velocityY) * 1.2F) && !(Math.abs(velocityX) < 400.0F * this.view.density)) {
         // A leftward fling moves forward, mirrored for right-to-left layouts.
         boolean bodyEnd = (velocityX < 0.0F) ^ (this.view.getLayoutDirection() == 1);

         int target = this.view.currentStep + (bodyEnd ? 1 : -1);
         // A fling past the first or last step is consumed but changes nothing.
         if (target >= 0 && target < this.view.scenario.steps.length) {
            this.view.goToStep(target);
         }
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent e) {
      view.performClick();
      return true;
   }
}
