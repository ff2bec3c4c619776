/*
 * Receives an asynchronous result, casts it to a Bitmap and hands it to the badge together with
 * the pattern's opacity and the blur radius fixed at construction.
 */
package app.badge;

import app.blur.BackgroundPattern;
import callback.StringConsumer;

// Hands a finished bitmap to the badge drawable.
public final class BitmapConsumer implements StringConsumer {
   public final BadgeDrawable badge;
   public final BackgroundPattern pattern;
   public final float blurRadiusPx;

   public BitmapConsumer(BadgeDrawable badge, BackgroundPattern pattern, float blurRadiusPx) {
      this.badge = badge;
      this.pattern = pattern;
      this.blurRadiusPx = blurRadiusPx;
   }

   @Override
   public final void accept(Object result) {
      // The cast throws ClassCastException if the result is anything other than a Bitmap.
      badge.setPatternBitmap((android.graphics.Bitmap) result, pattern.opacity, blurRadiusPx);
   }
}
