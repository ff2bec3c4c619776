/*
 * Finishes a card move. When the card animation ends it detaches itself, and if the placement
 * allowed an arrow and the tour is still running, it stores the arrow's coordinates so the next
 * onDraw paints it.
 */
package app.tour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RevealEndListener extends AnimatorListenerAdapter {
    public final GuideOverlay overlay;
    public final boolean reveal;
    public final float targetX;
    public final float targetY;

    public RevealEndListener(GuideOverlay guideOverlay, boolean reveal, float targetX, float targetY) {
        this.overlay = guideOverlay;
        this.reveal = reveal;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        GuideOverlay guideOverlay = this.overlay;
        // Clearing the listener stops it from firing again on later animations of the same card.
        guideOverlay.card.animate().setListener(null);
        if (this.reveal && !guideOverlay.dismissed) {
            guideOverlay.arrowX = this.targetX;
            guideOverlay.arrowY = this.targetY;
            guideOverlay.invalidate();
        }
    }
}
