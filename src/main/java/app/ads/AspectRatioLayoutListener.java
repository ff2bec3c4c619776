/*
 * Keeps a view's height at 9/16 of its laid-out width; for example, 320 px wide gives 180 px high.
 */
package app.ads;

import android.view.View;

import anim.AnimEndAction;

/** Keeps a view's height at 9:16 of its width. */
public final class AspectRatioLayoutListener implements View.OnLayoutChangeListener {

  @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int width = right - left;
    int height = Math.round(width * 9f / 16f);
    // Writing only when the height differs lets the triggered layout settle instead of repeating.
    if (width > 0 && v.getLayoutParams().height != height) {
      v.getLayoutParams().height = height;
      v.post(new AnimEndAction(v, 5));
    }
  }
}
