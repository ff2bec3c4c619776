/*
 * Insets listener that keeps a view's own padding as a fixed base, sets the padding to that base
 * plus the current insets on every dispatch, and then consumes the insets. Because the base never
 * changes, repeated dispatches replace the padding instead of growing it.
 */
package app.badge;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public InsetsPaddingListener(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets bars = windowInsets.getInsets(647);
        Insets ime = windowInsets.getInsets(8);
        // The bottom takes the larger of bars.bottom and ime.bottom rather than their sum.
        // Example: 48 and 300 give a bottom padding of base plus 300.
        view.setPadding(paddingLeft + bars.left,
                paddingTop + bars.top,
                paddingRight + bars.right,
                paddingBottom + Math.max(bars.bottom, ime.bottom));
        // Consumed, so children don't pad for the same insets again.
        return WindowInsetsCompat.CONSUMED;
    }
}
