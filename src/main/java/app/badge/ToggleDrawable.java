/*
 * A stateful drawable that draws a themed toggle, as a wide track when wide is set or as a centred
 * knob otherwise. onStateChange copies the checked and enabled states into fields and invalidates.
 * draw then picks colours, sizes and shapes from ThemeConfig.shape and those states. Paths for
 * non-dot shapes come from UiStyles.buildShapePath, and both paints are reconfigured on every
 * draw.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.color.ColorUtil;

public final class ToggleDrawable extends Drawable {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF shapeRect = new RectF();
    public final ThemeConfig style;
    public final boolean wide;
    public boolean checked;
    public boolean enabled = true;
    /**
     * The alpha passed to setAlpha; draw folds it into each colour, since setColor replaces the
     * paint's alpha.
     */
    private int drawableAlpha = 255;

    public ToggleDrawable(ThemeConfig style, boolean wide) {
        this.style = style;
        this.wide = wide;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f * style.density);
    }

    @Override
    public void draw(Canvas c) {
        Rect b = getBounds();
        float density = style.density;
        // Disabled toggles draw at 38%; setAlpha 128 on a disabled toggle gives about 0.19.
        float alpha = (enabled ? 1f : 0.38f) * (drawableAlpha / 255f);

        if (wide) {
            // Wide variant: the shape drawn as a horizontal track
            int fillColor = style.accent;
            int shape = style.shape;
            float inset = 2f * density;
            // The track is 26 dp tall, centred vertically and inset 2 dp from each side.
            shapeRect.set(b.left + inset, b.centerY() - 13f * density,
                    b.right - inset, b.centerY() + 13f * density);
            if (shape == 5) {
                // Shape 5: a row of dots instead of a filled track
                fillPaint.setColor(ColorUtil.setAlphaComponent(style.dotColor, Math.round(alpha * 255f * (checked ? 0.55f : 0.30f))));
                float starR = 1.4f * density;
                int starN = 9;
                // Nine dots are spread evenly with 4 dp margins: a 48 dp track leaves 40 dp, so
                // the dots sit 5 dp apart.
                float span = (shapeRect.width() - 8f * density) / (starN - 1);
                for (int i = 0; i < starN; i++) {
                    float x = i * span + (4f * density + shapeRect.left);
                    c.drawCircle(x, shapeRect.centerY(), starR, fillPaint);
                }
                return;
            }
            UiStyles.buildShapePath(path, shapeRect, shape, density);
            if (checked) {
                if (style.glow) {
                    // The glow is a wider 4 dp stroke at up to 90 alpha, drawn behind the fill.
                    // The width goes back to 2 dp because the unchecked outline shares
                    // strokePaint.
                    strokePaint.setColor(ColorUtil.setAlphaComponent(fillColor, Math.round(90f * alpha)));
                    strokePaint.setStrokeWidth(4f * density);
                    c.drawPath(path, strokePaint);
                    strokePaint.setStrokeWidth(2f * density);
                }
                fillPaint.setColor(ColorUtil.setAlphaComponent(fillColor, Math.round(alpha * 255f)));
                c.drawPath(path, fillPaint);
            } else {
                // Insetting by 1 dp keeps the 2 dp outline, which is centred on the path, inside
                // the original track rectangle.
                shapeRect.inset(density, density);
                UiStyles.buildShapePath(path, shapeRect, shape, density);
                strokePaint.setColor(ColorUtil.setAlphaComponent(style.outline, Math.round(alpha * 255f)));
                c.drawPath(path, strokePaint);
            }
        } else {
            float cx = b.exactCenterX(), cy = b.exactCenterY();
            int shape = style.shape;
            int container = style.outline;
            int accent = style.accent;
            float density2 = style.density;
            if (shape == 5) {
                // Shape 5: filled circle when checked, ring otherwise
                if (checked) {
                    fillPaint.setColor(ColorUtil.setAlphaComponent(accent, Math.round(alpha * 255f)));
                    c.drawCircle(cx, cy, 9f * density2, fillPaint);
                } else {
                    strokePaint.setColor(ColorUtil.setAlphaComponent(container, Math.round(alpha * 255f)));
                    c.drawCircle(cx, cy, 6.5f * density2, strokePaint);
                }
                return;
            }
            // Half-size of the knob in dp: 22 dp across when checked and 14 dp when unchecked.
            float size = checked ? 11f : 7f;
            shapeRect.set(cx - size * density2, cy - size * density2,
                    cx + size * density2, cy + size * density2);
            UiStyles.buildShapePath(path, shapeRect, shape, density2);
            // Checked knobs use knobColor; unchecked knobs use the outline colour.
            fillPaint.setColor(ColorUtil.setAlphaComponent(checked ? style.knobColor : container, Math.round(alpha * 255f)));
            c.drawPath(path, fillPaint);
            // Shape 4 adds a 5 dp accent square, 3 dp in from the knob's top-left corner, at up to
            // 130 alpha.
            if (checked && shape == 4) {
                fillPaint.setColor(ColorUtil.setAlphaComponent(accent, Math.round(alpha * 130f)));
                float markLeft = shapeRect.left + 3f * density2;
                float markTop = shapeRect.top + 3f * density2;
                float markSize = 5f * density2;
                c.drawRect(markLeft, markTop, markLeft + markSize, markTop + markSize, fillPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Wide toggles are 52 by 32 dp; narrow toggles are 32 by 32 dp.
        return Math.round((wide ? 52f : 32f) * style.density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(32f * style.density);
    }

    @Override
    public boolean onStateChange(int[] states) {
        // States missing from the array count as false, so a missing state_enabled disables the
        // toggle.
        boolean c = false, e = false;
        for (int s : states) {
            if (s == android.R.attr.state_checked) c = true;
            else if (s == android.R.attr.state_enabled) e = true;
        }
        boolean changed = c != checked || e != enabled;
        checked = c;
        enabled = e;
        // Invalidates and returns true only when checked or enabled actually changed.
        if (changed) invalidateSelf();
        return changed;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        drawableAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
