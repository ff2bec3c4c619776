/*
 * A Runnable with two actions on a MergeScene. Action 0 fades the scene's transient view to
 * transparent over 300 ms and fades the given view up to primaryAlpha. Any other action removes
 * the given view from contentLayer. The fade-out chains a second ViewRunnable with action 1 as its
 * end action, so the transient view is removed only after it becomes invisible.
 */
package overlay;

import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.cyvolio.overlay.MergeScene;

public final class ViewRunnable implements Runnable {

    public final MergeScene scene;

    public final View view;

    public final int action;

    public ViewRunnable(MergeScene scene, View view, int action) {
        this.action = action;
        this.scene = scene;
        this.view = view;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                // Captured in a local and handed to the end action, so the view that was fading is
                // the one removed even if transientView changes during the fade.
                View fading = this.scene.transientView;
                if (fading != null) {
                    fading.animate().alpha(0.0F).setDuration((long) 300).withEndAction(new ViewRunnable(this.scene, fading, 1)).start();
                }

                View blendInView = this.view;
                if (blendInView != null) {
                    blendInView.animate().alpha(this.scene.primaryAlpha).setDuration((long) 300).start();
                }
                break;
            }
            default: {
                blendOutViewView();
                break;
            }
        }
    }

    private void blendOutViewView() {
        ViewGroup layer = this.scene.contentLayer;
        View removed = this.view;
        layer.removeView(removed);
        // transientView is cleared only while it still refers to the removed view, so a newer
        // transient view set during the fade is kept.
        if (this.scene.transientView == removed) {
            this.scene.transientView = null;
        }
    }
}
