/*
 * Serves as a text view's background and paints one rounded bar per line inside its bounds. At
 * draw time it reads the view's minimum line count, line height and padding, so the bars follow
 * the current text settings. The last bar is cut to a fraction of the width. Alpha and the color
 * filter are both applied to the single fill paint.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** Draws rounded bars in place of a text view's lines as a loading placeholder. */
public final class LinePlaceholderDrawable extends Drawable {

  public final TextView textView;
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final float cornerRadius;
  public final float lastLineFraction;
  public final RectF rect = new RectF();

  public LinePlaceholderDrawable(TextView textView, int fillColor, float cornerRadius,
      float lastLineFraction) {
    this.textView = textView;
    this.cornerRadius = cornerRadius;
    this.lastLineFraction = lastLineFraction;
    fillPaint.setColor(fillColor);
  }

  @Override public void draw(Canvas canvas) {
    TextView tv = textView;
    // At least one bar is drawn, even when minLines is zero or unset.
    int lines = Math.max(1, tv.getMinLines());
    float lineHeight = tv.getLineHeight();
    // Bars take 62% of a line and are centered in it; for a 40 px line, a 24.8 px bar starts 7.6
    // px below the line's top.
    float barHeight = lineHeight * 0.62f;
    float left = getBounds().left + tv.getPaddingLeft();
    float fullWidth = getBounds().width() - tv.getPaddingLeft() - tv.getPaddingRight();
    float top = getBounds().top + tv.getPaddingTop();

    for (int i = 0; i < lines; i++) {
      float barTop = top + i * lineHeight + (lineHeight - barHeight) / 2f;
      // The last line is shortened to look like the end of a paragraph.
      float right = left + (i == lines - 1 ? fullWidth * lastLineFraction : fullWidth);
      rect.set(left, barTop, right, barTop + barHeight);
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
    }
  }

  @Override public void setAlpha(int alpha) {
    fillPaint.setAlpha(alpha);
  }

  @Override public void setColorFilter(android.graphics.ColorFilter cf) {
    fillPaint.setColorFilter(cf);
  }

  @Override public int getOpacity() {
    // Rounded corners and alpha leave transparent pixels, so the drawable is reported as
    // translucent.
    return PixelFormat.TRANSLUCENT;
  }
}
