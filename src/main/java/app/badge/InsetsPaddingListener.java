package app.badge;

import Q.A0_2;

import android.view.View;

public final class InsetsPaddingListener implements Q.p_2 {
    public final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    /**
     * Base padding is kept, so each insets pass adds to it instead of to the previous result.
     */
    public InsetsPaddingListener(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public A0_2 f(View view, A0_2 windowInsets) {
        Q.w0_2 impl = windowInsets.a;
        I.c_2 bars = impl.h(647);
        I.c_2 ime = impl.h(8);
        // Bottom takes the larger of the two bottom insets, not their sum.
        view.setPadding(paddingLeft + bars.a,
                paddingTop + bars.b,
                paddingRight + bars.c,
                paddingBottom + Math.max(bars.d, ime.d));
        // Consumed, so children don't pad for the same insets again.
        return A0_2.b;
    }
}
