/*
 * Paints a fixed backdrop by layering onto the bounds: two vertical linear gradients fill the
 * upper and lower halves, a translucent radial glow covers the upper right, and a thin midline
 * band and three flat rectangles are drawn in solid colours. One anti-aliased Paint, held in
 * target, is reused for every layer, so its shader has to be set or cleared before each draw.
 * MODE_BACKDROP is the only mode handled; for any other mode draw paints nothing and getOpacity
 * reports UNKNOWN.
 */
package overlay;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Paints a gradient backdrop (the game picture behind MergeScene).
 */
public final class BannerDrawable extends Drawable {

    private static final int MODE_BACKDROP = 0;

    public final int mode;
    /**
     * Typed as Object but holds the Paint; draw casts it, so it must stay a Paint while mode is
     * MODE_BACKDROP.
     */
    public final Object target;

    public BannerDrawable() {
        mode = MODE_BACKDROP;
        target = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        switch (mode) {
            case MODE_BACKDROP: {
                float w = getBounds().width();
                float h = getBounds().height();
                Paint p = (Paint) target;

                // Each half gets a gradient spanning only its own height. For example, with h =
                // 1000 the top gradient runs from 0 to 500 and the bottom one from 500 to 1000, so
                // neither is stretched over the full height.
                p.setShader(new LinearGradient(0, 0, 0, h * 0.5f, 0xFF2C3A48, 0xFF1B2530, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h * 0.5f, p);
                p.setShader(new LinearGradient(0, h * 0.5f, 0, h, 0xFF3A3626, 0xFF24221A, Shader.TileMode.CLAMP));
                canvas.drawRect(0, h * 0.5f, w, h, p);

                float TotalB = w * 0.3f;
                // The glow is centred at (0.72w, 0.28h) with a radius of 30% of the width, fading
                // from alpha 0x38 to 0. CLAMP keeps everything beyond the radius fully
                // transparent, so drawing the whole rect tints only the circle.
                p.setShader(new RadialGradient(w * 0.72f, h * 0.28f, TotalB, (0x38 << 24) | 0xFFB060, (0x00 << 24) | 0xFFB060, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h, p);

                // The shader must be cleared here; while a shader is set the paint ignores
                // setColor, and the solid shapes would be painted with the radial gradient.
                p.setShader(null);
                p.setColor(0x12FFFFFF);
                // A band 0.6% of the height, centred on the midline; with h = 1000 it spans 497 to
                // 503.
                canvas.drawRect(0, h * 0.5f - h * 0.003f, w, h * 0.5f + h * 0.003f, p);
                p.setColor(0xFF2A2D31);
                canvas.drawRect(w * 0.12f, h * 0.60f, w * 0.22f, h * 0.72f, p);
                canvas.drawRect(w * 0.75f, h * 0.62f, w * 0.83f, h * 0.70f, p);
                p.setColor(0xFF34383D);
                canvas.drawRect(w * 0.45f, h * 0.55f, w * 0.58f, h * 0.76f, p);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        switch (mode) {
            case MODE_BACKDROP:
                // Reported as opaque because the two half-height rects cover the whole bounds with
                // colours whose alpha is 0xFF.
                return PixelFormat.OPAQUE;
            default:
                return PixelFormat.UNKNOWN;
        }
    }

    @Override
    public void getOutline(Outline outline) {
        switch (mode) {
            default:
                super.getOutline(outline);
                return;
        }
    }
}
