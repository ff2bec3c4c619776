/*
 * Recomputes a FastScroller's scrollbar geometry on every scroll event of its RecyclerView. An
 * axis needs a bar only when its content range exceeds the view size and that size is at least the
 * scroller's minimum range. For each axis that needs a bar, the thumb center and length are
 * written back into the scroller's fields. If either bar is needed, the scroller is set to state 1
 * when it is in state 0 or 1; if neither is needed, it is returned to state 0.
 */
package app.paint;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollerScrollListener extends ScrollListener {
    public final FastScroller fastScroller;

    public FastScrollerScrollListener(FastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
        int verticalOffset = recyclerView.computeVerticalScrollOffset();
        FastScroller fastScroller = this.fastScroller;
        int scrollbarLength = fastScroller.scrollbarMinimumRange;
        int computeVerticalScrollRange = fastScroller.recyclerView.computeVerticalScrollRange();
        int viewHeight = fastScroller.recyclerViewHeight;
        fastScroller.needVerticalScrollbar = computeVerticalScrollRange - viewHeight > 0 && viewHeight >= scrollbarLength;
        int computeHorizontalScrollRange = fastScroller.recyclerView.computeHorizontalScrollRange();
        int viewWidth = fastScroller.recyclerViewWidth;
        boolean checkHorizontalScroll = computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= scrollbarLength;
        fastScroller.needHorizontalScrollbar = checkHorizontalScroll;
        boolean scrollbarVisible = fastScroller.needVerticalScrollbar;
        if (scrollbarVisible || checkHorizontalScroll) {
            if (scrollbarVisible) {
                float boxPosition = viewHeight;
                // The thumb center maps the viewport's midpoint, in content coordinates, down to
                // view size: with height 1000, range 4000 and offset 0 this gives (500 + 0) * 1000
                // / 4000 = 125.
                fastScroller.verticalThumbCenterY = (int) ((boxPosition / 2.0f + verticalOffset) * boxPosition / computeVerticalScrollRange);
                // The thumb length is the visible share of the content, capped at the view size:
                // 1000 * 1000 / 4000 = 250.
                fastScroller.verticalThumbHeight = Math.min(viewHeight, viewHeight * viewHeight / computeVerticalScrollRange);
            }
            if (fastScroller.needHorizontalScrollbar) {
                float boxPosition2 = viewWidth;
                fastScroller.horizontalThumbCenterX = (int) ((boxPosition2 / 2.0f + horizontalOffset) * boxPosition2 / computeHorizontalScrollRange);
                fastScroller.horizontalThumbWidth = Math.min(viewWidth, viewWidth * viewWidth / computeHorizontalScrollRange);
            }
            // Any other state is left unchanged; only states 0 and 1 are set to 1.
            if (fastScroller.state == 0 || fastScroller.state == 1) {
                fastScroller.setState(1);
                return;
            }
            return;
        }
        // The check skips a redundant setState call when the scroller is already in state 0.
        if (fastScroller.state != 0) {
            fastScroller.setState(0);
        }
    }
}
