/*
 * Paints a tinted plate in the shape ThemeConfig names, fitted to the drawable's bounds at each
 * draw. The Paints are set up once in the constructor, and draw reuses the same path and rect
 * rather than allocating new ones.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.color.ColorUtil;

/**
 * The icon plate behind styled icons: the edition's shape, tinted with the active colour when lit
 * (glow) and with the inactive colour otherwise; a lit plate of a glowing style gets an outline.
 */
public final class ExportSession extends Drawable {
    public final ThemeConfig style;
    public final boolean glow;
    public final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF bounds = new RectF();

    public ExportSession(ThemeConfig style, boolean glow) {
        this.style = style;
        this.glow = glow;
        fill.setStyle(Paint.Style.FILL);
        // Lit plates use alpha 46 of the active colour; unlit plates use alpha 24 of the inactive
        // colour.
        fill.setColor(ColorUtil.setAlphaComponent(glow ? style.activeColor : style.inactiveColor, glow ? 46 : 24));
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(style.scale);
        stroke.setColor(ColorUtil.setAlphaComponent(style.activeColor, 110));
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(getBounds());
        // Zero-width or zero-height bounds draw nothing.
        if (bounds.isEmpty()) return;
        UiStyles.buildShapePath(path, bounds, style.shape, style.scale);
        canvas.drawPath(path, fill);
        if (glow && style.glow) {
            // A stroke is centred on its path, so insetting by half its width keeps the outline
            // inside the bounds: with scale 3, each side moves in by 1.5.
            bounds.inset(style.scale / 2f, style.scale / 2f);
            UiStyles.buildShapePath(path, bounds, style.shape, style.scale);
            canvas.drawPath(path, stroke);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill takes this alpha; the outline keeps alpha 110.
        fill.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        stroke.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
