/*
 * Keeps the scroll view's bottom padding equal to the observed view's height plus 36 dp, so the
 * last scrolled content can move clear of that view. It recalculates on every layout pass of the
 * view it is attached to.
 */
package app.badge;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class PaddingLayoutListener implements View.OnLayoutChangeListener {

        public final BackendSetupBase host;
                public final NestedScrollView scrollView;

    public PaddingLayoutListener(BackendSetupBase host, NestedScrollView scrollView) {
            this.host = host;
            this.scrollView = scrollView;
        }

                @Override
                public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    BackendSetupBase thisActivity = this.host;
                    // Height is measured from the new bounds. If dpToPx(36) returns 108, then a
                    // view 120 px tall gives 228 px of padding.
                    int newPaddingBottom = thisActivity.dpToPx(36) + (bottom - top);
                    View parentView = this.scrollView;

                    // setPadding requests a new layout, so padding is only set when it changes;
                    // otherwise every layout pass would trigger another one.
                    if (parentView.getPaddingBottom() != newPaddingBottom) {
                        parentView.setPadding(parentView.getPaddingLeft(), parentView.getPaddingTop(), parentView.getPaddingRight(), newPaddingBottom);
                    }
                }


}
