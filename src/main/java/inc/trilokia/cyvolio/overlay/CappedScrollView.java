/*
 * Lets a NestedScrollView grow with its content only up to maxHeight. onMeasure rewrites the
 * height spec to AT_MOST the cap before the normal measure runs, and setMaxHeight asks for a new
 * layout when the cap changes.
 */
package inc.trilokia.cyvolio.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class CappedScrollView extends NestedScrollView {
    public int maxHeight = Integer.MAX_VALUE;

    public CappedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    @Override // androidx.core.widget.NestedScrollView
    public final void onMeasure(int i, int i2) {
        int i3 = this.maxHeight;
        // MAX_VALUE means no cap, and the height spec passes through unchanged.
        if (i3 != Integer.MAX_VALUE) {
            int mode = View.MeasureSpec.getMode(i2);
            int size = View.MeasureSpec.getSize(i2);
            // Mode 0 is UNSPECIFIED, so the parent gave no height and the cap becomes the limit.
            if (mode == 0) {
                size = this.maxHeight;
            } else {
                size = Math.min(size, i3);
            }
            // Integer.MIN_VALUE is the AT_MOST mode, so an EXACTLY 800 spec with a cap of 500
            // becomes AT_MOST 500.
            i2 = View.MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE);
        }
        super.onMeasure(i, i2);
    }

    public void setMaxHeight(int i) {
        // Skipping equal values avoids a needless layout pass.
        if (this.maxHeight != i) {
            this.maxHeight = i;
            requestLayout();
        }
    }

    public CappedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
