/*
 * Serves two SummaryPage views through a single listener, chosen by action. Action 0 runs the
 * count span's animation on the action text with no delay. Any other value triggers a haptic, one
 * ring pulse, emblem reading when the emblem is visible, and a 3 s hide.
 */
package app.onboarding;

import android.view.View;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

public final class PageClickListener implements View.OnClickListener {

    public final int action;
    public final SummaryPage page;

    public PageClickListener(SummaryPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                page.countSpan.animateTo(page.actionView, 1, 0L);
                break;
            default:
                OnboardingActivity.performHaptic(page.footerView);
                page.pulseRings(1);
                var emblemView = page.emblemView;
                if (emblemView.getVisibility() == View.VISIBLE) emblemView.maybeStartReading();
                page.scheduleHide(3000L);
                break;
        }
    }
}
