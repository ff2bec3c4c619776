/*
 * Gathers colors, typefaces, bitmaps and corner settings once in a constructor, then uses them to
 * draw pieces of a card onto a Canvas. The context constructor reads theme colors and, when they
 * are given, an Edition's assets and a Backdrop's colors and badge. The int constructor takes
 * colors directly and leaves every optional asset null. drawCover shapes its square through
 * createRoundedPath, whose corners follow cornerRadii and cornerScale. getPatternBitmap builds
 * tiles at the size that drawPattern's scaling expects. The draw methods create their own Paint,
 * except drawLabel, which changes the caller's Paint.
 */
package app.render.text;

import app.blur.BackgroundPattern;
import app.blur.Backdrop;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EmblemMotion;
import app.blur.HeroCard;

import app.badge.BadgeDrawable;
import app.badge.FontPair;
import app.badge.FontResolver;
import app.badge.PatternDrawable;
import app.badge.ThemeHelper;
import app.badge.UiStyles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.Locale;

public final class CardRenderer {
    public final int colorIndex;
    public final float cornerScale;
    /**
     * Holds whatever EditionStore.loadSound returns for the edition, and is null when there is no
     * edition.
     */
    public final Object cache;
    public final int height;
    public final BadgeDrawable titleStyle;
    public final Typeface titleTypeface;
    public final int width;
    public final boolean hasAccent;
    public final int padding;
    public final int margin;
    public final int radius;
    public final int strokeWidth;
    public final String title;
    public final EmblemMotion subtitleStyle;
    public final int textColor;
    public final Typeface monoTypeface;
    public final Typeface boldTypeface;
    public final Typeface labelTypeface;
    public final String labelStyle;
    public final boolean boxed;
    /**
     * Per-corner cut sizes in the order top-left, top-right, bottom-right, bottom-left. Any
     * positive entry turns that corner into a chamfer in createRoundedPath, which reads exactly
     * four entries.
     */
    public final float[] cornerRadii;
    public final BackgroundPattern pattern;
    /**
     * Holds the edition preview, which getPatternBitmap returns for image-file patterns. It is
     * null when no edition was given.
     */
    public final Bitmap coverBitmap;
    public final Bitmap backgroundBitmap;
    public final Bitmap foregroundBitmap;
    /**
     * Holds the edition scrim, or 0 when a backdrop is given or there is no edition.
     */
    public final float alpha;

