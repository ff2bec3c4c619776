/*
 * Reads a text style resource into fields and applies them to a TextPaint, loading a custom font
 * resource when one is named. The constructor captures size, colors, style, family, font resource
 * and shadow values, and resolveTypeface fills in a fallback from the family name or a generic
 * family. Fonts load either synchronously through getFontTypeface or through fetchFontAsync and
 * FontApplyCallback. Both paths set fontLoaded, after which typeface is returned as is.
 * applyFontToPaint chooses between them, showing a fallback typeface first when the font is not
 * yet available.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.tasks.FontCallback;
import app.tasks.TypefaceCompat;
import app.trial.TrialUtils;
import app.util4.AppUtils;
import app.util4.FontResultListener;

import inc.trilokia.gfxtool.R;

public final class TextAppearance {
   public final ColorStateList shadowColor;
   public final float shadowDx;
   public final float shadowDy;
   public final float shadowRadius;
   public float textSize;
   public ColorStateList textColor;
   public final int textStyle;
   public final float letterSpacing;
   public final int fontFamily;
   public final int fontResId;
   public final String fontFamilyName;
   public final boolean hasLetterSpacing;
   public Typeface typeface;
   public boolean fontLoaded = false;

   public TextAppearance(Context context, int styleRes) {
      TypedArray attributes = context.obtainStyledAttributes(styleRes, R.styleable.TextAppearance);
      // Attribute indices follow R.styleable.TextAppearance. A missing size yields 0, which
      // applyTypefaceToPaint later sets on the paint as is.
      this.textSize = attributes.getDimension(0, 0.0F);
      this.textColor = TrialUtils.readColorStateList(context, attributes, 3);
      TrialUtils.readColorStateList(context, attributes, 4);
      TrialUtils.readColorStateList(context, attributes, 5);
      this.textStyle = attributes.getInt(2, 0);
      // The family code defaults to 1, which resolveTypeface maps to SANS_SERIF.
      this.fontFamily = attributes.getInt(1, 1);
      byte fontIndex;
      // Index 12 wins over 10 when present, and the chosen index supplies both the resource id and
      // the family name string.
      if (attributes.hasValue(12)) {
         fontIndex = 12;
      } else {
         fontIndex = 10;
      }

      // A resource id of 0 means no font resource. isFontCached then returns false, and
      // fetchFontAsync marks the font loaded without making a request.
      this.fontResId = attributes.getResourceId(fontIndex, 0);
      this.fontFamilyName = attributes.getString(fontIndex);
      attributes.getBoolean(14, false);
      this.shadowColor = TrialUtils.readColorStateList(context, attributes, 6);
      this.shadowDx = attributes.getFloat(7, 0.0F);
      this.shadowDy = attributes.getFloat(8, 0.0F);
      this.shadowRadius = attributes.getFloat(9, 0.0F);
      attributes.recycle();
      // Letter spacing comes from a second styleable. hasLetterSpacing records whether the
      // attribute is present, so an explicit 0 still overrides the paint's spacing.
      TypedArray fontAttributes = context.obtainStyledAttributes(styleRes, R.styleable.TextAppearanceFont);
      this.hasLetterSpacing = fontAttributes.hasValue(0);
      this.letterSpacing = fontAttributes.getFloat(0, 0.0F);
      fontAttributes.recycle();
   }

   public final void resolveTypeface() {
      // An already set typeface is kept. Otherwise the family name is tried first, with textStyle
      // applied directly.
      if (this.typeface == null) {
         String familyName = this.fontFamilyName;
         if (familyName != null) {
            this.typeface = Typeface.create(familyName, this.textStyle);
         }
      }

      // Only reached when no name gave a typeface: family 1 gives SANS_SERIF, 2 gives SERIF, 3
      // gives MONOSPACE and any other value gives DEFAULT. The result is then re-created with
      // textStyle.
      if (this.typeface == null) {
         label36: {
            int family = this.fontFamily;
            if (family != 1) {
               if (family != 2) {
                  if (family != 3) {
                     this.typeface = Typeface.DEFAULT;
                     break label36;
                  }

                  this.typeface = Typeface.MONOSPACE;
                  break label36;
               }

               this.typeface = Typeface.SERIF;
            } else {
               this.typeface = Typeface.SANS_SERIF;
            }
         }

         int style = this.textStyle;
         this.typeface = Typeface.create(this.typeface, style);
      }
   }

   public final Typeface getFontTypeface(Context context) {
      // Once loaded, even after a failed attempt, the cached value is returned with no retry.
      if (this.fontLoaded) {
         return this.typeface;
      } else {
         // A restricted context skips loading and goes straight to the fallback.
         if (!context.isRestricted()) {
            try {
               Typeface font = TypefaceCompat.loadFontSync(context, this.fontResId);
               // Assigned before the null check, so a null result clears any earlier typeface and
               // lets resolveTypeface pick a fallback.
               this.typeface = font;
               if (font != null) {
                  this.typeface = Typeface.create(font, this.textStyle);
               }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
               // falls back to the family name or the generic typeface below
            } catch (Exception e) {
               Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
         }

         // Runs even after a successful load, where it leaves the set typeface untouched. It only
         // matters when loading failed or was skipped.
         this.resolveTypeface();
         this.fontLoaded = true;
         return this.typeface;
      }
   }

   public final boolean isFontCached(Context context) {
      Typeface font = null;
      int resId = this.fontResId;
      // Asks TypefaceCompat for the font with no callback. The result is true only for a nonzero
      // id, an unrestricted context and a non-null typeface coming back.
      if (resId != 0) {
         if (!context.isRestricted()) {
            font = TypefaceCompat.loadFont(context, resId, new TypedValue(), 0, null, false, true);
         }
      }

      return font != null;
   }

   public final void applyTextAppearance(Context context, TextPaint paint, FontResultListener callback) {
      this.applyFontToPaint(context, paint, callback);
      ColorStateList colors = this.textColor;
      int textColor;
      // The color is picked for the paint's drawableState, falling back to the list's default
      // color. With no list, a fixed color is used.
      if (colors != null) {
         textColor = colors.getColorForState(paint.drawableState, colors.getDefaultColor());
      } else {
         textColor = -16777216;
      }

      paint.setColor(textColor);
      colors = this.shadowColor;
      int shadowColor;
      if (colors != null) {
         shadowColor = colors.getColorForState(paint.drawableState, colors.getDefaultColor());
      } else {
         // With no shadow color list the shadow color is 0, but radius and offsets are still
         // applied.
         shadowColor = 0;
      }

      float radius = this.shadowRadius;
      float dx = this.shadowDx;
      float dy = this.shadowDy;
      paint.setShadowLayer(radius, dx, dy, shadowColor);
   }

   public final void applyFontToPaint(Context context, TextPaint paint, FontResultListener callback) {
      // When the font is already available it is applied at once. Otherwise the fallback typeface
      // is shown now, and PaintFontCallback reapplies the real font when fetchFontAsync delivers
      // it.
      if (this.isFontCached(context)) {
         this.applyTypefaceToPaint(context, paint, this.getFontTypeface(context));
      } else {
         this.resolveTypeface();
         this.applyTypefaceToPaint(context, paint, this.typeface);
         this.fetchFontAsync(context, new PaintFontCallback(this, context, paint, callback));
      }
   }

   public final void applyTypefaceToPaint(Context context, TextPaint paint, Typeface typeface) {
      Typeface adjusted = com.google.android.material.resources.TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
      if (adjusted != null) {
         typeface = adjusted;
      }

      // style bits the typeface itself lacks are faked on the paint
      int missingStyle = this.textStyle & ~typeface.getStyle();
      paint.setTypeface(typeface);
      boolean fakeBold;
      // Example: textStyle 3 on a typeface whose style is 1 gives missingStyle 2, so there is no
      // fake bold but a skew of -0.25.
      if ((missingStyle & 1) != 0) {
         fakeBold = true;
      } else {
         fakeBold = false;
      }

      paint.setFakeBoldText(fakeBold);
      float skewX = 0.0F;
      if ((missingStyle & 2) != 0) {
         skewX = -0.25F;
      }

      paint.setTextSkewX(skewX);
      // Size and letter spacing are set after the typeface on every call, whichever typeface was
      // passed in.
      paint.setTextSize(this.textSize);
      if (this.hasLetterSpacing) {
         paint.setLetterSpacing(this.letterSpacing);
      }

   }

   public final void fetchFontAsync(Context context, FontResultListener callback) {
      // A cached font goes through getFontTypeface, which also sets fontLoaded, so the callback
      // below then fires synchronously.
      if (this.isFontCached(context)) {
         this.getFontTypeface(context);
      } else {
         this.resolveTypeface();
      }

      int resId = this.fontResId;
      if (resId == 0) {
         this.fontLoaded = true;
      }

      // Delivered synchronously with fontResolvedSynchronously true when no load is needed.
      if (this.fontLoaded) {
         callback.onFontRetrieved(this.typeface, true);
      } else {
         try {
            FontCallback fontCallback = new FontApplyCallback(this, callback);
            if (context.isRestricted()) {
               // A restricted context reports code -4 through notifyFailureAsync instead of
               // attempting the load.
               fontCallback.notifyFailureAsync(-4);
               return;
            }

            TypefaceCompat.loadFont(context, resId, new TypedValue(), 0, fontCallback, false, false);
         } catch (Resources.NotFoundException e) {
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(1);
         } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
         }

      }
   }
}
