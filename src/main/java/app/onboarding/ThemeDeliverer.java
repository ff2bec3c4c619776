package app.onboarding;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import webkit.WebViewMessageHandler;

/**
 * Hands the tweak profile to the onboarding screen on the main thread and relabels the cards.
 * Mode 0 delivers the loaded profile, mode 1 the profile after a tweak was switched on.
 */
public final class ThemeDeliverer implements Runnable {

    public final OnboardingActivity activity;
    public final WebViewMessageHandler profile;
    public final int mode;

    public ThemeDeliverer(OnboardingActivity activity, WebViewMessageHandler profile, int mode) {
        this.activity = activity;
        this.profile = profile;
        this.mode = mode;
    }

    @Override
    public final void run() {
        activity.profileStore = profile;
        activity.refreshStates();
    }
}
