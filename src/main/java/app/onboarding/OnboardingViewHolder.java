/*
 * Holds an onboarding page's root view; the page object lives in pageStates.
 */
package app.onboarding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;

public final class OnboardingViewHolder extends ViewHolder {
    public OnboardingViewHolder(View view) {
        super(view);
    }
}
