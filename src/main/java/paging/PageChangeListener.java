package paging;

import androidx.viewpager2.widget.ViewPager2;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** Keeps the onboarding indicators and the running page in step with the selected page. */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final OnboardingActivity activity;

    public PageChangeListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.updatePageIndicators(position, true);
        activity.activatePage();
    }
}
