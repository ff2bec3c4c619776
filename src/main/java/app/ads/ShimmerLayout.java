/*
 * Paints a soft white band that sweeps over the layout's children while an endless 1.3 s linear
 * animator runs. During drawing, progress (0 to 1) sets the band's position. When the animator is
 * stopped, the children draw normally. The animator starts on attach and is cancelled on detach.
 * showPlaceholder blanks a text view and backs it with a LinePlaceholderDrawable.
 */
package app.ads;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import listener.AnimUpdateListener;

import app.badge.BaseActivity;

/**
 * Shimmer placeholder layout.
 * Draws a moving gradient over its children while the animation runs.
 */
public final class ShimmerLayout extends FrameLayout {

  public final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Matrix shimmerMatrix = new Matrix();
  public final ValueAnimator shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
  public float progress;

  public ShimmerLayout(BaseActivity context) {
    super(context);
    Configuration cfg = getResources().getConfiguration();
    boolean dark = (cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK)
        == Configuration.UI_MODE_NIGHT_YES;
    // The band peaks at about 12% white in dark mode (alpha 0x1F) and 60% in light mode (alpha
    // 0x99).
    int transparentMiddle = dark ? 0x1FFFFFFF : 0x99FFFFFF;
    // The gradient spans 0 to 1 on x, so the matrix in dispatchDraw can scale it to any band
    // width.
    shimmerPaint.setShader(new LinearGradient(
        0, 0, 1, 0,
        new int[] { 0x00FFFFFF, transparentMiddle, 0x00FFFFFF },
        null,
        Shader.TileMode.CLAMP));
    // SRC_ATOP keeps the band only where children drew, so empty areas stay untinted.
    shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

    shimmerAnimator.setDuration(1300);
    shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
    shimmerAnimator.setInterpolator(new LinearInterpolator());
    shimmerAnimator.addUpdateListener(new AnimUpdateListener(12, this));
  }

  public static void showPlaceholder(TextView textView, int color, float cornerRadius,
      float lastLineFraction) {
    if (textView == null) return;
    // Clearing the text leaves only the bars visible.
    textView.setText(null);
    textView.setVisibility(View.VISIBLE);
    textView.setBackground(new LinePlaceholderDrawable(
        textView, color, cornerRadius, lastLineFraction));
  }

  @Override public void dispatchDraw(Canvas canvas) {
    if (!shimmerAnimator.isRunning()) {
      super.dispatchDraw(canvas);
      return;
    }
    int w = getWidth();
    int h = getHeight();
    // The offscreen layer makes SRC_ATOP composite against the children alone, not against what
    // lies beneath the layout.
    int saved = canvas.saveLayer(0, 0, w, h, null);
    super.dispatchDraw(canvas);
    float shimmerW = w * 0.4f;
    shimmerMatrix.setScale(shimmerW, 1f);
    // The band moves from fully off the left edge to fully off the right; with w = 1000, shimmerW
    // is 400 and x runs from -400 at progress 0 to 1000 at progress 1.
    shimmerMatrix.postTranslate(-shimmerW + progress * (w + shimmerW), 0f);
    shimmerPaint.getShader().setLocalMatrix(shimmerMatrix);
    canvas.drawRect(0, 0, w, h, shimmerPaint);
    canvas.restoreToCount(saved);
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // From API 26, when system animations are disabled, the animator is not started and the
    // placeholder stays static.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        || ValueAnimator.areAnimatorsEnabled()) {
      shimmerAnimator.start();
    }
  }

  @Override public void onDetachedFromWindow() {
    // The animator repeats without end, so it must be cancelled once the view leaves the window.
    shimmerAnimator.cancel();
    super.onDetachedFromWindow();
  }
}
