/*
 * A Runnable that performs one step on a MergeScene, chosen by kind. Kind 0 starts a reveal
 * animation on the current side's view; 1 cancels any running animation and starts a focus zoom
 * toward a target view while taking over the touch stream; 2 calls setFocus(true); 3 crossfades
 * in; and any other value crossfades out. Both animating cases store their AnimatorSet in
 * scene.animatorSet, which is how case 1 finds and cancels an earlier animation.
 */
package overlay;

import android.animation.AnimatorSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

import inc.trilokia.cyvolio.overlay.MergeScene;

public final class SceneRunnable implements Runnable {

    public final MergeScene scene;

    public final int kind;

    public SceneRunnable(MergeScene scene, int kind) {
        this.kind = kind;
        this.scene = scene;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                View selected;
                // The current side's view is secondaryView when alternate is set, otherwise
                // primaryView. If that side has none, the fallback is transientView and then
                // overlayView.
                if (scene.alternate) {
                    selected = scene.secondaryView;
                } else {
                    selected = scene.primaryView;
                }
                View view;
                if (selected != null) {
                    view = selected;
                } else {
                    view = scene.transientView;
                    if (view == null) {
                        view = scene.overlayView;
                    }
                }
                if (view != null) {
                    // The end runnable receives selected, which is null when a fallback view was
                    // used; ViewRunnable then fades out the transient view but animates no view
                    // in.
                    AnimatorSet animation = scene.createRevealAnimator(view, 0L, new ViewRunnable(scene, selected, 0));
                    scene.animatorSet = animation;
                    animation.start();
                }
                break;
            }
            case 1: {
                View target;
                // If the scene is active and has a transitionView, that view is the target.
                // Otherwise the target is the current side's view, or overlayView when that side
                // has none. Short-circuit evaluation skips reading transitionView when the scene
                // is inactive.
                if (!scene.active || (target = scene.transitionView) == null) {
                    boolean second = scene.alternate;
                    if ((second ? scene.secondaryView : scene.primaryView) != null) {
                        if (second) {
                            target = scene.secondaryView;
                        } else {
                            target = scene.primaryView;
                        }
                    } else {
                        target = scene.overlayView;
                    }
                }
                if (target != null) {
                    // Any running animation, such as the reveal, is cancelled before the views are
                    // reset, so it does not keep driving the scene alongside the focus animation.
                    AnimatorSet running = scene.animatorSet;
                    if (running != null) {
                        running.cancel();
                    }
                    scene.removeTransientView();
                    scene.resetViews(scene.alternate);
                    // Setting dragging and blocking interception by the parent keeps the following
                    // touch events with the scene.
                    scene.dragging = true;
                    scene.getParent().requestDisallowInterceptTouchEvent(true);
                    scene.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    float[] focus = scene.computeFocusTransform(target);
                    scene.animatorSet = new AnimatorSet();
                    scene.animatorSet.play(scene.createFocusAnimator(focus[0], focus[1], focus[2]));
                    scene.animatorSet.start();
                }
                break;
            }
            case 2: {
                scene.setFocus(true);
                break;
            }
            case 3: {
                scene.crossfade(true);
                break;
            }
            default: {
                scene.crossfade(false);
                break;
            }
        }
    }
}
