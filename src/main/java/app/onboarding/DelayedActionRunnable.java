/*
 * Carries out one delayed IntroPage step chosen by mode: retyping the title, showing the slide, or
 * hiding the dot view.
 */
package app.onboarding;

import android.view.View;

/**
 * Delayed steps of the IntroPage animation.
 */
public final class DelayedActionRunnable implements Runnable {

	@Override
	public final void run() {
        switch (mode) {
            case 0:
			IntroPage intro = owner;
			intro.typeText(intro.titleView.getText());
			break;
                case 1:
			IntroPage mockup = owner;
			// The slide is shown only while the page is animated and its shown flag is still
			// false.
			if (mockup.animated && !mockup.shown) {
				owner.setSlideVisible(true, true);
			}
			break;
            default:
			owner.dotView.setVisibility(View.GONE);
			break;
        }

	}

    public final IntroPage owner;
    public final int mode;

    public DelayedActionRunnable(IntroPage page, int mode) {
        this.mode = mode;
        owner = page;
    }

}
