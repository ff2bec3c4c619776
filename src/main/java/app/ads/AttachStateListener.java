package app.ads;


import android.view.View;

import com.google.android.gms.ads.AdView;





/** Attach-state listener whose behaviour depends on the kind of target it was created for. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {

  /** Selects which kind of target this listener handles. */
  public final int type;
  public final Object target;

  /**
   * type decides how target is cast: 0 AdView (resumed while attached, paused when detached), 1 View.
   * A mismatched pair throws ClassCastException.
   */
  public AttachStateListener(int type, Object target) {
    this.type = type;
    this.target = target;
  }

  @Override public void onViewAttachedToWindow(View v) {
    switch (type) {
      case 0:
        ((AdView) target).resume();
        return;
      case 1: {
        View view = (View) target;
        // The listener removes itself, so insets are requested only on the first attach.
        view.removeOnAttachStateChangeListener(this);
        view.requestApplyInsets();
        return;
      }
      // Other types do nothing on attach.
      default:
        return;
    }
  }

  @Override public void onViewDetachedFromWindow(View v) {
    switch (type) {
      case 0:
        ((AdView) target).pause();
        return;
      // Type 1 has nothing to undo, because it already removed itself on attach.
      case 1:
        break;
      default:
        break;
    }
  }
}
