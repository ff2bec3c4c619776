package app.badge;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * One listener serves several animators; kind picks the branch and fixes the expected types of
 * target and payload. Kind 1 counts a TextView up through an IntFormatter.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
  public final int kind;
  public final Object target;
  public final Object payload;

  public AnimatorUpdateDispatcher(int kind, Object target, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    switch (kind) {
      case 1:
        {
          var textView = (TextView) target;
          IntFormatter format = (IntFormatter) payload;
          // The animator must yield Integer values, as from ValueAnimator.ofInt, or this cast
          // fails.
          textView.setText(format.of((int) animation.getAnimatedValue()));
          return;
        }
      default:
        return;
    }
  }
}
