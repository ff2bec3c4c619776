/*
 * Snaps a view to a fixed alpha and vertical translation when run. slideFadeIn passes it as the
 * animation end action, so the view lands exactly on the resting values it captured before the
 * slide began.
 */
package app.badge;

import android.view.View;

public final class AlphaTranslateRunnable implements Runnable {

    public final View view;
    public final float targetAlpha;
    public final float targetTranslationY;

    public AlphaTranslateRunnable(View view, float alpha, float translationY) {
        this.view = view;
        this.targetAlpha = alpha;
        this.targetTranslationY = translationY;
    }


                @Override
                public final void run() {
                    View view = this.view;
                    // Both values are set directly, not animated, so the view ends on them even if
                    // the animation stopped short.
                    view.setAlpha(targetAlpha);
                    view.setTranslationY(targetTranslationY);
                }


}
