package app.onboarding;

import androidx.activity.OnBackPressedCallback;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** Back on the onboarding screen: pages back one page, and leaves from the first page. */
public final class BackPressCallback extends OnBackPressedCallback {

    public final OnboardingActivity activity;
    public final int mode;

    public BackPressCallback(OnboardingActivity activity, int mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void handleOnBackPressed() {
        int position = activity.pager.getCurrentItem();
        if (position > 0) {
            activity.pager.setCurrentItem(position - 1);
            return;
        }
        // On the first page the callback steps aside so the default back leaves the screen.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
