package app.onboarding;

import android.view.View;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/**
 * Page of the access and profile positions; OnboardingAdapter fills its card rows and registers
 * them for the entry fade-in.
 */
public final class OptionListPage extends AnimatedPage {

    public OptionListPage(OnboardingActivity activity, View root) {
        super(activity, root);
    }
}
