/*
 * Animated backdrop drawable. An endlessly repeating ValueAnimator serves as a frame tick that
 * ages, moves and spawns particles in a fixed pool and then requests a redraw. draw() paints the
 * bottom gradient, the frost snowflake outlines and the live particles inside a rounded clip. That
 * clip, both gradients and the snowflake path come from onBoundsChange, so nothing useful is drawn
 * before bounds are set. Animation starts only through startIfVisible, while hiding the drawable
 * calls reset(), which stops the animator, clears the pool and commits targetStyle to
 * currentStyle.
 */
package app.badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import inc.trilokia.gfxtool.core.ui.EmblemView;

import java.util.Random;

// Backdrop with a gradient rising from the bottom edge and a pool of particles: frost glows
// with snowflake outlines, or ember sparks.
public final class BubbleDrawable extends Drawable {

    /**
     * Colour for the snowflake strokes and frost particle discs; only its alpha is varied when
     * drawn.
     */
    private static final int BUBBLE_ICE = 0xFFE1F5FE;

    /**
     * currentStyle selects what draw() paints, and STYLE_NONE paints nothing.
     */
    private static final int STYLE_NONE = 1;
    private static final int STYLE_FROST = 2;
    private static final int STYLE_EMBERS = 3;

    public final float density;
    /**
     * 16 dp and 22 dp in pixels, passed to BadgeDrawable.addRoundedPath when the bounds change.
     */
    public final float spawnPadding;
    public final float clipRadius;

    /**
     * Rebuilt on every bounds change; draw() clips all of its layers to this path.
     */
    public final Path bubbleClip = new Path();
    public final Path bubbleOutline = new Path();
    public final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint();
    public LinearGradient coolGradient;
    public LinearGradient warmGradient;

    /**
     * Within this class only reset() assigns this, so a new target takes effect on the next reset.
     */
    public int currentStyle = STYLE_NONE;
    // The style this drawable is moving toward; reset() snaps currentStyle to it.
    public int targetStyle = STYLE_NONE;

    /**
     * A fixed seed, so every instance spawns the same particle sequence.
     */
    public final Random random = new Random(11);
    public boolean enabled;
    public boolean paused;
    /**
     * Fade factor from 0 to 1 applied to the gradient and the particles. Each frame sets it from
     * levelOverride when one is set, otherwise from targetStyle.
     */
    public float alphaLevel;
    /**
     * Alpha from setAlpha, in the range 0 to 255. It scales the snowflakes and particles only; the
     * gradient fill ignores it.
     */
    private int hostAlpha = 255;
    /**
     * Parallel arrays indexed by slot. A slot is free when its bubbleLife is 0 or less, so at most
     * 24 particles are live at once.
     */
    private static final int BUBBLE_POOL = 24;
    public final float[] bubbleX = new float[BUBBLE_POOL];
    public final float[] bubbleY = new float[BUBBLE_POOL];
    public final float[] bubbleAge = new float[BUBBLE_POOL];
    public final float[] bubbleLife = new float[BUBBLE_POOL];
    public final float[] bubbleRadius = new float[BUBBLE_POOL];
    public final float[] bubbleDriftX = new float[BUBBLE_POOL];
    public final float[] bubbleVelocityY = new float[BUBBLE_POOL];
    /**
     * Seconds from startTime to the previous frame, used to derive each frame's time step.
     */
    public float progress;
    public long startTime;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public MotionMode pace = MotionMode.READING;

    /**
     * NaN means no override; any other value is clamped to 0..1 and replaces the style-based level
     * on each frame.
     */
    public float levelOverride = Float.NaN;

    public BubbleDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        spawnPadding = 16f * density;
        clipRadius = 22f * density;
        bubblePaint.setStrokeCap(Paint.Cap.ROUND);

