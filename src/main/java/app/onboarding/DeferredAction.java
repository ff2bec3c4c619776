package app.onboarding;

import android.view.View;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/**
 * Deferred onboarding step. Mode 0 syncs the indicators with the pager after a restore; mode 2
 * hides the bottom bar once its fade-out has finished.
 */
public final class DeferredAction implements Runnable {

    public final OnboardingActivity activity;
    public final int mode;

    public DeferredAction(OnboardingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.updatePageIndicators(activity.pager.getCurrentItem(), false);
                break;
            default:
                activity.bottomBar.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
