package app.onboarding;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** Posted after a page is created, so a page created for the current position starts running. */
public final class ActivatePageRunnable implements Runnable {

    public final OnboardingActivity activity;
    public final int mode;

    public ActivatePageRunnable(OnboardingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        activity.activatePage();
    }
}
