/*
 * Reacts to view layout changes in a way chosen by kind, casting target to the type that kind
 * expects. Kind 1 resizes a navigation item's overlay drawable to its anchor view's drawing
 * rectangle. Any other kind except 0 records the laid-out view's screen x position and visible
 * display frame into a shared window position object.
 */
package app.layout2;

import navigation.NavigationItemBase;
import overlay.OverlayDrawable;
import window.WindowPosition;

import android.graphics.Rect;
import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                throw null;
            case 1: {
                NavigationItemBase self = (NavigationItemBase) target;
                View target = self.anchorView;
                // Invisible anchors and items without an overlay are skipped, so in those cases
                // the drawable keeps its last bounds.
                if (target.getVisibility() != View.VISIBLE) {
                    return;
                }
                OverlayDrawable overlay = self.overlayDrawable;
                if (overlay == null) {
                    return;
                }
                Rect rect = new Rect();
                // getDrawingRect gives the view's own scrolled coordinates and size, not its
                // position within the parent.
                target.getDrawingRect(rect);
                overlay.setBounds(rect);
                overlay.updateAnchor(target, null);
                return;
            }
            default: {
                WindowPosition wp = (WindowPosition) target;
                int[] location = new int[2];
                // Only the x coordinate is kept and location[1] is unused; the frame is written
                // into the existing visibleFrame rect rather than a new one.
                view.getLocationOnScreen(location);
                wp.screenX = location[0];
                view.getWindowVisibleDisplayFrame(wp.visibleFrame);
            }
        }
    }
}
