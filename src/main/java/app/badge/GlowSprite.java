/*
 * Renders a path's glow once into an alpha-only bitmap, then stamps that bitmap onto a canvas with
 * a tint. createGlow reads the glow parameters and the path from the shared AdRefresher's state
 * and extra fields and picks a strength from the reading. It then sizes the bitmap so the blur
 * fits and resolves the tint through GaugeReading.colorFor. draw later puts that tint and a
 * clamped alpha on the sprite's own paint, and with an ALPHA_8 bitmap the paint color supplies the
 * RGB.
 */
package app.badge;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.blur.BlurParams;
import app.paint.ColorSpec;

/**
 * A pre-rendered, blurred alpha mask of a path together with the color it is
 * tinted with when drawn.
 */
public final class GlowSprite {
    public final Bitmap bitmap;
    public final float x;
    public final float y;
    public final int color;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GlowSprite(Bitmap bitmap, float x, float y, int color) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.color = color;
    }

    /**
     * Blurs the path's stroke into a bitmap sized to contain the blur halo.
     * Returns null if the glow strength is zero or negative, or if the bitmap
     * would be empty or too large.
     */
    public static GlowSprite createGlow(AdRefresher state, GaugeReading reading, float blurRadius) {
        BlurParams params = (BlurParams) state.state;
        Path path = (Path) state.extra;
        // An idle reading or a negative override falls back to defaultStrength. Strength only
        // decides whether a sprite is made at all; it does not scale the bitmap.
        float strength = (reading.idle || params.strengthOverride < 0f) ? params.defaultStrength : params.strengthOverride;
        if (strength <= 0f) return null;

        ColorSpec fill = params.fillSpec;
        ColorSpec outline = params.outlineSpec;
        final float stroke = params.width;
        final boolean isOutline = outline != null;

        // Example: an outline of width 4 gives an emitterStroke of max(1.6, 3.6) = 3.6, and with
        // blurRadius 2 the blur is 3.6 * 2 * 1.7 = 12.24.
        final float emitterStroke = isOutline ? Math.max(1.6f, stroke * 0.9f) : 2.6f;
        final float widthMultiplier = 1.7f;
        final float proposedBlur = Math.max(1f, emitterStroke * blurRadius * widthMultiplier);

        final RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Continuing the example, the margin is 2 * 12.24 + 4 * 2 = 32.48 on every side, so path
        // bounds of 100 by 50 give a bitmap of ceil(164.96) = 165 by ceil(114.96) = 115.
        final float captureExtent = proposedBlur * 2f + (isOutline ? stroke * blurRadius : blurRadius * 2f);
        final int width = (int) Math.ceil(bounds.width() + captureExtent * 2f);
        final int height = (int) Math.ceil(bounds.height() + captureExtent * 2f);
        // Caps the mask at four million pixels, which is one byte each in ALPHA_8.
        if (width <= 0 || height <= 0 || (long) width * height > 4_000_000L) return null;

        final Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        final Canvas canvas = new Canvas(shadow);
        // Shifts drawing so the path's top-left corner lands captureExtent pixels inside the
        // bitmap; the sprite's x and y below undo this same shift.
        canvas.translate(captureExtent - bounds.left, captureExtent - bounds.top);

        final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setColor(Color.WHITE);
        mask.setMaskFilter(new BlurMaskFilter(proposedBlur, BlurMaskFilter.Blur.NORMAL));
        // An outline without a fill blurs only the stroke ring; every other case fills the shape
        // and also strokes it.
        mask.setStyle(isOutline && fill == null
                ? Paint.Style.STROKE
                : Paint.Style.FILL_AND_STROKE);
        mask.setStrokeWidth(isOutline ? stroke * 1.6f * blurRadius : blurRadius * 2f);
        mask.setStrokeCap(Paint.Cap.ROUND);
        mask.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path, mask);

        final int color = isOutline ? reading.colorFor(outline) : reading.colorFor(fill);
        return new GlowSprite(shadow, bounds.left - captureExtent, bounds.top - captureExtent, color);
    }

    /** Opacity of the glow, at most 1. */
    public static float effectiveAlpha(BlurParams params, boolean idle) {
        float strength = (idle || params.strengthOverride < 0f)
                ? params.defaultStrength
                : params.strengthOverride;
        // Uses the same strength choice as createGlow. Strength 1 with scale 0.8 gives 0.68, while
        // scale 2 would give 1.7 and is capped to 1.
        return Math.min(1f, strength * 0.85f * params.scale);
    }

    /** A non-zero {@code colorOverride} replaces the sprite's own color. */
    public void draw(Canvas canvas, float alpha, int colorOverride) {
        int finalColor = colorOverride != 0 ? colorOverride : color;
        paint.setColor(finalColor);
        // Alpha is clamped to [0, 1] before it is scaled to 0..255, so 1.3 becomes 255 and -0.2
        // becomes 0.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        paint.setAlpha(a);
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
