/*
 * Draws a two-state switch whose picture depends on one value, progress. Progress runs from 0 to
 * 1, and setChecked either sets it at once or animates it toward the target; every onDraw works
 * out the track color, outline opacity and knob position from it. The night flag only changes
 * which shapes get drawn, plus the interpolator picked when an animation starts. The paint and
 * path objects are shared across all drawing, so each drawing step resets the style or the path
 * before using it.
 */
package inc.trilokia.cyvolio.core.ui;

import listener.AnimUpdateListener;

import app.badge.AnimationHelper;
import app.badge.StepInterpolator;

import app.color.ColorUtil;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-state switch drawn entirely in code: a sun and a crescent moon sit at the
 * ends of the track and a knob slides between them. With {@code night} set, the
 * sun and moon become 9x9 pixel bitmaps and the rounded shapes become stepped ones.
 */
public class ThemeSwitchView extends View {

    // 9x9 pixel art, one int per row, the leftmost column in the highest of the nine bits
    public static final int[] sunBitmap = {
            0b000010000,
            0b010000010,
            0b000111000,
            0b001111100,
            0b101111101,
            0b001111100,
            0b000111000,
            0b010000010,
            0b000010000
    };

    /**
     * Uses the same row and bit layout as sunBitmap and is drawn by drawPixelGlyph.
     */
    public static final int[] moonBitmap = {
            0b000111000,
            0b001110000,
            0b011100000,
            0b011100000,
            0b011100000,
            0b011100000,
            0b011110001,
            0b001111110,
            0b000111100
    };

    /**
     * The paint is shared by every shape, and its style is put back to FILL after each stroke
     * because later draws assume fill.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by buildCrossPath and the crescent moon, so each user resets it first, and a result
     * that must survive another build has to be copied.
     */
    public final android.graphics.Path path = new android.graphics.Path();
    public final RectF bounds = new RectF();
    public final float density = getResources().getDisplayMetrics().density;

    public boolean checked;
    public boolean night;
    /**
     * Every color, the outline alpha and the knob position are derived from this each frame;
     * setChecked and the animator change it.
     */
    public float progress; // 0 = off, 1 = on
    public int onColor = 0xFFFFFFFF;
    public int offColor = 0xFF1DE9B6;
    public int iconColor = 0xFF04211B;
    /**
     * Kept so that a new setChecked call or a detach can cancel an animation that is still
     * running.
     */
    public ValueAnimator animator;

    public ThemeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public final void drawPixelGlyph(Canvas canvas, int[] glyph, float centerX, float centerY, float size) {
        // One rectangle per set bit
        int grid = 9;
        // For example, a 16dp glyph at density 2 is 32px wide, so each cell is about 3.56px;
        // column 0 reads bit 8 and column 8 reads bit 0.
        float cell = size / grid;
        float left = centerX - size / 2f;
        float top = centerY - size / 2f;
        for (int row = 0; row < grid; row++)
            for (int col = 0; col < grid; col++)
                if (((glyph[row] >> (grid - 1 - col)) & 1) == 1)
                    canvas.drawRect(left + col * cell, top + row * cell,
                            left + (col + 1) * cell, top + (row + 1) * cell, paint);
    }

