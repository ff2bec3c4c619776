package transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** Fades onboarding pages as they slide out of the centre. */
public final class OnboardingPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public final void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance);
    }
}
