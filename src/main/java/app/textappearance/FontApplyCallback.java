/*
 * Bridges a FontCallback result back into a TextAppearance and on to a FontResultListener. On
 * success the delivered typeface is re-created with the appearance's textStyle, stored as its
 * typeface and forwarded with fontResolvedSynchronously false. On failure only the reason is
 * forwarded. Both paths set fontLoaded first, so later lookups reuse the result.
 */
package app.textappearance;

import android.graphics.Typeface;

import app.tasks.FontCallback;
import app.util4.FontResultListener;

public final class FontApplyCallback extends FontCallback {
   public final TextAppearance textAppearance;
   public final FontResultListener callback;

   public FontApplyCallback(TextAppearance textAppearance, FontResultListener callback) {
      this.textAppearance = textAppearance;
      this.callback = callback;
   }

   @Override
   public final void onFontRetrievalFailed(int reason) {
      TextAppearance appearance = this.textAppearance;
      appearance.fontLoaded = true;
      this.callback.onFontRetrievalFailed(reason);
   }

   @Override
   public final void onFontRetrieved(Typeface typeface) {
      TextAppearance appearance = this.textAppearance;
      typeface = Typeface.create(typeface, appearance.textStyle);
      appearance.typeface = typeface;
      appearance.fontLoaded = true;
      this.callback.onFontRetrieved(typeface, false);
   }
}
