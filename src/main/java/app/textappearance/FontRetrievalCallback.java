/*
 * Listens for a font result and clears the pending flag on the FontTarget held by the holder, but
 * only while not cancelled and only when that target matches the typeface being checked.
 */
package app.textappearance;

import android.graphics.Typeface;

import app.typography.FontTarget;
import app.util4.FontResultListener;

import webkit.WebViewMessageHandler;

public final class FontRetrievalCallback extends FontResultListener {
   public final Typeface typeface;
   public final WebViewMessageHandler holder;
   /**
    * Once set true, both callbacks return without touching the target.
    */
   public boolean cancelled;

   public FontRetrievalCallback(WebViewMessageHandler holder, Typeface typeface) {
      this.typeface = typeface;
      this.holder = holder;
   }

   @Override
   public final void onFontRetrievalFailed(int reason) {
      if (!this.cancelled) {
         FontTarget target = (FontTarget)this.holder.target;
         // Failure checks the typeface captured at construction, while success checks the
         // delivered one.
         if (target.matchesTypeface(this.typeface)) {
            target.setPending(false);
         }
      }

   }

   @Override
   public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
      if (!this.cancelled) {
         FontTarget target = (FontTarget)this.holder.target;
         if (target.matchesTypeface(typeface)) {
            target.setPending(false);
         }
      }

   }
}
