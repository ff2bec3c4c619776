/*
 * Draws an emblem made of a closed rounded loop, a striped upper panel, a lower rounded box and a
 * spinning orbit core. The loop starts at the orbit center, runs right, climbs the right side,
 * crosses the panel's middle, descends the left side and closes. setDimensions must run first: it
 * lays out every rect and the path from the smaller view side and measures the path length, and
 * drawEmblem returns at once while that length is zero. onEmblemSize advances progress, dashOffset
 * and angle each frame, and drawEmblem reads these together with the view's entry progress and
 * colors.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import inc.trilokia.gfxtool.core.ui.EmblemView;

/**
 * Emblem with a rounded path running from the lower core around the upper
 * panel; the path draws in on entry, then carries moving dashes and dots.
 */
public final class OrbitEffect extends UiStyles {

    /**
     * strokeBase is the emblem's side length, and every size below is a fraction of it. progress,
     * dashOffset and angle carry over from one frame to the next.
     */
    public float centerX, centerY, strokeBase, pathLength, progress, dashOffset, angle;
    public float orbitX, orbitY, orbitRadius;
    public SweepGradient shader;
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path mainPath = new Path();
    public final Path dashPath = new Path();
    public final PathMeasure pathMeasure = new PathMeasure();
    public final RectF innerRect = new RectF();
    public final RectF outerRect = new RectF();
    public final Matrix matrix = new Matrix();
    public final float[] pointBuffer = new float[2];

    public OrbitEffect() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public long getStartTime() {
        return 2400;
    }

    @Override
    public long getEndTime() {
        return 0;
    }

    @Override
    public boolean isAvailable() {
        // progress starts at 0, so a new instance reports itself available until onEmblemSize
        // raises progress above 0.01.
        return progress <= 0.01f;
    }

    @Override
    public void setDimensions(int width, int height) {
        // Lays out on a centered square of the smaller side. For a 400 by 300 view this is a 300
        // square offset by 50 in x and 0 in y, and centerY is 141, at 47% down rather than the
        // middle.
        final float emblemSize = Math.min(width, height);
        strokeBase = emblemSize;
        final float offsetX = (width - emblemSize) / 2f, offsetY = (height - emblemSize) / 2f;
        centerX = width / 2f;
        centerY = offsetY + emblemSize * .47F;

        // innerRect is the upper panel, spanning 9% to 31% down. outerRect is a centered square
        // box 36% wide in the lower part, and its center anchors the orbit.
        innerRect.set(offsetX + .12F * emblemSize, offsetY + .09F * emblemSize,
                offsetX + .88F * emblemSize, offsetY + .31F * emblemSize);
        outerRect.set(offsetX + .32F * strokeBase, offsetY + .57F * strokeBase,
                offsetX + .68F * strokeBase, offsetY + .93F * strokeBase);

        orbitX = outerRect.centerX();
        orbitY = outerRect.centerY();
        orbitRadius = .11F * strokeBase;

        float right = offsetX + .81F * emblemSize, left = offsetX + .19F * emblemSize,
                middle = innerRect.centerY();
        float radius = .07F * strokeBase;

        mainPath.reset();
        // The loop starts and closes at the orbit center, so that point is distance zero for the
        // draw-in segment and for the moving dots.
        mainPath.moveTo(orbitX, orbitY);
        mainPath.lineTo(right - radius, orbitY);
        mainPath.quadTo(right, orbitY, right, orbitY - radius);
        mainPath.lineTo(right, middle + radius);
        mainPath.quadTo(right, middle, right - radius, middle);
        mainPath.lineTo(left + radius, middle);
        mainPath.quadTo(left, middle, left, middle + radius);
        mainPath.lineTo(left, orbitY - radius);
        mainPath.quadTo(left, orbitY, left + radius, orbitY);
        mainPath.close();

        // pathLength drives the dash speed, the draw-in length and the dot spacing every frame.
        pathMeasure.setPath(mainPath, true);
        pathLength = pathMeasure.getLength();

        // Seven hues from 0 to 360 feed the sweep; null positions spread them evenly around the
        // circle.
        shader = new SweepGradient(centerX, centerY, new int[]{EmblemView.hueToColor(0), EmblemView.hueToColor(60),
                EmblemView.hueToColor(120), EmblemView.hueToColor(180), EmblemView.hueToColor(240),
                EmblemView.hueToColor(300), EmblemView.hueToColor(360)}, null);
    }

