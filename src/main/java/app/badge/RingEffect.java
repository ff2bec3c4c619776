/*
 * Draws a hexagon emblem centered in the view: an outer outline that grows along its length during
 * entry, a thin inner hexagon, and a filled shape from starCoords that scales up from 70%.
 * setDimensions builds all the paths from the smaller side and measures the outer outline, and
 * drawEmblem skips everything until that length is positive. The outline's opacity pulses through
 * progressEase, whose curve depends on the view's pace.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.SweepGradient;

import inc.trilokia.gfxtool.core.ui.EmblemView;

/**
 * Hexagon emblem: the outline draws in on entry, then an inner hexagon and a
 * filled core shape fade and scale in, with an optional rotating rainbow sweep.
 */
public final class RingEffect extends UiStyles {

    /**
     * Six x,y pairs, given in units of the outer radius relative to the center, that form the
     * filled core polygon.
     */
    public static final float[] starCoords = {.1f, -.62f, -.3f, .06f, -.02f, .06f, -.12f, .62f, .32f, -.1f, .04f, -.1F};

    public float centerX, centerY, strokeBase, pathLength;
    public SweepGradient shader;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path hexPath = new Path();
    public final Path innerHexPath = new Path();
    public final Path starPath = new Path();
    public final Path segmentPath = new Path();
    public final PathMeasure pathMeasure = new PathMeasure();
    public final Matrix matrix = new Matrix();

    public RingEffect() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Cases follow the declaration order of {@link MotionMode}. */
    public static float progressEase(MotionMode pace, float progress, float phase) {
        switch (pace.ordinal()) {
            case 1:
                // Case 1 loops between 0 and 1 with a 2.4 s period, and case 2 holds 0.75.
                // Otherwise there is a single arc over progress 0 to 1 (0.5 gives 1), and the
                // result is 0 outside that range.
                return (float) (.5f - .5f * Math.cos(phase * (2.0 * Math.PI) / 2.4f));
            case 2:
                return .75f;
            default:
                return progress < 0f || progress >= 1f ? 0f : (float) Math.sin(progress * Math.PI);
        }
    }

    public void buildHexagon(Path path, float radius) {
        path.reset();
        for (int i = 0; i < 6; i++) {
            // Starting at -90 degrees puts the first vertex straight up, since screen y grows
            // downward; each later vertex steps 60 degrees clockwise.
            double radian = Math.toRadians(i * 60 - 90);
            float x = centerX + (float) Math.cos(radian) * radius, y = centerY + (float) Math.sin(radian) * radius;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    public long getStartTime() { return 1800; }

    @Override
    public long getEndTime() { return 600; }

    @Override
    public void setDimensions(int width, int height) {
        // For example, a 400 by 300 view gives strokeBase 300 and an outer radius of 120, and the
        // inner hexagon's radius is then 96.
        strokeBase = Math.min(width, height);
        centerX = width / 2f;
        centerY = height / 2f;
        float radius = strokeBase * .4f;

        buildHexagon(hexPath, radius);
        buildHexagon(innerHexPath, radius * .8f);

        PathMeasure pathMeasure = this.pathMeasure;
        pathMeasure.setPath(hexPath, true);
        pathLength = pathMeasure.getLength();

        starPath.reset();
        // Steps two floats at a time through the 12 values, giving a closed six-point polygon.
        for (int i2 = 0; i2 < 12; i2 += 2) {
            float x = centerX + starCoords[i2] * radius, y = centerY + starCoords[i2 + 1] * radius;
            if (i2 == 0) starPath.moveTo(x, y);
            else starPath.lineTo(x, y);
        }
        starPath.close();

        shader = new SweepGradient(centerX, centerY, new int[]{EmblemView.hueToColor(0), EmblemView.hueToColor(60),
                EmblemView.hueToColor(120), EmblemView.hueToColor(180), EmblemView.hueToColor(240),
                EmblemView.hueToColor(300), EmblemView.hueToColor(360)}, null);
    }

    @Override
    public void drawEmblem(final Canvas c, EmblemView emblemView) {
        if (pathLength <= 0f) return;
        final int color = emblemView.ink;
        // prog is computed from the view's readProgress and phase on each call, so this class
        // keeps no animation state between frames.
        final float t = AnimationHelper.enterInterpolator.getInterpolation(emblemView.progress),
                prog = progressEase(emblemView.pace, emblemView.readProgress, emblemView.phase), alpha = emblemView.computeScale();
        boolean hasLabel = emblemView.hasLabel(), wave = emblemView.lighting.isWave();
        final Paint paint = this.strokePaint;
        // Wave mode rotates the rainbow 120 degrees per unit of phase. Otherwise a labelled view
        // uses the emission color and any other view uses the ink color.
        if (wave) {
            float deg = emblemView.phase * 120f;
            matrix.setRotate(deg, centerX, centerY);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            paint.setColor(Color.WHITE);
        } else {
            paint.setShader(null);
            paint.setColor(hasLabel ? emblemView.computeColor(0f) : color);
        }
        Path path = hexPath;
        // During entry only the first fraction t of the outline is copied into segmentPath and
        // drawn.
        if (t < 1f) {
            Path segmentPath = this.segmentPath;
            segmentPath.reset();
            PathMeasure pathMeasure = this.pathMeasure;
            pathMeasure.setPath(path, true);
            pathMeasure.getSegment(0f, pathLength * t, segmentPath, true);
            path = segmentPath;
        }

        paint.setStrokeWidth(strokeBase * .11f);
        // A wide soft stroke goes down first and a narrower, brighter one goes over it; each alpha
        // is set after the color. With a label, alpha 1 and prog 0.5, the soft stroke gets
        // round(255 * 0.24) = 61.
        paint.setAlpha(Math.round(255f * alpha * (hasLabel ? .1f + .28f * prog : .04f + .14f * prog)));
        c.drawPath(path, paint);
        paint.setStrokeWidth(strokeBase * .045f);
        // The 0.3 floor keeps the narrow stroke visible even when computeScale is 0. In the same
        // example it gets round(255 * 0.825) = 210.
        paint.setAlpha(Math.round(255f * (.3f + .7f * alpha) * (hasLabel ? .65f + .35f * prog : .55f + .4f * prog)));
        c.drawPath(path, paint);
        // The shader is dropped so the inner hexagon draws in plain ink even in wave mode.
        paint.setShader(null);

        // Inner details start once t passes 0.6 (t 0.8 gives 0.5), and while fill is 0 the method
        // returns early and skips them.
        float fill = EmblemView.clamp01((t - .6f) / .4F);
        if (fill <= 0f) return;
        paint.setStrokeWidth(strokeBase * .014f);
        paint.setColor(EmblemView.withAlpha(color, .35f * fill));
        c.drawPath(innerHexPath, paint);

        int glowTint = EmblemView.withAlpha(emblemView.computeColor(.5f), fill * (.8f + prog * .2f));
        Paint fillPaint = this.fillPaint;
        fillPaint.setColor(glowTint);
        // save and restore confine the scale about the center to the core shape, so later draws on
        // this canvas keep the previous matrix.
        c.save();
        float scale = .7f + fill * .3f;
        c.scale(scale, scale, centerX, centerY);
        c.drawPath(starPath, fillPaint);
        c.restore();
    }
}
