/*
 * Strokes one outline path that is rebuilt only when the bounds change, so draw always uses the
 * shape for the last bounds and draws nothing before bounds are first set. The shape is either a
 * rounded rectangle or a polygon with its top-right corner cut off, sized from the stroke width.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// Stroked outline, either rounded or with a chamfered top-right corner.
public final class BorderDrawable extends Drawable {

   public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Path path = new Path();
   public final float strokeWidth;
   public final boolean chamfered;

   public BorderDrawable(float strokeWidth, int color, boolean chamfered) {
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(strokeWidth);
      strokePaint.setColor(color);
      this.strokeWidth = strokeWidth;
      this.chamfered = chamfered;
   }

   @Override
   public final void draw(Canvas canvas) {
      canvas.drawPath(path, strokePaint);
   }

   @Override
   public final void setAlpha(int alpha) {
      strokePaint.setAlpha(alpha);
   }

   @Override
   public final void setColorFilter(ColorFilter filter) {
      strokePaint.setColorFilter(filter);
   }

   @Override
   public final int getOpacity() {
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public final void onBoundsChange(Rect bounds) {
      // Inset by half the stroke so the stroke centred on the path stays inside the bounds rather
      // than being clipped at the edges.
      float inset = strokeWidth / 2;
      float left = bounds.left + inset, top = bounds.top + inset;
      float right = bounds.right - inset, bottom = bounds.bottom - inset;
      path.reset();
      if (chamfered) {
         // The cut grows with the stroke: with strokeWidth 2 it runs from 12 px left of the right
         // edge on the top side to 12 px down the right side.
         float chamfer = strokeWidth * 6;
         path.moveTo(left, top);
         path.lineTo(right - chamfer, top);
         path.lineTo(right, top + chamfer);
         path.lineTo(right, bottom);
         path.lineTo(left, bottom);
         // Any other value takes the rounded branch, with corner radii of three stroke widths,
         // e.g. 6 px for a 2 px stroke.
         path.close();
      } else path.addRoundRect(left, top, right, bottom,
            strokeWidth * 3, strokeWidth * 3, Path.Direction.CW);
   }
}
