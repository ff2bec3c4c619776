package app.onboarding;

import app.paint.BaseViewHolder;

import android.view.View;

/**
 * Holds only the page's root view. The page object is kept in the activity's holders.
 */
public final class OnboardingViewHolder extends BaseViewHolder {
    public OnboardingViewHolder(View view) {
        super(view);
    }
}
