package app.focus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.onboarding.IntroPage;

/** Mode 4: when the intro page's typing animation ends, the title shows the plain full text. */
public final class FocusListener extends AnimatorListenerAdapter {

    public final int mode;
    public final IntroPage page;
    public final CharSequence text;

    public FocusListener(int mode, IntroPage page, CharSequence text) {
        this.mode = mode;
        this.page = page;
        this.text = text;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        page.titleView.setText(text);
    }
}
