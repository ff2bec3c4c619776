/*
 * An animator update listener that moves a MergeScene's zoom and focus point from the start array
 * (zoom, x and y at indices 0 to 2) toward fixed targets, reapplying the transform on every frame.
 */
package overlay;

import android.animation.ValueAnimator;

import inc.trilokia.cyvolio.overlay.MergeScene;

public final class SceneUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final MergeScene scene;
    public final float[] start;

    public final float targetZoom, targetX, targetY;

    public SceneUpdateListener(MergeScene scene, float[] start, float targetZoom, float targetX, float targetY) {
        this.scene = scene;
        this.start = start;
        this.targetZoom = targetZoom;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        MergeScene target = this.scene;

        // The animated value must be a Float fraction, or the cast fails. Each value is start +
        // (target - start) * fraction; for example, a zoom from 1 to 2 at fraction 0.25 gives
        // 1.25.
        float fraction = (Float) animator.getAnimatedValue();
        target.zoom = (this.targetZoom - this.start[0]) * fraction + this.start[0];
        target.focusX = (this.targetX - this.start[1]) * fraction + this.start[1];
        target.focusY = (this.targetY - this.start[2]) * fraction + this.start[2];
        target.applyTransform();
    }
}