    public final void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // Cancels any running animation first, so two animators never write progress at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate && AnimationHelper.animationsEnabled()) {
            // Starts from the current progress rather than the old end value, so reversing halfway
            // glides back from the knob's present spot.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(220L);
            animator.setInterpolator(night ? new StepInterpolator() : AnimationHelper.exitInterpolator);
            animator.addUpdateListener(new AnimUpdateListener(6, this));
            animator.start();
            return;
        }
        // Used when animate is false or animations are disabled: progress jumps to the target and
        // one redraw shows it.
        progress = target;
        invalidate();
    }

    // Rectangle with square notches cut out of its corners; reuses the shared path
    public final Path buildCrossPath(float l, float t, float r, float b, float arm) {
        // Clearing the shared path means the path from the previous call is lost, so callers must
        // copy it first if they need both.
        path.reset();
        path.moveTo(l + arm, t);
        path.lineTo(r - arm, t);
        path.lineTo(r - arm, t + arm);
        path.lineTo(r, t + arm);
        path.lineTo(r, b - arm);
        path.lineTo(r - arm, b - arm);
        path.lineTo(r - arm, b);
        path.lineTo(l + arm, b);
        path.lineTo(l + arm, b - arm);
        path.lineTo(l, b - arm);
        path.lineTo(l, t + arm);
        path.lineTo(l + arm, t + arm);
        path.close();
        return path;
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float p = progress;

        int iconRing = ColorUtil.withAlpha(onColor, 153); //~60%
        int knobFill = ColorUtil.withAlpha(onColor, 26);  //~10%
        int track = ColorUtil.blendColor(knobFill, p, offColor);
        int icon = ColorUtil.blendColor(iconRing, p, offColor);

        if (night) {
            // Stepped rim in the icon color around a stepped fill
            android.graphics.Path shell = new android.graphics.Path(
                    buildCrossPath(0, 0, w, h, 4 * density));
            shell.addPath(buildCrossPath(
                    2 * density, 2 * density, w - 2 * density, h - 2 * density, 2 * density));
            // With even-odd fill the inner shape cancels the outer one, leaving a rim 2dp thick
            // with a 4dp notch outline.
            shell.setFillType(android.graphics.Path.FillType.EVEN_ODD);
            paint.setColor(icon);
            canvas.drawPath(shell, paint);
            paint.setColor(track);
            canvas.drawPath(buildCrossPath(
                    2 * density, 2 * density, w - 2 * density, h - 2 * density, 2 * density), paint);
        } else {
            // Pill track with an outline that fades out as the switch turns on
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(track);
            bounds.set(0, 0, w, h);
            canvas.drawRoundRect(bounds, h / 2f, h / 2f, paint);
            // At p=1 the outline would have alpha 0, so it is skipped entirely.
            if (p < 1f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                // The ring's alpha is scaled by 1-p; if it is 153, p=0.5 gives round(76.5)=77.
                int outline = ColorUtil.withAlpha(iconRing, Math.round((1f - p) * Color.alpha(iconRing)));
                paint.setColor(outline);
                // A 2dp stroke is centered on its path, so insetting by 1dp keeps the whole stroke
                // inside the view.
                bounds.inset(density, density);
                canvas.drawRoundRect(bounds, bounds.height() / 2f, bounds.height() / 2f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }

        // Sun and moon live on the edges, the knob sweeps across them
        float glyph = 16 * density;
        float cy = h / 2f;
        // The sun's center is 8dp of padding plus half the 16dp glyph, which is 16dp from the
        // left; the moon mirrors this, so at the default 52dp width it sits at 36dp.
        float sunX = glyph / 2f + 8 * density;
        float moonX = w - 8 * density - glyph / 2f;

        paint.setColor(iconRing);

        // Sun
        if (night) {
            drawPixelGlyph(canvas, sunBitmap, sunX, cy, glyph);
        } else {
            // The core radius is 0.18 × 16dp = 2.88dp, and the eight rays run from 5.12dp to
            // 7.04dp out at 45 degree steps.
            canvas.drawCircle(sunX, cy, glyph * 0.18f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(glyph * 0.09f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (int i = 0; i < 8; i++) {
                double a = i * (Math.PI / 4);
                float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
                canvas.drawLine(sunX + glyph * ca * 0.32f, cy + glyph * sa * 0.32f,
                        sunX + glyph * ca * 0.44f, cy + glyph * sa * 0.44f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
        if (night) {
            drawPixelGlyph(canvas, moonBitmap, moonX, cy, glyph);
        } else {
            // Crescent moon: a big circle minus a smaller circle offset from it
            float r = glyph * 0.40f;
            // The shared path is reset here because it may still hold a cross shape from the
            // track.
            path.reset();
            path.addCircle(moonX, cy, r, android.graphics.Path.Direction.CW);
            android.graphics.Path cut = new android.graphics.Path();
            cut.addCircle(moonX + r * 0.55f, cy - r * 0.45f, r * 0.85f,
                    android.graphics.Path.Direction.CW);
            // Subtracting the offset circle leaves only the part of the big circle outside it.
            path.op(cut, android.graphics.Path.Op.DIFFERENCE);
            canvas.drawPath(path, paint);
        }

        // Knob glides along the track
        float knob = 24 * density;
        float inset = 4 * density;
        // At p=0 the knob starts 4dp in; at p=1 with the default 52dp width it starts at 4 + (52 −
        // 8 − 24) = 24dp, so it ends at 48dp, mirroring the 4dp inset.
        float kx = inset + (w - 8 * density - knob) * p;
        // At the default 32dp height this is 4dp, which centers the 24dp knob vertically.
        float kcy = (h - knob) / 2f;
        int hill = ColorUtil.blendColor(onColor, p, iconColor);
        paint.setColor(hill);
        if (night) {
            // Square knob with stepped corners
            canvas.drawPath(buildCrossPath(kx, kcy, kx + knob, kcy + knob, 4 * density), paint);
        } else {
            // Round knob
            canvas.drawCircle(kx + knob / 2f, cy, knob / 2f, paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 52 × 32dp; resolveSize uses it unless the parent's spec forces an
        // exact size or a smaller limit.
        int width = Math.round(52 * density);
        int height = Math.round(32 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
