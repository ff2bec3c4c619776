/*
 * Handles taps on onboarding controls. The payload is cast to a different class for each action:
 * the setup activity for action 0, a CardStepPage for action 1, and a SummaryPage for any other
 * code. The index is the step or page to jump to.
 */
package app.badge;

import android.view.HapticFeedbackConstants;
import android.view.View;

import app.onboarding.CardStepPage;
import app.onboarding.SummaryPage;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

public final class OnboardingClickListener implements View.OnClickListener {

                public final int action;
                public final Object payload;
                public final int index;

            public OnboardingClickListener(Object payload, int index, int action) {
            this.action = action;
            this.payload = payload;
            this.index = index;
        }

        @Override
        public final void onClick(View v) {
            switch (action) {
                case 0:
                    BackendSetupBase host = (BackendSetupBase) payload;
                    // Jumps the setup guide straight to the tapped step.
                    v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                    host.setupGuideView.goToStep(index);
                    return;
                case 1:
                    CardStepPage guide = (CardStepPage) payload;
                    // Any tap on a step turns off the automatic progress for good, even a tap on
                    // the step already selected. The haptic, sound and selection change happen
                    // only when the step differs.
                    guide.showProgress = false;
                    guide.stopProgress();
                    guide.progressBar.setVisibility(View.INVISIBLE);
                    int selected = guide.selectedIndex;
                    int i = index;
                    if (i != selected) {
                        OnboardingActivity.performHaptic(v);
                        OnboardingActivity.playClickSound(v);
                        guide.selectStep(i, true);
                    }
                    return;
                default:
                    SummaryPage guide2 = (SummaryPage) payload;
                    // The getClass call throws a NullPointerException right here if the payload is
                    // null.
                    guide2.getClass();
                    OnboardingActivity.performHaptic(v);
                    // Moves the onboarding pager to the page with the stored index.
                    guide2.activity.pager.setCurrentItem(index);
                    return;
            }
        }


}
