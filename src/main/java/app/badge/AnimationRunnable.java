/*
 * Runs the two halves of the alpha pulse started by AnimationHelper.dimThenFade. Action 0 restores
 * full alpha over 600 ms and then chains action 1. Action 1 asks dimThenFade for the next pulse
 * with one fewer remaining, and dimThenFade stops the chain once the count reaches zero.
 */
package app.badge;

import android.view.View;

public final class AnimationRunnable implements Runnable {

                public final int action;
                public final View view;
        public final int index;

        public AnimationRunnable(View view, int index, int action) {
            this.action = action;
            this.view = view;
            this.index = index;
        }
    
        @Override
        public final void run() {
            switch (action) {
                // Runs after the dim; it brings the view back to alpha 1 and then schedules the
                // countdown step.
                case 0:
                    View view = this.view;
                    view.animate()
                        .alpha(1f)
                        .setDuration(600L)
                        .setInterpolator(AnimationHelper.exitInterpolator)
                        .withEndAction(new AnimationRunnable(view, index, 1))
                        .start();
                    return;
                default:
                    int i = index;
                    // Passing index - 1 is what ends the loop, because dimThenFade returns at once
                    // for any count of 0 or below.
                    AnimationHelper.dimThenFade(this.view, i - 1);
                    return;
            }
        }


}
