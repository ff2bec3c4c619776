/*
 * Applies a font that arrives later onto a TextPaint, then passes the result on. On success
 * TextAppearance.applyTypefaceToPaint restyles the paint with the delivered typeface before the
 * wrapped listener hears of it, and the synchronous flag is kept as received. Failures are
 * forwarded unchanged and leave the paint as it was.
 */
package app.textappearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.util4.FontResultListener;

public final class PaintFontCallback extends FontResultListener {
   public final TextAppearance textAppearance;
   public final Context context;
   public final TextPaint paint;
   public final FontResultListener callback;

   public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint paint, FontResultListener callback) {
      this.textAppearance = textAppearance;
      this.context = context;
      this.paint = paint;
      this.callback = callback;
   }

   @Override
   public final void onFontRetrievalFailed(int reason) {
      this.callback.onFontRetrievalFailed(reason);
   }

   @Override
   public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
      Context context = this.context;
      TextPaint paint = this.paint;
      this.textAppearance.applyTypefaceToPaint(context, paint, typeface);
      this.callback.onFontRetrieved(typeface, fontResolvedSynchronously);
   }
}
