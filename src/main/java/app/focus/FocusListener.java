package app.focus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.onboarding.IntroPage;
import inc.trilokia.cyvolio.overlay.MergeScene;

/** Mode 4: when the intro page's typing animation ends, the title shows the plain full text.
 *  Mode 5: when a MergeScene focus animation starts, records the zoom and focus it starts from. */
public final class FocusListener extends AnimatorListenerAdapter {

    public final int mode;
    public final IntroPage page;
    public final CharSequence text;
    public final MergeScene scene;
    public final float[] start;

    public FocusListener(int mode, IntroPage page, CharSequence text) {
        this.mode = mode;
        this.page = page;
        this.text = text;
        this.scene = null;
        this.start = null;
    }

    public FocusListener(int mode, MergeScene scene, float[] start) {
        this.mode = mode;
        this.page = null;
        this.text = null;
        this.scene = scene;
        this.start = start;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (mode == 5) {
            start[0] = scene.zoom;
            start[1] = scene.focusX;
            start[2] = scene.focusY;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (mode == 4) page.titleView.setText(text);
    }
}
