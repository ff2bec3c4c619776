/*
 * Strokes the outline of a rounded badge shape and, while a progress value is set, sweeps a fading
 * comet tail around it. onBoundsChange must run before draw, because it builds the clip path and
 * the stroked path, loads the stroked path into pathMeasure and stores its length. draw does
 * nothing while that length is zero. draw reads time, progress, offset and highlightIndex from
 * fields, and the repeating animator reports to an AnimUpdateListener built with this drawable.
 * startReading and startAlways start the animator for their motion mode, and stopAnimation or
 * hiding the drawable cancels it and clears progress.
 */
package app.badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import listener.AnimUpdateListener;
import inc.trilokia.gfxtool.core.ui.EmblemView;

public final class ArcSpinnerDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path arcPath = new Path();
    public final Path clipPath = new Path();
    public final Path segmentPath = new Path();
    /**
     * Scratch objects reused on every frame; segmentPath is reset before each segment is extracted
     * into it.
     */
    public final PathMeasure pathMeasure = new PathMeasure();

    public ColorTheme palette = new ColorTheme();
    public int accentColor;

    public final float strokeWidth;
    public final float innerRadius;
    public final float outerRadius;
    public float pathLength;
    public float time;
    public int highlightIndex = -1;
    public float offset = Float.NaN;

    public final ValueAnimator animator;
    public boolean enabled;
    public MotionMode mode = MotionMode.READING;
    public long readingStartTime = -1;
    /**
     * Negative means there is no progress head, so draw skips the tail and the base stroke does
     * not breathe unless the mode is ALWAYS.
     */
    public float progress = -1f;

    private static final int TAIL_STEPS = 24;
    private static final float TAIL_LENGTH_FRACTION = 0.22f;
    private static final float TAIL_OUTER_WIDTH_MULT = 2.4f;
    private static final float TAIL_OUTER_ALPHA = 0.22f;
    private static final float TAIL_INNER_ALPHA = 0.95f;
    private static final float TAIL_EXPAND_FRACTION = 0.85f;

    public long animStart;

    public ArcSpinnerDrawable(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Radii and stroke are given in dp and scaled by density; at density 2 the stroke is 5 px
        // and the radii are 32 and 44 px.
        innerRadius = 16f * density;
        outerRadius = 22f * density;
        strokeWidth = 2.5f * density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Runs from 0 to 1 every second with no end; a null interpolator makes ValueAnimator use
        // linear timing.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(null);
        animator.addUpdateListener(new AnimUpdateListener(1, this));
    }

    public void startReading() {
        // Every guard must hold. readingStartTime acts as a latch, so repeated calls keep the
        // first start time and do not restart a running animator.
        if (!enabled || mode != MotionMode.READING || !AnimationHelper.animationsEnabled() || !isVisible()) return;
        if (readingStartTime < 0) {
            readingStartTime = SystemClock.uptimeMillis();
            if (!animator.isStarted()) {
                animStart = SystemClock.uptimeMillis();
                animator.start();
            }
        }
    }

    public void stopAnimation() {
        animator.cancel();
        // Clearing these lets the next startReading latch a fresh start time and makes draw skip
        // the tail.
        readingStartTime = -1;
        progress = -1f;
    }

    // Draws the outline between two distances, wrapping around the start of the path
    public void drawSegment(Canvas canvas, float start, float end) {
        // Distances outside 0..pathLength are split at the seam. With pathLength 100, start -10
        // and end 20 draw 90..100 and then 0..20, while start 95 and end 110 draw 0..10 and then
        // 95..100.
        if (end <= start) return;
        if (start < 0f) {
            drawSegment(canvas, start + pathLength, pathLength);
            start = 0f;
        }
        if (end > pathLength) {
            drawSegment(canvas, 0f, end - pathLength);
            end = pathLength;
        }
        segmentPath.reset();
        // Passing true begins each extracted piece with a moveTo, so it forms its own contour.
        pathMeasure.getSegment(start, end, segmentPath, true);
        canvas.drawPath(segmentPath, paint);
    }


    public long alwaysStartTime;

    /**
     * Unlike startReading, this has no visibility check and overwrites alwaysStartTime on every
     * call.
     */
    public void startAlways() {
        if (!enabled || mode != MotionMode.ALWAYS || !AnimationHelper.animationsEnabled()) return;
        alwaysStartTime = SystemClock.uptimeMillis();
        if (!animator.isStarted()) {
            animStart = SystemClock.uptimeMillis();
            animator.start();
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (!enabled || pathLength <= 0f) return;

        // True in STILL mode or when animations are off; it selects the brighter 0.7 base alpha
        // and suppresses the tail.
        boolean animState = (mode == MotionMode.STILL || !AnimationHelper.animationsEnabled());
        // The base stroke breathes only in ALWAYS mode or while a progress value is set.
        boolean staticState = !(mode == MotionMode.ALWAYS || progress >= 0f);
        float breathe = staticState ? 1f : palette.breathingScale(time);
        canvas.save();
        // Keeps strokes inside the badge outline so the wide tail glow stays within the rounded
        // shape; both exits restore the canvas.
        canvas.clipPath(clipPath);

        paint.setStrokeWidth(strokeWidth);
        // A wave palette colours the outline in 36 equal pieces so colour can vary by position;
        // other palettes use one piece.
        int segCount = palette.isWave() ? 36 : 1;
        for (int s = 0; s < segCount; s++) {
            float segStart = (float) s / segCount;
            float segEnd = (float) (s + 1) / segCount;
            int color = palette.colorFor(segStart, time, offset, accentColor, highlightIndex);
            float alpha = animState ? 0.7f : 0.22f;
            // Breathing scales alpha between 40% and 100% of the base; with breathe 1 and
            // animState false the result is 0.22.
            alpha *= (0.4f + 0.6f * breathe);
            paint.setColor(EmblemView.withAlpha(color, alpha));
            drawSegment(canvas, segStart * pathLength, segEnd * pathLength);
        }

        if (progress < 0f || animState) {
            canvas.restore();
            return;
        }
        // In READING mode the tail fades out over the last 15% of the lap: progress 0.925 gives
        // 0.5, and progress 1 gives 0.
        float tailFade = (mode == MotionMode.READING && progress > TAIL_EXPAND_FRACTION)
                ? (1f - progress) / 0.15f : 1f;
        float tailLen = pathLength * TAIL_LENGTH_FRACTION;
        float headDist = progress * pathLength;
        for (int i = 0; i < TAIL_STEPS; i++) {
            // The tail spans tailLen behind the head in 24 slices; slice distances may go
            // negative, and drawSegment wraps them.
            float s0dist = headDist - tailLen + tailLen * i / TAIL_STEPS;
            float s1dist = headDist - tailLen + tailLen * (i + 1) / TAIL_STEPS;
            // The double modulo maps any distance into 0..1, so -10 on a path of length 100 gives
            // 0.9.
            float frac1 = ((s1dist / pathLength) % 1f + 1f) % 1f;
            // Opacity rises linearly from 1/24 at the tail end to 1 at the head.
            float fade = (float) (i + 1) / TAIL_STEPS;
            int color = palette.colorFor(frac1, time, offset, accentColor, highlightIndex);
            float segFade = fade * tailFade * breathe;
            // Each slice is drawn twice: a wide faint glow first, then a narrower bright core on
            // top of it.
            paint.setStrokeWidth(strokeWidth * TAIL_OUTER_WIDTH_MULT);
            paint.setColor(EmblemView.withAlpha(color, segFade * TAIL_OUTER_ALPHA));
            drawSegment(canvas, s0dist, s1dist);
            paint.setStrokeWidth(strokeWidth * 1.3f);
            paint.setColor(EmblemView.withAlpha(color, segFade * TAIL_INNER_ALPHA));
            drawSegment(canvas, s0dist, s1dist);
        }

        canvas.restore();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The clip follows the exact bounds. The stroked path is inset by half the stroke width so
        // the stroke's outer edge lands on the bounds, and its radii shrink by the same amount,
        // clamped at zero.
        BadgeDrawable.addRoundedPath(clipPath, bounds.left, bounds.top, bounds.right, bounds.bottom, innerRadius, outerRadius);
        float half = strokeWidth / 2f;
        float rl = bounds.left + half, rt = bounds.top + half,
                rr = bounds.right - half, rb = bounds.bottom - half;
        float rTr = Math.max(0f, innerRadius - half);
        float rTl = Math.max(0f, outerRadius - half);
        BadgeDrawable.addRoundedPath(arcPath, rl, rt, rr, rb, rTr, rTl);
        // forceClosed makes the measured length include the closing side, which the wrap-around in
        // drawSegment relies on.
        pathMeasure.setPath(arcPath, true);
        this.pathLength = pathMeasure.getLength();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Hiding cancels the animator and clears progress. Showing the drawable again does not
        // restart it; a start method has to be called.
        if (!visible) stopAnimation();
        return changed;
    }
}