        // The animator's fraction is never read, and time comes from SystemClock, so the
        // one-second duration only sets how often the animation repeats.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(null);
        animator.addUpdateListener(a -> {
            float elapsed = (SystemClock.uptimeMillis() - startTime) / 1000f;
            // When elapsed falls below the stored progress, as after startIfVisible resets
            // startTime, the whole elapsed time becomes dt instead of a negative step. Example:
            // progress 5.0 from an earlier run and a first new frame at 0.016 s give dt 0.016.
            float dt = elapsed >= progress ? elapsed - progress : elapsed;
            progress = elapsed;
            alphaLevel = Float.isNaN(levelOverride)
                    ? (targetStyle == STYLE_NONE ? 0f : 1f)
                    : Math.max(0f, Math.min(1f, levelOverride));
            // Velocities are negative, so y shrinks as a particle rises. A particle is freed once
            // its age reaches its life or once it passes above the top of the bounds.
            for (int i = 0; i < BUBBLE_POOL; i++) {
                if (bubbleLife[i] <= 0f) continue;
                bubbleAge[i] += dt;
                bubbleX[i] += bubbleDriftX[i] * dt;
                bubbleY[i] += bubbleVelocityY[i] * dt;
                if (bubbleAge[i] >= bubbleLife[i]) {
                    bubbleLife[i] = 0f;
                } else if (bubbleY[i] < getBounds().top) {
                    bubbleLife[i] = 0f;
                }
            }
            // One spawn attempt per frame; spawnBubble does nothing when the bounds are empty or
            // all slots are busy.
            spawnBubble();
            invalidateSelf();
        });
    }

    /**
     * Stops the animator, frees every slot and commits the target style. alphaLevel jumps straight
     * to 1 or 0 here, with no levelOverride applied, until the next frame recomputes it.
     */
    public void reset() {
        animator.cancel();
        for (int i = 0; i < BUBBLE_POOL; i++) bubbleLife[i] = 0f;
        if (currentStyle != targetStyle) currentStyle = targetStyle;
        alphaLevel = targetStyle != STYLE_NONE ? 1f : 0f;
    }

    public void spawnBubble() {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;

        // Takes the first free slot in index order; when all 24 are live, no particle is spawned.
        int index = -1;
        for (int i = 0; i < BUBBLE_POOL; i++) {
            if (bubbleLife[i] <= 0f) {
                index = i;
                break;
            }
        }
        if (index < 0) return;

        bubbleAge[index] = 0f;
        float x = bounds.left + random.nextFloat() * bounds.width();
        float y;
        // Sparks spawn while embers are drawn, or while nothing is drawn yet and embers are the
        // target, so the pool already holds the matching kind when reset() switches the style.
        boolean warm = currentStyle == STYLE_EMBERS
                || (currentStyle == STYLE_NONE && targetStyle == STYLE_EMBERS);
        bubbleX[index] = x;
        if (warm) {
            // Embers start 4 dp above the bottom, rise 18–32 dp/s, drift up to ±5 dp/s, live
            // 1.2–2.0 s and have a radius of 1.2–2.5 dp. At density 2 the vertical velocity lies
            // between -36 and -64 px/s.
            y = bounds.bottom - 4f * density;
            bubbleDriftX[index] = (random.nextFloat() - 0.5f) * 10f * density;
            bubbleVelocityY[index] = -(18f + random.nextFloat() * 14f) * density;
            bubbleLife[index] = 1.2f + random.nextFloat() * 0.8f;
            bubbleRadius[index] = (1.2f + random.nextFloat() * 1.3f) * density;
        } else {
            // Frost particles start 6–36 dp above the bottom, rise only 3–9 dp/s, drift up to ±6
            // dp/s, live 1.6–2.6 s and have a radius of 5–11 dp, so they linger near the bottom
            // edge.
            y = bounds.bottom - (6f + random.nextFloat() * 30f) * density;
            bubbleDriftX[index] = (random.nextFloat() - 0.5f) * 12f * density;
            bubbleVelocityY[index] = -(3f + random.nextFloat() * 6f) * density;
            bubbleLife[index] = 1.6f + random.nextFloat() * 1f;
            bubbleRadius[index] = (5f + random.nextFloat() * 6f) * density;
        }
        bubbleY[index] = y;
    }

    /**
     * Starts only when the drawable is enabled, pace is ALWAYS, animations are enabled and the
     * animator is not already running. startTime is reset so elapsed time counts from this start.
     */
    public void startIfVisible() {
        if (!enabled || pace != MotionMode.ALWAYS || !AnimationHelper.animationsEnabled()
                || animator.isStarted()) {
            return;
        }
        startTime = SystemClock.uptimeMillis();
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Returns early when disabled, when currentStyle is STYLE_NONE, or when the fade level is
        // effectively zero.
        if (!enabled || currentStyle == STYLE_NONE || alphaLevel <= 0.001f) return;
        Rect bounds = getBounds();
        // The clip is saved here and restored at the end so it does not leak into the host's later
        // drawing.
        canvas.save();
        canvas.clipPath(bubbleClip);

        LinearGradient fill = currentStyle == STYLE_FROST
                ? coolGradient : warmGradient;
        fillPaint.setShader(fill);
        // Example: alphaLevel 0.5 gives a fill alpha of round(127.5)=128, which multiplies the
        // gradient's own alpha.
        fillPaint.setAlpha(Math.round(255f * alphaLevel));
        canvas.drawRect(bounds, fillPaint);
        // Example: alphaLevel 1 with hostAlpha 128 gives a particleLevel of about 0.5.
        float particleLevel = alphaLevel * hostAlpha / 255f;

        if (currentStyle == STYLE_FROST) {
            bubblePaint.setStyle(Paint.Style.STROKE);
            bubblePaint.setStrokeWidth(1.2f * density);
            bubblePaint.setColor(EmblemView.withAlpha(BUBBLE_ICE, 0.45f * particleLevel));
            canvas.drawPath(bubbleOutline, bubblePaint);
        }

        bubblePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < BUBBLE_POOL; i++) {
            if (bubbleLife[i] <= 0f) continue;
            float lifeRatio = bubbleAge[i] / bubbleLife[i];
            // Fades in over the first fifth of life and then out linearly. lifeRatio 0.1 gives
            // 0.9*0.5=0.45, 0.2 gives 0.8, and 0.6 gives 0.4.
            float alpha = (1f - lifeRatio) * Math.min(1f, lifeRatio * 5f);
            if (currentStyle == STYLE_EMBERS) {
                // The twinkle ranges from 0.4 to 1.0, and the slot index offsets its phase so
                // sparks do not flicker in step. Colour is blended by lifeRatio, and the radius
                // shrinks to 60% by end of life.
                float twinkle = 0.7f + 0.3f * (float) Math.sin(bubbleAge[i] * 23f + i);
                int color = ColorTheme.blendColors(0xFFFFC46B, lifeRatio, 0xFFFF5722);
                bubblePaint.setColor(EmblemView.withAlpha(color, alpha * 0.85f * twinkle * particleLevel));
                canvas.drawCircle(bubbleX[i], bubbleY[i], bubbleRadius[i] * (1f - lifeRatio * 0.4f), bubblePaint);
            } else {
                // Frost particles are two faint concentric discs. The outer one grows from 1.4x to
                // 2.2x the radius and the inner one from 0.8x to 1.3x as they age.
                bubblePaint.setColor(EmblemView.withAlpha(BUBBLE_ICE, alpha * 0.07f * particleLevel));
                canvas.drawCircle(bubbleX[i], bubbleY[i], bubbleRadius[i] * (1.4f + lifeRatio * 0.8f), bubblePaint);
                bubblePaint.setColor(EmblemView.withAlpha(BUBBLE_ICE, alpha * 0.09f * particleLevel));
                canvas.drawCircle(bubbleX[i], bubbleY[i], bubbleRadius[i] * (0.8f + lifeRatio * 0.5f), bubblePaint);
            }
        }
        canvas.restore();
    }

    @Override public void onBoundsChange(Rect bounds) {
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        // The clip, both gradients and the snowflakes depend only on the bounds, so they are built
        // once here rather than on every frame.
        BadgeDrawable.addRoundedPath(bubbleClip, left, top, right, bottom, spawnPadding, clipRadius);
        float height = bounds.height();
        // Both gradients run from the bottom edge up to half the height, fading to fully
        // transparent; CLAMP keeps the upper half transparent.
        coolGradient = new LinearGradient(0f, bounds.bottom, 0f, bounds.bottom - height * 0.5f,
                0x26E1F5FE, 0x00E1F5FE, Shader.TileMode.CLAMP);
        warmGradient = new LinearGradient(0f, bounds.bottom, 0f, bounds.bottom - height * 0.5f,
                0x33FF8A3D, 0x00FF8A3D, Shader.TileMode.CLAMP);

        // Snowflakes near both bottom corners.
        bubbleOutline.reset();
        // Seed 5 puts the snowflakes in the same places on every bounds change.
        Random rng = new Random(5);
        // Each entry holds a corner's x and y plus the direction that points inward: +1 from the
        // left corner and -1 from the right.
        float[][] spawnPoints = {{bounds.left, bounds.bottom, 1f}, {bounds.right, bounds.bottom, -1f}};
        for (float[] p : spawnPoints) {
            // Four flakes per corner, each 8–34 dp in from the side and 8–30 dp up, with a radius
            // of 4–9 dp and a rotation of 0–30 degrees.
            for (int i = 0; i < 4; i++) {
                float bx = p[0] + p[2] * (8f + rng.nextFloat() * 26f) * density;
                float by = p[1] - (8f + rng.nextFloat() * 22f) * density;
                float radius = (4f + rng.nextFloat() * 5f) * density;
                float rotation = rng.nextFloat() * 30f;
                // Six spokes 60 degrees apart. Each spoke carries two branches starting at 60% of
                // its length, angled ±45 degrees and 35% of the radius long.
                for (int spoke = 0; spoke < 6; spoke++) {
                    double angle = Math.toRadians(rotation + spoke * 60f);
                    float endX = bx + (float) Math.cos(angle) * radius;
                    float endY = by + (float) Math.sin(angle) * radius;
                    bubbleOutline.moveTo(bx, by);
                    bubbleOutline.lineTo(endX, endY);
                    float branchX = bx + (float) Math.cos(angle) * radius * 0.6f;
                    float branchY = by + (float) Math.sin(angle) * radius * 0.6f;
                    for (int side = -1; side <= 1; side += 2) {
                        double branchAngle = angle + Math.toRadians(45f) * side;
                        bubbleOutline.moveTo(branchX, branchY);
                        bubbleOutline.lineTo(branchX + (float) Math.cos(branchAngle) * radius * 0.35f,
                                branchY + (float) Math.sin(branchAngle) * radius * 0.35f);
                    }
                }
            }
        }
    }

    /**
     * Stored instead of applied to a paint, so draw() can scale the particle alpha by it.
     */
    @Override public void setAlpha(int alpha) { hostAlpha = alpha; invalidateSelf(); }
    /**
     * Only bubblePaint receives the filter; the gradient fill stays unfiltered.
     */
    @Override public void setColorFilter(ColorFilter filter) { bubblePaint.setColorFilter(filter); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) reset();
        return changed;
    }
}
