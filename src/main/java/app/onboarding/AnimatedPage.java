package app.onboarding;

import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.ArrayList;

/**
 * Base for the onboarding pages. While the entry animation is pending, registered views are
 * hidden and faded in one after another when the page is shown.
 */
public abstract class AnimatedPage {
	public final OnboardingActivity activity;
	/**
	 * Holds views hidden by prepareView until the next onShow fades them in.
	 */
	public final ArrayList animatedViews;
	public final View root;
	public boolean animated;
	public boolean wasShown;

	public AnimatedPage(OnboardingActivity activity, View root) {
		this.activity = activity;
		animatedViews = new ArrayList();
		this.root = root;
	}

	/** Pre-hide a view for the entry fade-in; recorded for scheduling from onShow. */
	public final void prepareView(View view) {
		// Does nothing when entry animation is off or the view is null, so optional views can be
		// passed unchecked.
		if (!activity.animateIntro || view == null) {
			return;
		}
		view.setAlpha(0f);
		animatedViews.add(view);
	}

	public final void prepareChildren(ViewGroup parent) {
		if (parent == null) return;
		for (int i = 0; i < parent.getChildCount(); i++) {
			prepareView(parent.getChildAt(i));
		}
	}

	public long getBaseDelay() {
		return 120;
	}

	public void onShow(boolean initial) {
		for (int i = 0; i < animatedViews.size(); i++) {
			View v = (View) animatedViews.get(i);
			// Views fade in one after another, for example at 120, 190 and 260 ms with the base
			// delay.
			long delay = getBaseDelay() + i * 70L;
			OnboardingActivity.fadeIn(activity, v, delay);
		}
		// Cleared so later shows do not fade the views again.
		animatedViews.clear();
	}

	public void onPause() {
	}
}
