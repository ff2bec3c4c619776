package app.onboarding;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** Posted after a page is created, so a page created for the current position starts running. */
public final class Animator2 implements Runnable {

    public final OnboardingActivity activity;
    public final int mode;

    public Animator2(OnboardingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        activity.activatePage();
    }
}
