package app.onboarding;

import android.view.View;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** The onboarding step page (position 1); its views fade in through AnimatedPage. */
public final class StepPage extends AnimatedPage {

    public StepPage(OnboardingActivity activity, View root) {
        super(activity, root);
    }
}
