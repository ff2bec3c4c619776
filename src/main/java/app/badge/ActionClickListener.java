/*
 * Handles a tap on a backend card bound to one fixed target. Action 0 saves that target as the
 * chosen backend in the owner's prefs and redraws the cards. Any other action makes the target the
 * selected card and animates the change. All state is read from and written to the owner activity;
 * the listener keeps only the target and the action code.
 */
package app.badge;

import adb.core.BackendType;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.gfxtool.R;

public final class ActionClickListener implements View.OnClickListener {

                public final BackendSetupBase owner;
                public final BackendType target;
                public final int action;

                public ActionClickListener(BackendSetupBase owner, BackendType target, int action) {
                    this.action = action;
            this.owner = owner;
            this.target = target;
        }

                @Override
                public final void onClick(View v) {
                    // Only 0 is a distinct case; every other value takes the selection path below.
                    switch (action) {
                    case 0:
                        owner.prefs.setBackend(target);
                owner.refreshBackendCards();
                return;
                default:
                // Tapping the card that is already selected falls through with no haptic, refresh
                // or animation.
                if (target != owner.selectedType) {
                    v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                    owner.selectedType = target;
                    // Drops any stored step state for the new target before the cards are redrawn,
                    // so the redraw does not reuse it.
                    owner.stepStateByType.remove(target);
                    // The delayed transition must begin before refreshBackendCards, so that the
                    // layout changes the refresh makes are the ones captured and animated.
                    AnimationHelper.animateLayoutChange((ViewGroup) owner.findViewById(R.id.cards_container));
                    owner.refreshBackendCards();
                    if (AnimationHelper.animationsEnabled()) {
                        View detail = owner.findViewById(R.id.setup_detail);
                        // The detail panel jumps to 0.6 alpha and fades back to full over 300 ms.
                        // This step is skipped when system animations are off.
                        detail.setAlpha(0.6f);
                        detail.animate()
                                .alpha(1f)
                                .setDuration(300L)
                                .setInterpolator(AnimationHelper.exitInterpolator)
                                .start();
                    }
                    }

                }


    }
}
