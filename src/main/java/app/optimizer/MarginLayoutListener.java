/*
 * Keeps view's start margin equal to the width of the view whose layout it watches plus 12 dp, so
 * view stays clear of it as that width changes.
 */
package app.optimizer;

import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class MarginLayoutListener implements View.OnLayoutChangeListener {
    public final TunerActivity activity;
    public final View view;

    public MarginLayoutListener(TunerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        String[] strArr = TunerActivity.TUNER_KEYS;
        TunerActivity activity = this.activity;
        activity.getClass();
        View view2 = this.view;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
        // i3 - i is right minus left, the new width; e.g. a width of 100 px with 12 dp = 36 px
        // gives a margin of 136.
        int iDpToPx = (i3 - i) + activity.dpToPx(12);
        // The layout params are reset only on a real change, because setLayoutParams requests a
        // new layout that would call this listener again.
        if (marginLayoutParams.getMarginStart() != iDpToPx) {
            marginLayoutParams.setMarginStart(iDpToPx);
            view2.setLayoutParams(marginLayoutParams);
        }
    }
}
