package app.onboarding;

import androidx.activity.OnBackPressedCallback;

import app.tour.GuideOverlay;

/**
 * Back while a guided tour overlay is shown (mode 3): closes the tour instead of the screen.
 * clear() unregisters it once the overlay is gone.
 */
public final class OnboardingCleaner extends OnBackPressedCallback {
    public final GuideOverlay overlay;
    public final int mode;

    public OnboardingCleaner(GuideOverlay overlay, int mode) {
        super(true);
        this.overlay = overlay;
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
        overlay.dismiss();
    }

    public void clear() {
        remove();
    }
}