    /**
     * A non-null backdrop also needs a non-null edition, because its emblem is read in that
     * branch. Backdrop colors then replace the edition's text color, bitmaps and scrim.
     */
    public CardRenderer(Context context, Edition edition, Backdrop backdrop) {
        Context applicationContext = context.getApplicationContext();
        // hasAccent records whether the theme is dark. It later picks onAccent over onAccentLight.
        this.hasAccent = ThemeHelper.isDarkTheme(context);
        this.width = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845);
        this.padding = ThemeHelper.resolveColorAttr(context, android.R.attr.colorBackground);
        this.margin = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130969121);
        this.radius = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968836);
        this.strokeWidth = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130969123);
        // Falls back to a string resource when no edition is supplied.
        this.title = edition != null ? edition.label : context.getString(2132017523);
        Edition currentEdition = EditionStore.currentEdition(context);
        // The pattern comes from the currently stored edition, not from the edition argument.
        // Without a stored edition, ThemeHelper.buildPalette supplies it.
        this.pattern = currentEdition != null ? currentEdition.pattern : ThemeHelper.buildPalette(context);
        this.coverBitmap = edition == null ? null : EditionStore.loadPreview(applicationContext, edition);
        this.cache = edition == null ? null : EditionStore.loadSound(applicationContext, edition);
        HeroCard heroCard = backdrop == null ? null : backdrop.source;
        if (backdrop != null) {
            BadgeDrawable badgeDrawable = new BadgeDrawable(context, backdrop.tint);
            float density = context.getResources().getDisplayMetrics().density;
            // The scale factor is 1024 / (density × 328). At density 2.0 that is 1024 / 656, about
            // 1.56.
            badgeDrawable.setConfig(backdrop, edition.getEmblem(), (1080 - 56.0f) / (density * 328.0f));
            this.titleStyle = badgeDrawable;
            this.subtitleStyle = edition.getEmblem();
            this.colorIndex = backdrop.detail;
            this.textColor = backdrop.base;
            this.height = backdrop.ink;
            this.foregroundBitmap = null;
            this.backgroundBitmap = null;
            this.alpha = 0.0f;
        } else {
            this.titleStyle = null;
            this.subtitleStyle = null;
            this.colorIndex = 0;
            this.textColor = 0;
            // Text color precedence is the edition's own nonzero textColor, then onAccent in a
            // dark theme or onAccentLight otherwise. A theme attribute color is used when there is
            // no edition.
            this.height = edition != null ? edition.textColor != 0 ? edition.textColor : this.hasAccent ? edition.onAccent : edition.onAccentLight : ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968827);
            this.foregroundBitmap = edition == null ? null : EditionStore.loadIcon(applicationContext, edition);
            this.alpha = edition == null ? 0.0f : edition.scrim;
            // The logo is decoded, with 480 as the last argument, only when the edition names one.
            this.backgroundBitmap = (edition == null || edition.logo == null) ? null : EditionStore.decodeImage(applicationContext, edition, edition.logo, 480);
        }
        this.titleTypeface = UiStyles.resolveTypeface(context, heroCard);
        FontPair fontPair = heroCard != null ? FontResolver.resolve(context, heroCard) : null;
        this.monoTypeface = fontPair != null ? fontPair.secondary : Typeface.create("sans-serif-medium", Typeface.NORMAL);
        this.boldTypeface = fontPair != null ? fontPair.primary : Typeface.create("sans-serif", Typeface.NORMAL);
        String fontStyle = heroCard == null ? "medium" : heroCard.numbersStyle;
        // With a font pair, five numbersStyle values map onto the pair: "light" uses primary and
        // the other four use secondary. Any other value, or a missing pair, falls to the switch,
        // where "dots" and "pixels" reach the default.
        if (fontPair != null && ("medium".equals(fontStyle) || "condensed".equals(fontStyle) || "light".equals(fontStyle) || "dots".equals(fontStyle) || "pixels".equals(fontStyle))) {
            this.labelTypeface = "light".equals(fontStyle) ? fontPair.primary : fontPair.secondary;
        } else {
            switch (fontStyle) {
                case "condensed":
                    this.labelTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                    break;
                case "mono":
                    this.labelTypeface = Typeface.MONOSPACE;
                    break;
                case "light":
                    this.labelTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    break;
                default:
                    this.labelTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    break;
            }
        }
        // "caps" matches no case in drawLabel, so it gets the default uppercase rendering.
        this.labelStyle = heroCard == null ? "caps" : heroCard.labelStyle;
        this.boxed = heroCard != null && heroCard.cut;
        // The array is cloned so this renderer keeps its own copy. With no hero card all four
        // corners are 0, so hasCorners returns false.
        this.cornerRadii = heroCard == null ? new float[4] : heroCard.cutCorners.clone();
        this.cornerScale = heroCard != null ? heroCard.cornerRadius : 0.0f;
    }

    /**
     * Returns true as soon as one entry is positive, meaning at least one corner is chamfered.
     */
    public final boolean hasCorners() {
        for (float corner : this.cornerRadii) {
            if (corner > 0.0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a square of side size at x 64 and the given top. Its corner radius is 0.22 × size
     * unless cornerScale overrides it. A null bitmap fills the shape with color instead.
     */
    public final void drawCover(Canvas canvas, Bitmap bitmap, float top, float size, int color) {
        Path roundedPath = createRoundedPath(new RectF(64.0f, top, 64.0f + size, top + size), 0.22f * size);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (bitmap == null) {
            paint.setColor(color);
            canvas.drawPath(roundedPath, paint);
            return;
        }
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode);
        Matrix matrix = new Matrix();
        // Center-crop: the shorter side is scaled to size and the overflow is split evenly. For a
        // 200×100 bitmap and size 50, scale is 0.5 and the 100 px scaled width overflows by 50. So
        // x shifts to 64 − 25 = 39, while y stays at top.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(64.0f - (((bitmap.getWidth() * scale) - size) / 2.0f), top - (((bitmap.getHeight() * scale) - size) / 2.0f));
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        canvas.drawPath(roundedPath, paint);
    }

    /**
     * Leaves the caller's paint with a new text size, typeface and letter spacing; only skew is
     * reset. A caller that reuses the paint afterwards gets these values.
     */
    public final void drawLabel(Canvas canvas, String label, float x, float y, Paint paint) {
        paint.setTextSize(26.0f);
        paint.setTextSkewX(0.0f);
        paint.setTypeface(this.monoTypeface);
        paint.setLetterSpacing(0.1f);
        String upperCase = label.toUpperCase(Locale.getDefault());
        String text = upperCase;
        String style = this.labelStyle;
        // Styles with no case here, such as "caps", keep the defaults set above: uppercase text at
        // size 26 with monoTypeface and 0.1 spacing.
        switch (style) {
            case "wide":
                paint.setTypeface(this.boldTypeface);
                paint.setLetterSpacing(0.32f);
                break;
            case "mono":
                paint.setTypeface(Typeface.MONOSPACE);
                paint.setLetterSpacing(0.08f);
                break;
            // Only "plain" keeps the label's original case, and it draws at size 30.
            case "plain":
                paint.setLetterSpacing(0.01f);
                paint.setTextSize(30.0f);
                text = label;
                break;
            case "boxed":
                // The text is measured with the defaults set above, because "boxed" changes no
                // text settings. The box extends 20 px on either side of the text and 5 px beyond
                // its ascent and descent.
                float textWidth = paint.measureText(upperCase);
                float ascent = -paint.ascent();
                RectF rectF = new RectF(x, (y - ascent) - 5.0f, x + textWidth + 40.0f, paint.descent() + y + 5.0f);
                Paint.Style paintStyle = paint.getStyle();
                float previousStrokeWidth = paint.getStrokeWidth();
                // Stroke style and width are saved and restored, so the drawText below fills
                // normally and the caller's paint gets its old values back.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.5f);
                Path path = new Path();
                // When boxed is true, the top-right and bottom-left corners are cut diagonally by
                // 12.5 px. Otherwise cut is 0 and the path is a plain rectangle.
                float cut = this.boxed ? 12.5f : 0.0f;
                path.moveTo(rectF.left, rectF.top);
                path.lineTo(rectF.right - cut, rectF.top);
                path.lineTo(rectF.right, rectF.top + cut);
                path.lineTo(rectF.right, rectF.bottom);
                path.lineTo(rectF.left + cut, rectF.bottom);
                path.lineTo(rectF.left, rectF.bottom - cut);
                path.close();
                canvas.drawPath(path, paint);
                paint.setStyle(paintStyle);
                paint.setStrokeWidth(previousStrokeWidth);
                canvas.drawText(upperCase, x + 20.0f, y, paint);
                rectF.width();
                return;
            case "slant":
                paint.setTypeface(Typeface.create(this.monoTypeface, Typeface.ITALIC));
                // The skew is undone after drawing, below.
                paint.setTextSkewX(-0.12f);
                paint.setLetterSpacing(0.14f);
                break;
        }
        canvas.drawText(text, x, y, paint);
        paint.measureText(text);
        paint.setTextSkewX(0.0f);
    }

    /**
     * Tiles bitmap over rectF with REPEAT, anchored at the rect's top-left plus the offsets. A
     * null bitmap draws nothing.
     */
    public final void drawPattern(Canvas canvas, RectF rectF, Bitmap bitmap, float alphaScale, float offsetX, float offsetY) {
        if (bitmap == null) {
            return;
        }
        BackgroundPattern backgroundPattern = this.pattern;
        float tileSize = backgroundPattern.size * 2.5f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode);
        Matrix matrix = new Matrix();
        float scale = 1.0f;
        // Image-file patterns are scaled so one tile is size × 2.5 px wide. Generated tiles from
        // getPatternBitmap are already that size, so they stay at scale 1.
        if (backgroundPattern.isImageFile()) {
            scale = tileSize / bitmap.getWidth();
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(rectF.left + offsetX, rectF.top + offsetY);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // Alpha is opacity × alphaScale, capped at 1. For example, opacity 0.4 with alphaScale 1.5
        // gives 0.6, which becomes 153 of 255.
        paint.setAlpha(Math.round(Math.min(1.0f, backgroundPattern.opacity * alphaScale) * 255.0f));
        canvas.drawRect(rectF, paint);
    }

    /**
     * Returns null for no pattern and the edition preview for image-file patterns. Otherwise it
     * returns a generated tile of round(size × 2.5) px in the given color.
     */
    public final Bitmap getPatternBitmap(int color) {
        BackgroundPattern backgroundPattern = this.pattern;
        if (backgroundPattern.isNone()) {
            return null;
        }
        if (backgroundPattern.isImageFile()) {
            return this.coverBitmap;
        }
        return PatternDrawable.createPatternBitmap(backgroundPattern, Math.round(backgroundPattern.size * 2.5f), color);
    }

    // Corners with a cut size get a straight chamfer, the others a rounded curve.
    public final Path createRoundedPath(RectF rectF, float defaultRadius) {
        // halfSide caps every corner: roundRadius is at most half the shorter side and each cut at
        // most 0.6 of it. So two corners on one side never need more than that side's length.
        float halfSide = Math.min(rectF.width(), rectF.height()) / 2.0f;
        float scale = this.cornerScale;
        // A positive cornerScale, capped at 20 and multiplied by 2.5, replaces defaultRadius. For
        // example, cornerScale 30 gives 50, and an 80×80 rect then caps it at 40.
        float roundRadius = Math.min(halfSide, scale > 0.0f ? Math.min(20.0f, scale) * 2.5f : defaultRadius);
        float[] cuts = new float[4];
        for (int i = 0; i < 4; i++) {
            float corner = this.cornerRadii[i];
            // The cut is corner × 0.7 clamped to 8–16, times 2.5, then capped at 0.6 × halfSide.
            // For example, corner 10 gives 7, which is raised to 8, making 20 px; that stays under
            // the cap of 24 when halfSide is 40.
            cuts[i] = corner > 0.0f ? Math.min(0.6f * halfSide, Math.max(8.0f, Math.min(16.0f, corner * 0.7f)) * 2.5f) : 0.0f;
        }
        Path path = new Path();
        float left = rectF.left;
        float top = rectF.top;
        float right = rectF.right;
        float bottom = rectF.bottom;
        float topLeft = cuts[0] > 0.0f ? cuts[0] : roundRadius;
        float topRight = cuts[1] > 0.0f ? cuts[1] : roundRadius;
        float bottomRight = cuts[2] > 0.0f ? cuts[2] : roundRadius;
        float bottomLeft = cuts[3] > 0.0f ? cuts[3] : roundRadius;
        // The path runs clockwise from the end of the top-left corner. Each corner is a straight
        // line when it has a cut, or otherwise a quadratic curve through the rect corner.
        path.moveTo(left + topLeft, top);
        path.lineTo(right - topRight, top);
        if (cuts[1] > 0.0f) {
            path.lineTo(right, top + topRight);
        } else {
            path.quadTo(right, top, right, top + roundRadius);
        }
        path.lineTo(right, bottom - bottomRight);
        if (cuts[2] > 0.0f) {
            path.lineTo(right - bottomRight, bottom);
        } else {
            path.quadTo(right, bottom, right - roundRadius, bottom);
        }
        path.lineTo(left + bottomLeft, bottom);
        if (cuts[3] > 0.0f) {
            path.lineTo(left, bottom - bottomLeft);
        } else {
            path.quadTo(left, bottom, left, bottom - roundRadius);
        }
        path.lineTo(left, top + topLeft);
        if (cuts[0] > 0.0f) {
            path.lineTo(left + topLeft, top);
        } else {
            path.quadTo(left, top, left + roundRadius, top);
        }
        path.close();
        return path;
    }

    /**
     * Builds a plain renderer from explicit colors, with no edition, backdrop or hero card. So
     * pattern is NONE, every bitmap is null, labels use the "caps" default and no corner is cut.
     */
    public CardRenderer(int width, int height, int padding, int margin, int radius, int strokeWidth, boolean hasAccent) {
        this.hasAccent = hasAccent;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.margin = margin;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.title = "";
        this.titleStyle = null;
        this.subtitleStyle = null;
        this.colorIndex = 0;
        this.textColor = 0;
        Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        this.titleTypeface = mediumTypeface;
        this.monoTypeface = mediumTypeface;
        this.boldTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        this.labelTypeface = mediumTypeface;
        this.labelStyle = "caps";
        this.boxed = false;
        this.cornerRadii = new float[4];
        this.cornerScale = 0.0f;
        this.pattern = BackgroundPattern.NONE;
        this.coverBitmap = null;
        this.backgroundBitmap = null;
        this.foregroundBitmap = null;
        this.alpha = 0.0f;
        this.cache = null;
    }
}
