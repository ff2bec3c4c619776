/*
 * Draws a themed track background whose colours depend on whether it is active: a translucent
 * accent or outline fill, plus a dashed ring used only for shape 5. The outline follows
 * ThemeConfig.shape: ovals for shapes 1 and 5, a rectangle with two cut corners for shape 3, and
 * UiStyles.buildShapePath for the rest.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.color.ColorUtil;

public final class TrackDrawable extends Drawable {

    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Path path = new Path();
    public final RectF bounds = new RectF();
    public final ThemeConfig style;

    public TrackDrawable(ThemeConfig style, boolean active) {
        this.style = style;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fill alpha is 46 out of 255 when active and 31 when inactive.
        fillPaint.setColor(active
                ? ColorUtil.setAlphaComponent(style.accent, 46)
                : ColorUtil.setAlphaComponent(style.outline, 31));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f * style.density);
        strokePaint.setColor(active
                ? style.accent : ColorUtil.setAlphaComponent(style.outline, 150));
        // Dashes are 1.5 dp long with 2.5 dp gaps.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{1.5f * style.density, 2.5f * style.density}, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        // Reloaded on every draw because the shape 5 ring insets this rect in place.
        bounds.set(getBounds());
        int shape = style.shape;
        float density = style.density;

        if (shape == 5 || shape == 1) {
            canvas.drawOval(bounds, fillPaint);
            if (style.shape == 5) {
                // The dashed ring sits 3 dp inside the filled oval.
                bounds.inset(3f * density, 3f * density);
                canvas.drawOval(bounds, strokePaint);
            }
            return;
        }

        if (shape == 3) {
            // Shape 3: rectangle with the top-left and bottom-right corners cut off
            path.reset();
            // Each cut removes 8 dp along both sides of its corner.
            float inset = 8f * density;
            path.moveTo(bounds.left + inset, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - inset);
            path.lineTo(bounds.right - inset, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left, bounds.top + inset);
            path.close();
        } else {
            UiStyles.buildShapePath(path, bounds, shape, density);
        }
        canvas.drawPath(path, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