    @Override
    public void onEmblemSize(EmblemView emblemView, float dt) {
        final float t2 = RingSpinner.computeScale(emblemView.cooling, emblemView.heat, emblemView.sensitivity, emblemView.flag);
        if (emblemView.pace == MotionMode.ALWAYS) {
            // In ALWAYS mode, progress eases toward the target t2 at a rate of 5 per second while
            // rising and 1.6 while falling. The step fraction is capped at 1 so a long frame lands
            // on t2 instead of overshooting; for example, progress 0, t2 1 and dt 0.1 give 0.5. In
            // any other mode, progress follows the eased readProgress scaled by t2.
            progress += Math.min(1f, (progress < t2 ? 5f : 1.6f) * dt) * (t2 - progress);
        } else progress = RingSpinner.easeOut(emblemView.readProgress) * t2;
        // At full progress the dashes move 35% of the path length per second. The modulo keeps the
        // offset within one loop, and max(1, ...) avoids a modulo by zero before layout.
        dashOffset = (dashOffset + .35f * progress * pathLength * dt) % Math.max(1, pathLength);
        // At full progress the core spokes turn 540 degrees per second, which is one and a half
        // turns.
        angle = (angle + progress * 540f * dt) % 360f;
    }

    @Override
    public void drawEmblem(final Canvas c, EmblemView emblemView) {
        if (pathLength <= 0f) return;
        final int color = emblemView.ink;
        final float t = AnimationHelper.enterInterpolator.getInterpolation(emblemView.progress),
                alpha = emblemView.computeScale();
        final Path path = this.mainPath;
        PathMeasure pathMeasure = this.pathMeasure;

        // Until the entry interpolation reaches 1, only the leading fraction t of the loop is
        // copied into dashPath and drawn; after that the full path is used directly.
        final Path drawPath = t < 1f ? dashPath : path;
        if (t < 1f) {
            drawPath.reset();
            pathMeasure.setPath(path, true);
            // For example, t 0.25 draws the first quarter of the loop, starting from the orbit
            // center.
            pathMeasure.getSegment(0f, pathLength * t, drawPath, true);
        }
        // Faint backdrop of the path in the ink color.
        strokePaint.setShader(null);
        strokePaint.setPathEffect(null);
        strokePaint.setStrokeWidth(strokeBase * .085f);
        strokePaint.setColor(EmblemView.withAlpha(color, .22f));
        c.drawPath(drawPath, strokePaint);
        // Wave style rotates a rainbow sweep around the emblem; other styles use the emission color.
        final boolean wave = emblemView.lighting.isWave();
        if (wave) {
            // Rotates the rainbow about the emblem center, opposite to the phase, by 90 degrees
            // per unit of phase scaled by the speed multiplier.
            final float deg = -emblemView.phase * 90f * emblemView.lighting.speed.multiplier;
            matrix.setRotate(deg, centerX, centerY);
            shader.setLocalMatrix(matrix);
            strokePaint.setShader(shader);
            strokePaint.setColor(Color.WHITE);
        } else {
            // EDITION with no tint uses a fixed color; every other case uses the emission color at
            // position 0.
            strokePaint.setColor(emblemView.lighting.style == LedEffect.EDITION
                    && emblemView.tint == 0 ? 0xFF00E5FF : emblemView.computeColor(0f));
        }
        strokePaint.setStrokeWidth(strokeBase * .05f);
        // The alpha is set after setColor because setColor also replaces the alpha. This gives a
        // half-opacity stroke scaled by the view's computeScale.
        strokePaint.setAlpha(Math.round(255f * .5f * alpha));
        c.drawPath(drawPath, strokePaint);

        float dashLength = strokeBase * .07f, gap = strokeBase * .09f;
        // The dash effect is rebuilt every frame because a DashPathEffect's phase is fixed when it
        // is constructed.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, gap}, -dashOffset));
        strokePaint.setAlpha(Math.round(255f * .95f * alpha));
        c.drawPath(drawPath, strokePaint);
        // The path effect and shader are cleared so the dots, panel and core below draw with plain
        // colors.
        strokePaint.setPathEffect(null);
        strokePaint.setShader(null);

        final Paint circlePaint = this.circlePaint;
        // Once the loop is fully drawn, three dots spaced a third of the loop apart ride on the
        // dash offset; with length 900 and offset 100 they sit at 100, 400 and 700.
        if (t >= 1f) {
            final int electronCount = 3;
            circlePaint.setColor(EmblemView.withAlpha(Color.WHITE, .7f));
            for (int i = 0; i < electronCount; i++) {
                float offset = (dashOffset + i * pathLength / electronCount) % pathLength;
                pathMeasure.setPath(path, true);
                pathMeasure.getPosTan(offset, pointBuffer, null);
                c.drawCircle(pointBuffer[0], pointBuffer[1], strokeBase * .016f, circlePaint);
            }
        }

        // Panel details wait until t passes 0.3 and then fade in linearly, so t 0.65 gives (0.65 -
        // 0.3) / 0.7 = 0.5.
        float effectProgress = EmblemView.clamp01((t - .3f) / .7f);

        float cornerRadius = strokeBase * .035f;
        circlePaint.setColor(EmblemView.withAlpha(color, .16f * effectProgress));
        c.drawRoundRect(innerRect, cornerRadius, cornerRadius, circlePaint);

        strokePaint.setStrokeWidth(strokeBase * .014f);
        strokePaint.setColor(EmblemView.withAlpha(color, .4f * effectProgress));
        // Seven divider lines split the panel into eight equal columns, inset at top and bottom by
        // 2.5% of strokeBase.
        for (int i = 1; i <= 7; i++) {
            float x = innerRect.left + i * (innerRect.width() / 8f);
            float padding = strokeBase * .025f;
            c.drawLine(x, innerRect.top + padding, x, innerRect.bottom - padding, strokePaint);
        }

        strokePaint.setStrokeWidth(strokeBase * .028f);
        strokePaint.setColor(EmblemView.withAlpha(color, .85f * effectProgress));
        c.drawRoundRect(innerRect, cornerRadius, cornerRadius, strokePaint);

        float outerRadius = strokeBase * .06f;
        circlePaint.setColor(EmblemView.withAlpha(color, .2f * effectProgress));
        c.drawRoundRect(outerRect, outerRadius, outerRadius, circlePaint);

        strokePaint.setStrokeWidth(strokeBase * .03f);
        strokePaint.setColor(EmblemView.withAlpha(color, .9f * effectProgress));
        c.drawRoundRect(outerRect, outerRadius, outerRadius, strokePaint);

        // The orbit core is tinted with the emission color.
        circlePaint.setColor(EmblemView.withAlpha(emblemView.lighting.style == LedEffect.EDITION
                && emblemView.tint == 0 ? 0xFF00E5FF : emblemView.computeColor(.5f), .4f * alpha * effectProgress));
        // The core fill's alpha is also multiplied by computeScale, unlike the outlines drawn
        // around it.
        c.drawCircle(orbitX, orbitY, orbitRadius, circlePaint);
        strokePaint.setStrokeWidth(strokeBase * .016f);
        strokePaint.setColor(EmblemView.withAlpha(color, .7f * effectProgress));
        c.drawCircle(orbitX, orbitY, orbitRadius, strokePaint);

        strokePaint.setStrokeWidth(strokeBase * .022f);
        strokePaint.setColor(EmblemView.withAlpha(color, .9f * effectProgress));
        for (int i = 0; i < 3; i++) {
            // Three spokes 120 degrees apart each run from 20% to 85% of the orbit radius while
            // turning 50 degrees, which gives them a swept look; angle spins the whole set.
            float baseRadian = angle + i * 120f, sweep = 50f;
            double startRadian = Math.toRadians(baseRadian),
                    endRadian = Math.toRadians(baseRadian + sweep);
            float startRadius = orbitRadius * .20f, endRadius = orbitRadius * .85f;
            float startX = orbitX + (float) Math.cos(startRadian) * startRadius,
                    startY = orbitY + (float) Math.sin(startRadian) * startRadius;
            float endX = orbitX + (float) Math.cos(endRadian) * endRadius,
                    endY = orbitY + (float) Math.sin(endRadian) * endRadius;
            c.drawLine(startX, startY, endX, endY, strokePaint);
        }

        circlePaint.setColor(EmblemView.withAlpha(color, .95f * effectProgress));
        // A small solid hub, 18% of the orbit radius, caps the spokes at the center.
        c.drawCircle(orbitX, orbitY, orbitRadius * .18f, circlePaint);
    }
}
