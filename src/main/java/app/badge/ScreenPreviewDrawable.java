/*
 * Animated preview drawable that paints one of many small illustrative scenes, chosen by
 * styleIndex, over an optional gradient-and-grid backdrop. start() and stop() keep a clock:
 * milliseconds since startTime while running, or frozen accumulatedTime seconds otherwise. Each
 * draw() reads that clock and derives an appearProgress that eases from 0 to 1 over the first 0.9
 * seconds. draw() clips, paints the backdrop in absolute coordinates, translates to the bounds'
 * corner and hands local width/height to one scene routine. All routines share the same Paint,
 * Path and RectF objects, so each sets the colour, width, shader or effect it needs and clears
 * shaders and path effects afterwards. applyTheme() recomputes the palette and, through
 * onBoundsChange, rebuilds the gradients and clip path that bake in those colours and bounds.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.color.ColorUtil;
import app.paint.TaskRunner;
import android.content.Context;

public final class ScreenPreviewDrawable extends Drawable {
    /**
     * Shared by every scene routine and mutated freely, so no routine may rely on the colour,
     * width or shader left by the previous one; each sets what it uses before drawing.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Not anti-aliased; its colour and at-least-one-pixel width are set in the constructor and its
     * alpha is re-chosen by applyTheme.
     */
    public final Paint dividerPaint = new Paint();
    /**
     * glowPaint and backgroundPaint only get their shaders in onBoundsChange, so they carry no
     * gradient until non-empty bounds have been applied.
     */
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint();
    /**
     * Scratch path reused by several scenes and the wave helpers; each user resets it before
     * building, so its contents are only meaningful within one routine call.
     */
    public final Path path = new Path();
    /**
     * Closed copy of path extended down to the baseline, used to fill the area under the waveform
     * and plot lines.
     */
    public final Path fillPath = new Path();
    /**
     * Built by buildClipPath from the bounds and corner radii; draw() applies it only when it is
     * non-empty.
     */
    public final Path clipPath = new Path();
    public final RectF rect = new RectF();
    /**
     * pathMeasure and posTan place the moving dot along the curved path in scene 6; posTan
     * receives the x and y of the measured point.
     */
    public final PathMeasure pathMeasure = new PathMeasure();
    public final float[] posTan = new float[2];
    public final int styleIndex;
    public final float density;
    /**
     * Forty heights on the 0..1 scale, refilled every frame by drawWaveform and scene 12; index 39
     * is the rightmost, newest point and decides the end-dot colour.
     */
    public final float[] waveHeights = new float[40];
    /**
     * Bound to the main looper so the ticker runs on the UI thread; start() posts it and stop()
     * removes it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TaskRunner ticker = new TaskRunner(5, this);

    /**
     * Colours are packed ARGB ints. applyTheme overwrites foreground, both gradient stops, accent
     * and, unless colorsLocked, secondary; baseColor is the input the accent is derived from.
     */
    public int baseColor = -50340;
    public int accentColor = -50340;
    public int foregroundColor = -1;
    public int gradientStart = -15328476;
    public int gradientEnd = -16118510;
    public int secondaryColor = -16118510;
    /**
     * -1 means the clock has never started; together with accumulatedTime == 0 it makes draw()
     * show every scene fully appeared.
     */
    public long startTime = -1L;
    /**
     * Seconds frozen by stop(), or raised to 0.9 when animations are off; start() backdates
     * startTime by this amount so time resumes where it stopped.
     */
    public float accumulatedTime;
    /**
     * Read only by buildClipPath, so new radii show up after the next onBoundsChange, which
     * applyTheme also triggers.
     */
    public float leftRadius;
    public float rightRadius;
    /**
     * Four density-scaled pixels on, four off, built once in the constructor and attached to
     * strokePaint only around dashed lines.
     */
    public final DashPathEffect dashEffect;
    public boolean drawBackground;
    /**
     * labels title the meter rows; barValues feeds scene 8 and is used only with at least two
     * entries; targetValues drives the meter and must hold at least four entries because indices 0
     * to 3 are read.
     */
    public String[] labels;
    public float[] barValues;
    public float[] targetValues;
    /**
     * Eased copy of targetValues that the meter moves a fraction closer each frame while running.
     */
    public final float[] currentValues = new float[4];
    public boolean colorsLocked;
    /**
     * Ring buffer of 48 samples: historyHead is the slot after the newest sample and historyCount
     * how many slots are valid, read as at most 48.
     */
    public final float[] sampleHistory = new float[48];
    public int historyHead;
    public int historyCount;
    /**
     * drawWaveform slides its points one step left over durationMillis counted from
     * transitionStart.
     */
    public long transitionStart;
    public long durationMillis = 250L;
    /**
     * overlayText is drawn only while recording is true, right-aligned in the control-panel scene.
     */
    public String overlayText;
    public boolean recording;
    public boolean running;
    public boolean darkTheme;

    public ScreenPreviewDrawable(Context source, int styleIndex) {
        this.drawBackground = true;
        this.styleIndex = styleIndex;
        // Density converts every dp-style constant below into pixels; all sizes in the scenes are
        // multiples of it.
        this.density = source.getResources().getDisplayMetrics().density;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.dividerPaint.setColor(withAlpha(-1, 13));
        // Never thinner than one pixel, so the grid stays visible on low-density screens.
        this.dividerPaint.setStrokeWidth(Math.max(1.0f, this.density * 0.6f));
        this.textPaint.setColor(-1);
        this.textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        float dash = this.density * 4.0f;
        // Phase 0 starts every dashed line with an on segment.
        this.dashEffect = new DashPathEffect(new float[]{dash, dash}, 0.0f);
    }

    /**
     * While running, elapsed time is measured live from startTime, e.g. startTime 1000 and uptime
     * 3500 give 2.5 s; otherwise the frozen accumulatedTime is returned, so a stopped drawable
     * redraws the same frame.
     */
    public float getElapsedSeconds() {
        return (this.running && this.startTime >= 0) ? ((float) (SystemClock.uptimeMillis() - this.startTime)) / 1000.0f : this.accumulatedTime;
    }

    /**
     * Calling start() twice is harmless: the early return keeps startTime from being reset
     * mid-animation.
     */
    public void start() {
        if (this.running) {
            return;
        }
        // When AnimationHelper.animationsEnabled() returns false, the clock is pushed to at least
        // 0.9 s, which is exactly where draw()'s ease-in reaches 1, so the scene appears complete
        // without ticking.
        if (!AnimationHelper.animationsEnabled()) {
            this.accumulatedTime = Math.max(this.accumulatedTime, 0.9f);
            invalidateSelf();
            return;
        }
        this.running = true;
        // Backdating keeps time continuous: with accumulatedTime 1.2, startTime becomes now minus
        // 1200 ms and getElapsedSeconds resumes at 1.2 s.
        this.startTime = SystemClock.uptimeMillis() - Math.round(this.accumulatedTime * 1000.0f);
        // Removing before posting guarantees at most one pending ticker callback even if one was
        // already queued.
        this.handler.removeCallbacks(this.ticker);
        this.handler.post(this.ticker);
    }

    public void stop() {
        if (this.running) {
            // Must read the elapsed time before clearing running, because getElapsedSeconds only
            // measures live time while running is true.
            this.accumulatedTime = getElapsedSeconds();
        }
        this.running = false;
        this.handler.removeCallbacks(this.ticker);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds draw nothing; the scene routines divide by width and derive sizes from it.
        if (bounds.isEmpty()) {
            return;
        }
        // The saved count is restored at the end, undoing both the clip and the translate below so
        // the caller's canvas state is untouched.
        int restoreCount = canvas.save();
        if (!this.clipPath.isEmpty()) {
            canvas.clipPath(this.clipPath);
        }
        // The backdrop is painted before translating, in absolute coordinates, which matches the
        // shaders built from bounds in onBoundsChange.
        if (this.drawBackground) {
            canvas.drawRect(bounds, this.backgroundPaint);
            canvas.drawRect(bounds, this.glowPaint);
            // Lines every 18 dp starting one step in from the edge, e.g. 18 px at density 1 on a
            // 100 px wide rect gives verticals at 18, 36, 54, 72 and 90.
            float gridStep = this.density * 18.0f;
            for (float x = bounds.left + gridStep; x < bounds.right; x += gridStep) {
                canvas.drawLine(x, bounds.top, x, bounds.bottom, this.dividerPaint);
            }
            for (float y = bounds.top + gridStep; y < bounds.bottom; y += gridStep) {
                canvas.drawLine(bounds.left, y, bounds.right, y, this.dividerPaint);
            }
        }
        // From here on scenes work in local coordinates with the origin at the bounds' top-left
        // corner.
        canvas.translate(bounds.left, bounds.top);
        float width = bounds.width();
        float height = bounds.height();
        float elapsed = getElapsedSeconds();
        float appearProgress;
        // A never-started clock shows the finished frame instead of an empty one.
        if (this.startTime < 0 && this.accumulatedTime == 0.0f) {
            appearProgress = 1.0f;
        } else {
            // Cubic ease-out over the first 0.9 seconds.
            float remaining = 1.0f - Math.min(1.0f, elapsed / 0.9f);
            appearProgress = 1.0f - remaining * remaining * remaining;
        }
        // styleIndex is one-based: 1 to 6 go to the helper routines, 7 to 15 to the inline scenes,
        // and 12 (value 11) or any unlisted value falls to the default grid scene.
        switch (this.styleIndex - 1) {
            case 0:
                drawWaveform(canvas, width, height, appearProgress, elapsed);
                break;
            case 1:
                drawTarget(canvas, width, height, appearProgress, elapsed);
                break;
            case 2:
                drawBars(canvas, width, height, appearProgress, elapsed);
                break;
            case 3:
                drawMeter(canvas, width, height, appearProgress, elapsed);
                break;
            case 4:
                drawGauge(canvas, width, height, appearProgress, elapsed);
                break;
            case 5:
                drawControlPanel(canvas, width, height, appearProgress, elapsed);
                break;
            case 6: {
                this.fillPaint.setColor(withAlpha(this.foregroundColor, 38));
                // Faint dot lattice every 20 dp; the outer loop variable walks the x axis bounded
                // by width and the inner one the y axis bounded by height.
                float dotGap = this.density * 20.0f;
                for (float dy = dotGap; dy < width; dy += dotGap) {
                    for (float dx = dotGap; dx < height; dx += dotGap) {
                        canvas.drawCircle(dy, dx, this.density * 1.2f, this.fillPaint);
                    }
                }
                float centerX = 0.2f * width;
                float centerY = 0.64f * height;
                float radius = Math.min(38.0f * this.density, 0.24f * height);
                this.strokePaint.setStrokeWidth(2.0f * this.density);
                this.strokePaint.setColor(withAlpha(this.accentColor, 128));
                canvas.drawCircle(centerX, centerY, radius, this.strokePaint);
                // The filled disc circles the ring's centre at 1.6 rad/s on an orbit of 0.4 radius
                // that grows in with appearProgress.
                double orbitAngle = 1.6d * elapsed;
                this.fillPaint.setColor(withAlpha(this.accentColor, 204));
                canvas.drawCircle((((float) Math.cos(orbitAngle)) * radius * 0.4f * appearProgress) + centerX, centerY + (((float) Math.sin(orbitAngle)) * radius * 0.4f * appearProgress), radius * 0.38f, this.fillPaint);
                float pulseX = 0.74f * width;
                float pulseY = 0.66f * height;
                // pulseTime cycles 0..1 every 1.6 s; adding thirds staggers three rings, e.g.
                // pulseTime 0.5 gives ages 0.5, 0.83 and 0.17.
                float pulseTime = (elapsed % 1.6f) / 1.6f;
                for (int i = 0; i < 3; i++) {
                    float age = (pulseTime + (i / 3.0f)) % 1.0f;
                    // Each ring fades from alpha 170 to 0 while its radius grows from 8 to 42 dp
                    // as its age goes from 0 to 1.
                    this.strokePaint.setColor(withAlpha(this.accentColor, Math.round((1.0f - age) * 170.0f)));
                    canvas.drawCircle(pulseX, pulseY, ((age * 34.0f) + 8.0f) * this.density * appearProgress, this.strokePaint);
                }
                this.fillPaint.setColor(this.accentColor);
                canvas.drawCircle(pulseX, pulseY, 7.0f * this.density, this.fillPaint);
                this.path.reset();
                this.path.moveTo(pulseX, pulseY);
                this.path.cubicTo(pulseX - (10.0f * this.density), pulseY - (0.2f * height), (26.0f * this.density) + pulseX, pulseY - (0.32f * height), (10.0f * this.density) + pulseX, pulseY - (0.5f * height));
                this.strokePaint.setPathEffect(this.dashEffect);
                this.strokePaint.setColor(withAlpha(this.foregroundColor, 128));
                canvas.drawPath(this.path, this.strokePaint);
                // Clearing the dash effect right after use keeps later strokes solid, since
                // strokePaint is shared.
                this.strokePaint.setPathEffect(null);
                this.pathMeasure.setPath(this.path, false);
                // The dot travels the whole curve 0.7 times per second; the modulo wraps it back
                // to the start, e.g. elapsed 2 s gives 1.4 laps, so 40 % of the length.
                float pathProgress = ((0.7f * elapsed) % 1.0f) * this.pathMeasure.getLength();
                this.pathMeasure.getPosTan(pathProgress, this.posTan, null);
                this.fillPaint.setColor(this.foregroundColor);
                canvas.drawCircle(this.posTan[0], this.posTan[1], this.density * 3.5f, this.fillPaint);
                break;
            }
            case 7: {
                float arcCenterX = 0.17f * width;
                float arcCenterY = 0.8f * height;
                float thickness = 4.0f * this.density;
                this.strokePaint.setStrokeWidth(thickness);
                // arcFill cycles 0..4 at 1.4 units per second; arc i lights once arcFill reaches i
                // + 1 and appearProgress passes i/3, e.g. arcFill 2.5 lights the inner two arcs
                // only, and the range 3..4 holds all three lit.
                float arcFill = (1.4f * elapsed) % 4.0f;
                for (int i2 = 0; i2 < 3; i2++) {
                    float arcRadius = ((i2 * 16) + 18) * this.density;
                    this.strokePaint.setColor((arcFill >= i2 + 1 && appearProgress > i2 / 3.0f) ? this.accentColor : withAlpha(this.foregroundColor, 38));
                    this.rect.set(arcCenterX - arcRadius, arcCenterY - arcRadius, arcCenterX + arcRadius, arcRadius + arcCenterY);
                    // Starting at 225° and sweeping 90° draws the upper quarter of each ring,
                    // opening upward above the centre dot.
                    canvas.drawArc(this.rect, 225.0f, 90.0f, false, this.strokePaint);
                }
                this.fillPaint.setColor(this.accentColor);
                canvas.drawCircle(arcCenterX, arcCenterY, thickness, this.fillPaint);
                float routerLeft = width - (52.0f * this.density);
                float rowTop = 0.34f * height;
                float rowWidth = 34.0f * this.density;
                float rowHeight = 13.0f * this.density;
                for (int i3 = 0; i3 < 3; i3++) {
                    float rowY = rowTop + (i3 * (thickness + rowHeight));
                    this.rect.set(routerLeft, rowY, routerLeft + rowWidth, rowY + rowHeight);
                    this.fillPaint.setColor(withAlpha(this.foregroundColor, 38));
                    canvas.drawRoundRect(this.rect, 3.0f * this.density, 3.0f * this.density, this.fillPaint);
                    // Exactly one row indicator is dimmed at a time; which one rotates every third
                    // of a second as int(elapsed * 3) advances.
                    this.fillPaint.setColor(((((int) (elapsed * 3.0f)) + i3) % 3) == 0 ? withAlpha(this.foregroundColor, 64) : this.accentColor);
                    canvas.drawCircle((7.0f * this.density) + routerLeft, this.rect.centerY(), 2.0f * this.density, this.fillPaint);
                }
                float wireStart = arcCenterX + (54.0f * this.density);
                float wireEnd = routerLeft - (10.0f * this.density);
                float topWireY = height * 0.42f;
                float bottomWireY = height * 0.6f;
                this.strokePaint.setStrokeWidth(1.2f * this.density);
                this.strokePaint.setColor(withAlpha(this.foregroundColor, 38));
                canvas.drawLine(wireStart, topWireY, wireEnd, topWireY, this.strokePaint);
                canvas.drawLine(wireStart, bottomWireY, wireEnd, bottomWireY, this.strokePaint);
                this.textPaint.setTextSize(9.0f * this.density);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(withAlpha(this.accentColor, 230));
                canvas.drawText("OUT", wireStart, topWireY - (6.0f * this.density), this.textPaint);
                this.textPaint.setColor(withAlpha(this.foregroundColor, 179));
                canvas.drawText("IN", wireStart, bottomWireY + (14.0f * this.density), this.textPaint);
                this.textPaint.setColor(this.foregroundColor);
                float packetTravel = wireEnd - wireStart;
                float packetStep = 46.0f * this.density;
                this.fillPaint.setColor(withAlpha(this.accentColor, Math.round(255.0f * appearProgress)));
                // The first packet's offset is 78 dp/s of travel wrapped into one 46 dp step, so
                // packets move right along the upper wire and new ones enter at the left.
                for (float packetX = (78.0f * elapsed * this.density) % packetStep; packetX < packetTravel; packetX += packetStep) {
                    float cx = wireStart + packetX;
                    float halfW = 5.0f * this.density;
                    float halfH = 2.5f * this.density;
                    this.rect.set(cx - halfW, topWireY - halfH, cx + halfW, topWireY + halfH);
                    canvas.drawRoundRect(this.rect, halfH, halfH, this.fillPaint);
                }
                float returnOffset = packetStep / 2.0f;
                this.fillPaint.setColor(withAlpha(this.foregroundColor, Math.round(210.0f * appearProgress)));
                // Returning packets start half a step out of phase and are placed from wireEnd
                // leftward, so they move right-to-left on the lower wire at 62 dp/s.
                for (float returnX = (returnOffset + (62.0f * elapsed * this.density)) % packetStep; returnX < packetTravel; returnX += packetStep) {
                    float cxIn = wireEnd - returnX;
                    float halfW2 = 5.0f * this.density;
                    float halfH2 = 2.5f * this.density;
                    this.rect.set(cxIn - halfW2, bottomWireY - halfH2, cxIn + halfW2, bottomWireY + halfH2);
                    canvas.drawRoundRect(this.rect, halfH2, halfH2, this.fillPaint);
                }
                break;
            }
            case 8: {
                // Fallback heights are used when barValues is null or has fewer than two entries.
                float[] values = (this.barValues != null && this.barValues.length > 1) ? this.barValues : new float[]{0.42f, 0.5f, 0.38f, 0.3f, 0.46f, 0.7f, 0.82f, 0.74f, 0.56f, 0.48f};
                int barCount = values.length;
                float startX = 22.0f * this.density;
                float bottomY = height - (20.0f * this.density);
                float topY = 0.16f * height;
                float pitchX = (width - startX - startX) / barCount;
                // Bars take 55 % of their slot but never exceed 18 dp, so few bars on a wide view
                // stay slim.
                float barWidth = Math.min(pitchX * 0.55f, 18.0f * this.density);
                this.path.reset();
                float lastCx = 0.0f;
                float lastBarTop = 0.0f;
                for (int i4 = 0; i4 < barCount; i4++) {
                    // jitter swings each bar between 0.72 and 1.0 of its value, phase-shifted by
                    // index so neighbours move differently.
                    float jitter = 0.86f + (0.14f * ((float) Math.sin((i4 * 1.7d) + (6.3d * elapsed))));
                    // Clamped to 0.06..1 before the appear scale, so even a zero value shows a
                    // small bar once appeared.
                    float level = Math.max(0.06f, Math.min(1.0f, values[i4] * jitter)) * appearProgress;
                    // cxBar is the bar's left edge: slot start plus half the spare space, which
                    // centres the bar in its slot.
                    float cxBar = ((pitchX - barWidth) / 2.0f) + ((i4 * pitchX) + startX);
                    float barTopY = bottomY - ((bottomY - topY) * level);
                    // A new gradient per bar because its start follows that bar's top; the shader
                    // is cleared after the loop.
                    this.fillPaint.setShader(new LinearGradient(0.0f, barTopY, 0.0f, bottomY, this.accentColor, withAlpha(this.accentColor, 51), Shader.TileMode.CLAMP));
                    this.rect.set(cxBar, barTopY, cxBar + barWidth, bottomY);
                    canvas.drawRoundRect(this.rect, barWidth / 2.0f, barWidth / 2.0f, this.fillPaint);
                    float cx2 = cxBar + (barWidth / 2.0f);
                    if (i4 == 0) {
                        this.path.moveTo(cx2, barTopY);
                    } else {
                        // Both control points sit at the horizontal midpoint, one at each bar's
                        // height, giving a smooth S-shaped join between bar tops.
                        this.path.cubicTo((lastCx + cx2) / 2.0f, lastBarTop, (lastCx + cx2) / 2.0f, barTopY, cx2, barTopY);
                    }
                    lastCx = cx2;
                    lastBarTop = barTopY;
                }
                this.fillPaint.setShader(null);
                this.strokePaint.setStrokeWidth(2.0f * this.density);
                this.strokePaint.setColor(withAlpha(this.foregroundColor, 179));
                canvas.drawPath(this.path, this.strokePaint);
                break;
            }
            case 9: {
                // At appearProgress 0 the divider sits at 20 % of the width; once appeared it
                // swings sinusoidally between 26 % and 74 %.
                float dividerX = ((1.0f - appearProgress) * 0.2f + (((float) Math.sin(elapsed * 0.9d)) * 0.24f + 0.5f) * appearProgress) * width;
                int deepSea = ColorUtil.blend(this.accentColor, 0.5f, -19712);
                // The same scene is painted twice, each pass clipped to one side of the divider
                // with its own colour set; restoring per pass drops the clip before the next.
                for (int i5 = 0; i5 < 2; i5++) {
                    int checkpoint = canvas.save();
                    if (i5 == 0) {
                        canvas.clipRect(0.0f, 0.0f, dividerX, height);
                    } else {
                        canvas.clipRect(dividerX, 0.0f, width, height);
                    }
                    boolean seaHalf = i5 == 1;
                    this.fillPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 0.7f * height, seaHalf ? ColorUtil.blend(this.accentColor, 0.55f, -14059009) : -12959929, seaHalf ? deepSea : -9736330, Shader.TileMode.CLAMP));
                    canvas.drawRect(0.0f, 0.0f, width, height, this.fillPaint);
                    this.fillPaint.setShader(null);
                    // The sun's radius breathes by ±6 % around 11 % of the height.
                    float sunRadius = (1.0f + (0.06f * ((float) Math.sin(2.0f * elapsed)))) * (0.11f * height);
                    this.fillPaint.setColor(seaHalf ? -5632 : -5196872);
                    canvas.drawCircle(0.72f * width, 0.3f * height, sunRadius, this.fillPaint);
                    drawWaveFill(canvas, width, height, 0.62f * height, seaHalf ? ColorUtil.blend(this.accentColor, 0.6f, -16725933) : -11775914, 0);
                    drawWaveFill(canvas, width, height, 0.76f * height, seaHalf ? ColorUtil.blend(this.accentColor, 0.5f, -16742021) : -13355204, 1);
                    canvas.restoreToCount(checkpoint);
                }
                this.strokePaint.setStrokeWidth(2.0f * this.density);
                this.strokePaint.setColor(-1);
                canvas.drawLine(dividerX, 0.0f, dividerX, height, this.strokePaint);
                this.fillPaint.setColor(-1);
                canvas.drawCircle(dividerX, height / 2.0f, 9.0f * this.density, this.fillPaint);
                this.fillPaint.setColor(this.accentColor);
                canvas.drawCircle(dividerX, height / 2.0f, 5.0f * this.density, this.fillPaint);
                break;
            }
            case 10: {
                float barStartX = 18.0f * this.density;
                float centerY = height / 2.0f;
                float barSpacing = 3.0f * this.density;
                // Spikes sit 6 dp apart after 18 dp margins each side, e.g. 300 px wide at density
                // 1 gives int(264 / 6) = 44 spikes.
                int barCount2 = (int) (((width - barStartX) - barStartX) / (barSpacing * 2.0f));
                this.strokePaint.setStrokeWidth(barSpacing);
                for (int i6 = 0; i6 < barCount2; i6++) {
                    float position = i6;
                    float frequency = position / barCount2;
                    // The envelope is a sine hump that drifts along the row at 0.35 cycles per
                    // second, making a travelling swell.
                    float envelope = (float) Math.sin(((0.35f * elapsed) + frequency) % 1.0f * 3.141592653589793d);
                    double index = i6;
                    float wave = (float) Math.sin((0.55d * index) - (elapsed * 9.0f));
                    // The final sin(frequency·π) factor tapers both ends to zero, so the first
                    // spike is always at the 0.04 minimum height.
                    float value2 = ((Math.abs(((float) Math.cos((elapsed * 3.1d) + (index * 0.21d))) * wave) * 0.65f + 0.35f) * (envelope * 0.88f) + 0.12f) * ((float) Math.sin(frequency * 3.141592653589793d)) * appearProgress;
                    float spikeHeight = Math.max(0.04f, value2) * (0.38f * height);
                    float cxPeak = barStartX + (i6 * barSpacing * 2.0f) + (barSpacing / 2.0f);
                    // Spikes above 0.55 use the foreground colour, the rest a translucent accent.
                    this.strokePaint.setColor((value2 > 0.55f) ? this.foregroundColor : withAlpha(this.accentColor, 230));
                    canvas.drawLine(cxPeak, centerY - spikeHeight, cxPeak, centerY + spikeHeight, this.strokePaint);
                }
                break;
            }
            case 12: {
                float inset = 14.0f * this.density;
                float right = width - inset;
                float plotTop = 0.14f * height;
                float plotBottom = 0.58f * height;
                float plotHeight = plotBottom - plotTop;
                float midline = plotTop + (0.1f * plotHeight);
                this.strokePaint.setPathEffect(this.dashEffect);
                this.strokePaint.setStrokeWidth(this.density);
                this.strokePaint.setColor(withAlpha(this.foregroundColor, 64));
                canvas.drawLine(inset, midline, right, midline, this.strokePaint);
                this.strokePaint.setPathEffect(null);
                // Same plot construction as drawWaveform but always synthetic: heights come from
                // jitterScale scrolled at four samples per second.
                int sampleCount = this.waveHeights.length;
                int lastIndex = sampleCount - 1;
                float plotWidth = right - inset;
                // Step spans 38 gaps across 40 points so that with the fractional offset the
                // rightmost point can land exactly on the right edge.
                float sampleDx = plotWidth / (sampleCount - 2);
                float samplePos = 4.0f * elapsed;
                int sampleIndex = (int) Math.floor(samplePos);
                float sampleOffset = samplePos - sampleIndex;
                this.path.reset();
                float cursorX = inset;
                float cursorY = plotBottom;
                float maxX = inset + (plotWidth * appearProgress);
                for (int i7 = 0; i7 <= lastIndex; i7++) {
                    float jitter2 = jitterScale(sampleIndex + i7);
                    this.waveHeights[i7] = jitter2;
                    float pointX2 = ((i7 - sampleOffset) * sampleDx + inset);
                    // Points more than one step left of the inset are skipped and points beyond
                    // the appear-limited maxX end the line, so the plot grows left to right while
                    // appearing.
                    if (pointX2 < inset - sampleDx) {
                        continue;
                    } else if (pointX2 > maxX) {
                        break;
                    } else {
                        cursorY = plotBottom - ((0.9f * plotHeight) * jitter2);
                        if (this.path.isEmpty()) {
                            // The first point is clamped to the inset and later ones to the right
                            // edge, keeping the line inside the plot.
                            this.path.moveTo(Math.max(inset, pointX2), cursorY);
                        } else {
                            this.path.lineTo(Math.min(right, pointX2), cursorY);
                        }
                        cursorX = Math.min(right, pointX2);
                    }
                }
                if (!this.path.isEmpty()) {
                    this.fillPath.set(this.path);
                    this.fillPath.lineTo(cursorX, plotBottom);
                    this.fillPath.lineTo(inset, plotBottom);
                    this.fillPath.close();
                    this.fillPaint.setShader(new LinearGradient(0.0f, plotTop, 0.0f, plotBottom, withAlpha(this.accentColor, 85), 0, Shader.TileMode.CLAMP));
                    canvas.drawPath(this.fillPath, this.fillPaint);
                    this.fillPaint.setShader(null);
                    this.strokePaint.setStrokeWidth(2.2f * this.density);
                    this.strokePaint.setColor(this.accentColor);
                    canvas.drawPath(this.path, this.strokePaint);
                    // The end dot turns to a fixed colour when the newest height dips below 0.8,
                    // which jitterScale produces only in its slots 20 to 22.
                    this.fillPaint.setColor(this.waveHeights[lastIndex] < 0.8f ? -16121 : this.accentColor);
                    canvas.drawCircle(cursorX, cursorY, 3.4f * this.density, this.fillPaint);
                }
                // tick advances every half second, so the readouts change twice a second.
                int tick = (int) (2.0f * elapsed);
                float latest = jitterScale(tick * 2 + lastIndex);
                // fps is 60 times the sample capped at 1, e.g. a 0.6 sample reads 36.
                String fps = String.valueOf(Math.round(Math.min(1.0f, latest) * 60.0f));
                // noise lies in -1..1, so ping reads between 39 and 43.
                String ping = String.valueOf(Math.round(noise(tick, 7) * 2.0f) + 41);
                // tick / 8 changes every four seconds, holding the temperature at 41 or 42 for
                // that long.
                int temperature = 41 + (noise(tick / 8, 11) > 0.4f ? 1 : 0);
                String[] values2 = {fps, ping, String.valueOf(temperature)};
                String[] units = {"fps", "ms", "°C"};
                float columnWidth = plotWidth / 3.0f;
                float textY = height * 0.86f;
                int textAlpha = Math.round(255.0f * appearProgress);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                for (int col = 0; col < 3; col++) {
                    float colX = inset + (col * columnWidth);
                    this.textPaint.setTextSize(20.0f * this.density);
                    this.textPaint.setColor(withAlpha((col == 0 && latest < 0.8f) ? -16121 : this.foregroundColor, textAlpha));
                    canvas.drawText(values2[col], colX, textY, this.textPaint);
                    // Measured after setting the large size, so the unit is placed just past the
                    // value at the value's own width.
                    float valueWidth = this.textPaint.measureText(values2[col]);
                    this.textPaint.setTextSize(10.5f * this.density);
                    this.textPaint.setColor(withAlpha(this.foregroundColor, Math.round(153.0f * appearProgress)));
                    canvas.drawText(units[col], colX + valueWidth + (4.0f * this.density), textY, this.textPaint);
                }
                // Restores the default text colour for later scenes, since textPaint is shared.
                this.textPaint.setColor(this.foregroundColor);
                break;
            }
            case 13: {
                // One press cycle takes 2.6 s; the phases below split it into approach, press,
                // ripple and reward.
                float pulsePhase = (elapsed % 2.6f) / 2.6f;
                float cPX = width * 0.27f;
                float cPY = height * 0.5f;
                float basePulseRadius = Math.min(34.0f * this.density, 0.27f * height) * (0.6f + (0.4f * appearProgress));
                // The ripple ring exists only between 25 % and 75 % of the cycle, growing 28 dp
                // and fading from alpha 115 to 0.
                if (pulsePhase > 0.25f && pulsePhase < 0.75f) {
                    float wave = (pulsePhase - 0.25f) / 0.5f;
                    this.strokePaint.setStrokeWidth(2.0f * this.density);
                    this.strokePaint.setColor(withAlpha(this.accentColor, Math.round((1.0f - wave) * 115.0f)));
                    canvas.drawCircle(cPX, cPY, (28.0f * wave * this.density) + basePulseRadius, this.strokePaint);
                }
                // The button shrinks to 94 % between phases 0.2 and 0.32, which also scales its
                // label.
                float pressScale = (pulsePhase <= 0.2f || pulsePhase >= 0.32f) ? 1.0f : 0.94f;
                this.fillPaint.setColor(this.accentColor);
                canvas.drawCircle(cPX, cPY, basePulseRadius * pressScale, this.fillPaint);
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                this.textPaint.setTextSize(12.5f * this.density * pressScale);
                this.textPaint.setColor(-1);
                canvas.drawText("BOOST", cPX, cPY + (4.5f * this.density), this.textPaint);
                if (pulsePhase < 0.5f) {
                    // The translucent dot slides in from 24 dp right and 16 dp down during the
                    // first 0.2 of the cycle, then holds; its alpha stays 140 until 0.32 and
                    // reaches 0 at 0.5.
                    float traveledY = pulsePhase < 0.2f ? (0.2f - pulsePhase) / 0.2f : 0.0f;
                    int trailAlpha = pulsePhase < 0.32f ? 140 : Math.round(140.0f * (1.0f - ((pulsePhase - 0.32f) / 0.18f)));
                    this.fillPaint.setColor(withAlpha(this.foregroundColor, trailAlpha));
                    canvas.drawCircle((24.0f * traveledY * this.density) + (cPX + (0.55f * basePulseRadius)), (16.0f * traveledY * this.density) + (cPY + (0.7f * basePulseRadius)), 9.0f * this.density, this.fillPaint);
                }
                float fpsCenterX = width * 0.58f;
                float fpsCenterY = height * 0.6f;
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setTextSize(40.0f * this.density);
                this.textPaint.setColor(withAlpha(this.foregroundColor, Math.round(255.0f * appearProgress)));
                canvas.drawText("58", fpsCenterX, fpsCenterY, this.textPaint);
                float fpsWidth = this.textPaint.measureText("58");
                this.textPaint.setTextSize(13.0f * this.density);
                this.textPaint.setColor(withAlpha(this.foregroundColor, Math.round(153.0f * appearProgress)));
                float unitX = (5.0f * this.density) + (fpsCenterX + fpsWidth);
                canvas.drawText("fps", unitX, fpsCenterY, this.textPaint);
                if (pulsePhase > 0.32f && pulsePhase < 0.9f) {
                    // The "+0" label rises 16 dp and fades out between phases 0.32 and 0.9.
                    float riseT = (pulsePhase - 0.32f) / 0.58f;
                    this.textPaint.setColor(withAlpha(this.accentColor, Math.round(255.0f * (1.0f - riseT))));
                    canvas.drawText("+0", unitX, (fpsCenterY - (22.0f * this.density)) - ((16.0f * riseT) * this.density), this.textPaint);
                }
                this.textPaint.setColor(this.foregroundColor);
                break;
            }
            case 14: {
                float cardHeight = 0.8f * height;
                // Card width is 62 % of its height, so its shape stays fixed however wide the view
                // is.
                float cardWidth = 0.62f * cardHeight;
                float cardLeft = width * 0.18f;
                float cardTop = (height - cardHeight) / 2.0f;
                float cardRight = cardLeft + cardWidth;
                this.rect.set(cardLeft, cardTop, cardRight, cardTop + cardHeight);
                this.fillPaint.setColor(withAlpha(this.foregroundColor, 20));
                canvas.drawRoundRect(this.rect, 12.0f * this.density, 12.0f * this.density, this.fillPaint);
                this.strokePaint.setStrokeWidth(2.5f * this.density);
                this.strokePaint.setColor(withAlpha(this.foregroundColor, 89));
                canvas.drawRoundRect(this.rect, 12.0f * this.density, 12.0f * this.density, this.strokePaint);
                float rowStep = cardHeight * 0.19f;
                for (int i8 = 0; i8 < 3; i8++) {
                    // Each row bobs up to 1.5 dp with its own phase offset; rows start at 16 %, 41
                    // % and 66 % of the card.
                    float rowTop2 = (1.5f * ((float) Math.sin((2.0f * elapsed) + i8)) * this.density) + (((0.16f + (i8 * 0.25f)) * cardHeight) + cardTop);
                    this.rect.set(cardLeft + (8.0f * this.density), rowTop2, cardRight - (8.0f * this.density), rowTop2 + rowStep);
                    this.fillPaint.setColor(withAlpha(this.foregroundColor, 31));
                    canvas.drawRoundRect(this.rect, 6.0f * this.density, 6.0f * this.density, this.fillPaint);
                    this.fillPaint.setColor(this.accentColor);
                    canvas.drawCircle(cardLeft + (17.0f * this.density), rowTop2 + (rowStep / 2.0f), 3.5f * this.density, this.fillPaint);
                    this.strokePaint.setStrokeWidth(3.0f * this.density);
                    this.strokePaint.setColor(withAlpha(this.foregroundColor, 102));
                    // The middle row's bar is shorter to vary the rows.
                    float lineWidth = (cardWidth - (46.0f * this.density)) * (i8 == 1 ? 0.6f : 0.85f);
                    canvas.drawLine(cardLeft + (26.0f * this.density), rowTop2 + (rowStep / 2.0f), cardLeft + (26.0f * this.density) + lineWidth, rowTop2 + (rowStep / 2.0f), this.strokePaint);
                }
                float flowCenter = height * 0.5f;
                float flowStart = cardRight + (10.0f * this.density);
                float rightEdge = width * 0.63f;
                float fullLength = width * 0.82f;
                // The flowing line grows from the card toward the marker as appearProgress rises.
                float flowEnd = flowStart + (((rightEdge - (16.0f * this.density)) - flowStart) * appearProgress);
                this.strokePaint.setStrokeWidth(2.0f * this.density);
                this.strokePaint.setColor(withAlpha(this.accentColor, 179));
                // Manual 5 dp dashes on a 10 dp period, shifted 18 dp per second; each dash is cut
                // at flowEnd.
                float dashPhase = (18.0f * elapsed * this.density) % (10.0f * this.density);
                for (float dashX = flowStart + dashPhase; dashX < flowEnd; dashX += 10.0f * this.density) {
                    canvas.drawLine(dashX, flowCenter, Math.min(dashX + (5.0f * this.density), flowEnd), flowCenter, this.strokePaint);
                }
                this.strokePaint.setPathEffect(this.dashEffect);
                this.strokePaint.setColor(withAlpha(this.foregroundColor, 51));
                canvas.drawLine(rightEdge + (16.0f * this.density), flowCenter, fullLength - (26.0f * this.density), flowCenter, this.strokePaint);
                this.strokePaint.setPathEffect(null);
                this.rect.set(rightEdge - (10.0f * this.density), flowCenter - (4.0f * this.density), rightEdge + (10.0f * this.density), flowCenter + (12.0f * this.density));
                this.fillPaint.setColor(this.accentColor);
                canvas.drawRoundRect(this.rect, this.density * 3.0f, this.density * 3.0f, this.fillPaint);
                this.rect.set(rightEdge - (6.0f * this.density), flowCenter - (10.0f * this.density), rightEdge + (6.0f * this.density), flowCenter + (2.0f * this.density));
                this.strokePaint.setStrokeWidth(2.5f * this.density);
                this.strokePaint.setColor(this.accentColor);
                canvas.drawArc(this.rect, 180.0f, 180.0f, false, this.strokePaint);
                this.fillPaint.setColor(withAlpha(this.foregroundColor, 46));
                canvas.drawCircle(fullLength - (8.0f * this.density), flowCenter + (2.0f * this.density), 13.0f * this.density, this.fillPaint);
                canvas.drawCircle((8.0f * this.density) + fullLength, flowCenter - (4.0f * this.density), 16.0f * this.density, this.fillPaint);
                canvas.drawCircle(24.0f * this.density + fullLength, 3.0f * this.density + flowCenter, 12.0f * this.density, this.fillPaint);
                this.rect.set(fullLength - (20.0f * this.density), flowCenter + (2.0f * this.density), (36.0f * this.density) + fullLength, flowCenter + (15.0f * this.density));
                canvas.drawRoundRect(this.rect, 6.0f * this.density, 6.0f * this.density, this.fillPaint);
                break;
            }
            default: {
                // The code square fills 66 % of the height or 40 % of the width, whichever is
                // smaller, and sits 20 dp from the right edge.
                float codeSize = Math.min(height * 0.66f, width * 0.4f);
                float codeLeft = width - (20.0f * this.density) - codeSize;
                float codeTop = (height - codeSize) / 2.0f;
                this.fillPaint.setColor(withAlpha(this.foregroundColor, 31));
                float margin = 6.0f * this.density;
                float codeRight = codeLeft + codeSize;
                float cellSize = codeSize / 11;
                this.rect.set(codeLeft - margin, codeTop - margin, margin + codeRight, codeTop + codeSize + margin);
                float corner = 8.0f * this.density;
                canvas.drawRoundRect(this.rect, corner, corner, this.fillPaint);
                // Cells appear in row-major order: e.g. appearProgress 0.5 gives revealed 61, so
                // cells 0 to 61 show, meaning rows 0 to 4 plus the first seven cells of row 5.
                int revealed = Math.round(121 * appearProgress);
                // The scan line sweeps down the square 0.45 times per second and wraps to the top.
                float scanY = ((0.45f * elapsed) % 1.0f) * codeSize + codeTop;
                int cell = 0;
                for (int row = 0; row < 11; row++) {
                    for (int col = 0; col < 11; col++) {
                        // Finder squares sit in three corners of the 11x11 grid.
                        boolean finder = (row < 3 && col < 3) || (row < 3 && col >= 8) || (row >= 8 && col < 3);
                        boolean hidden;
                        if (finder) {
                            // In each 3×3 corner square only the centre cell is hidden, leaving a
                            // ring of eight cells.
                            hidden = (row % 8 == 1 && col % 8 == 1) || (row == 1 && col == 1);
                        } else {
                            // Other cells are drawn only where the seeded noise exceeds 0.1, so
                            // the pattern is fixed between frames.
                            hidden = !(noise(row * 11 + col, 19) > 0.1f);
                        }
                        if (!hidden && cell <= revealed) {
                            float cellTop = row * cellSize + codeTop;
                            // Cells whose centre lies within one cell height of the scan line are
                            // tinted with the accent, as are the corner squares.
                            boolean scanned = Math.abs(cellSize / 2.0f + cellTop - scanY) < cellSize;
                            this.fillPaint.setColor((!finder && !scanned) ? withAlpha(this.foregroundColor, 230) : this.accentColor);
                            float gap = 0.08f * cellSize;
                            this.rect.set(col * cellSize + codeLeft + gap, cellTop + gap, (col + 1) * cellSize + codeLeft - gap, cellTop + cellSize - gap);
                            canvas.drawRect(this.rect, this.fillPaint);
                        }
                        // Counts hidden cells too, so the reveal order follows grid position
                        // rather than visible cells.
                        cell++;
                    }
                }
                this.strokePaint.setStrokeWidth(1.5f * this.density);
                this.strokePaint.setColor(withAlpha(this.accentColor, 204));
                float overhang = 4.0f * this.density;
                canvas.drawLine(codeLeft - overhang, scanY, overhang + codeRight, scanY, this.strokePaint);
                float hubX = width * 0.12f;
                float hubY = height * 0.5f;
                float nodeX = width * 0.32f;
                float[] nodeXs = {nodeX, nodeX};
                float[] nodeYs = {0.26f * height, height * 0.74f};
                this.strokePaint.setStrokeWidth(2.0f * this.density);
                this.strokePaint.setColor(withAlpha(this.accentColor, 128));
                for (int i = 0; i < 2; i++) {
                    canvas.drawLine(hubX, hubY, nodeXs[i], nodeYs[i], this.strokePaint);
                    // Each dot runs hub to node 0.8 times per second; the second starts half a
                    // cycle later.
                    float travel = (i * 0.5f + elapsed * 0.8f) % 1.0f;
                    this.fillPaint.setColor(this.foregroundColor);
                    canvas.drawCircle(((nodeXs[i] - hubX) * travel + hubX), ((nodeYs[i] - hubY) * travel + hubY), 3.0f * this.density, this.fillPaint);
                }
                drawDot(canvas, hubX, hubY, appearProgress);
                drawDot(canvas, nodeXs[0], nodeYs[0], appearProgress);
                drawDot(canvas, nodeXs[1], nodeYs[1], appearProgress);
                break;
            }
        }
        canvas.restoreToCount(restoreCount);
    }

    public void drawBars(Canvas canvas, float width, float height, float appearProgress, float elapsed) {
        float paddingX = 16.0f * this.density;
        float right = width - paddingX;
        float bottom = height - (18.0f * this.density);
        float top = 0.3f * height;
        // Thirty bar slots fill the plot; bars scroll left at seven slots per second.
        float pitchX = (right - paddingX) / 30;
        float barWidth = 0.62f * pitchX;
        float scrollX = elapsed * 7.0f;
        int scrollCell = (int) Math.floor(scrollX);
        float scrollFrac = scrollX - scrollCell;
        // Starting at -1 and ending at 30 covers the bar sliding out on the left and the one
        // entering; anything outside the plot is skipped or trimmed.
        for (int i = -1; i <= 30; i++) {
            int index = scrollCell + i;
            // Height depends on the absolute index, not the screen slot, so each bar keeps its
            // height as it scrolls; indices with noise above 0.86 become tall 0.78 bars in a fixed
            // colour.
            boolean isKickDrum = noise(index, 23) > 0.86f;
            // Ordinary bars range 0.34 to 0.50 of the plot height.
            float level = isKickDrum ? 0.78f : 0.34f + (0.16f * noise(index, 7));
            float x = paddingX + ((i - scrollFrac + 1.0f) * pitchX);
            if (x + barWidth >= paddingX && x <= right) {
                float barTop = bottom - (((bottom - top) * level) * appearProgress);
                this.fillPaint.setColor(isKickDrum ? -16121 : withAlpha(this.accentColor, 230));
                float clippedLeft = Math.max(paddingX, x);
                float clippedRight = Math.min(right, x + barWidth);
                this.rect.set(clippedLeft, barTop, clippedRight, bottom);
                // Trimming at the edges can leave zero width, which is not drawn.
                if (this.rect.width() > 0.0f) {
                    canvas.drawRoundRect(this.rect, barWidth / 2.0f, barWidth / 2.0f, this.fillPaint);
                }
            }
        }
        // Dashed reference at 42 % of the plot height, rising with the bars as they appear.
        float referenceY = bottom - (((bottom - top) * 0.42f) * appearProgress);
        this.strokePaint.setPathEffect(this.dashEffect);
        this.strokePaint.setStrokeWidth(1.2f * this.density);
        this.strokePaint.setColor(withAlpha(this.foregroundColor, 153));
        canvas.drawLine(paddingX, referenceY, right, referenceY, this.strokePaint);
        this.strokePaint.setPathEffect(null);
        this.strokePaint.setColor(withAlpha(this.accentColor, 204));
        this.strokePaint.setStrokeWidth(1.6f * this.density);
        canvas.drawLine(right, top - (6.0f * this.density), right, bottom, this.strokePaint);
    }

    public void drawMeter(Canvas canvas, float width, float height, float appearProgress, float elapsed) {
        float centerX = 0.18f * width;
        float centerY = 0.88f * height;
        float radius = Math.min(34.0f * this.density, 0.11f * width);
        // The arc box is centred low on the left; drawing from 180° with a 180° sweep gives the
        // upper half circle as the track.
        this.rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        this.strokePaint.setStrokeWidth(7.0f * this.density);
        this.strokePaint.setColor(withAlpha(this.foregroundColor, 38));
        canvas.drawArc(this.rect, 180.0f, 180.0f, false, this.strokePaint);
        this.strokePaint.setColor(this.accentColor);
        float primary = 0.72f + (0.05f * ((float) Math.sin(1.4d * elapsed)));
        float wobble = 0.04f;
        float[] secondary = {0.32f, 0.78f, 0.55f};
        if (this.targetValues != null) {
            // Ease the shown values toward the targets while animating, snap otherwise.
            float speed = this.running ? 0.18f : 1.0f;
            for (int i = 0; i < this.currentValues.length; i++) {
                float[] fArr = this.currentValues;
                fArr[i] = ((this.targetValues[i] - fArr[i]) * speed + fArr[i]);
            }
            // Real values get a much smaller wobble than the demo defaults, 0.015 and 0.012
            // instead of 0.05 and 0.04.
            primary = this.currentValues[0] + (0.015f * ((float) Math.sin(1.4d * elapsed)));
            secondary = new float[]{this.currentValues[1], this.currentValues[2], this.currentValues[3]};
            wobble = 0.012f;
        }
        // Clamped to 0.02..1 so a zero value still shows a sliver, then scaled to at most the 180°
        // track and grown by appearProgress.
        float primaryInset = 180.0f * Math.max(0.02f, Math.min(1.0f, primary));
        canvas.drawArc(this.rect, 180.0f, appearProgress * primaryInset, false, this.strokePaint);
        float labelX = 0.42f * width;
        float trackRight = width - (22.0f * this.density);
        for (int i2 = 0; i2 < 3; i2++) {
            float rowY = (0.52f + (0.16f * i2)) * height;
            if (this.labels != null && i2 < this.labels.length) {
                // Size, alpha and alignment are saved and restored around the label so the shared
                // textPaint leaves this block unchanged.
                float savedSize = this.textPaint.getTextSize();
                int savedAlpha = this.textPaint.getAlpha();
                Paint.Align savedAlign = this.textPaint.getTextAlign();
                this.textPaint.setTextSize(9.0f * this.density);
                this.textPaint.setAlpha(140);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(this.labels[i2], labelX, rowY - (8.0f * this.density), this.textPaint);
                this.textPaint.setTextSize(savedSize);
                this.textPaint.setAlpha(savedAlpha);
                this.textPaint.setTextAlign(savedAlign);
            }
            this.strokePaint.setStrokeWidth(4.0f * this.density);
            this.strokePaint.setColor(withAlpha(this.foregroundColor, 38));
            canvas.drawLine(labelX, rowY, trackRight, rowY, this.strokePaint);
            float value = secondary[i2] + (((float) Math.sin((i2 * 2.1d) + (1.1d * elapsed))) * wobble);
            // Value is clamped to 0..1 before mapping onto the track, so the wobble cannot push
            // the knob past either end.
            float valueX = labelX + (Math.max(0.0f, Math.min(1.0f, value)) * (trackRight - labelX) * appearProgress);
            this.strokePaint.setColor(withAlpha(this.accentColor, 204));
            canvas.drawLine(labelX, rowY, valueX, rowY, this.strokePaint);
            this.fillPaint.setColor(this.foregroundColor);
            canvas.drawCircle(valueX, rowY, 6.5f * this.density, this.fillPaint);
            this.fillPaint.setColor(this.accentColor);
            canvas.drawCircle(valueX, rowY, 3.5f * this.density, this.fillPaint);
        }
    }

    public void drawTarget(Canvas canvas, float width, float height, float appearProgress, float elapsed) {
        float cx = width / 2.0f;
        float cy = height / 2.0f;
        for (int i = 0; i < 3; i++) {
            float y = (0.28f + (0.22f * i)) * height;
            // Diamonds drift right at 26, 40 and 54 dp/s from staggered starts.
            float x = (i * width * 0.37f) + ((i * 14 + 26) * this.density * elapsed);
            x %= width + (40.0f * this.density);
            // Wrapping over width plus 40 dp and shifting back 20 dp lets each diamond leave and
            // re-enter fully off-screen.
            x -= 20.0f * this.density;
            // A diamond counts as hot inside an 18 by 26 dp box around the centre and is then
            // filled with the accent.
            boolean hot = Math.abs(x - cx) < 18.0f * this.density && Math.abs(y - cy) < 26.0f * this.density;
            this.fillPaint.setColor(hot ? this.accentColor : withAlpha(this.foregroundColor, 102));
            this.path.reset();
            this.path.moveTo(x, y - (5.0f * this.density));
            this.path.lineTo(x + (5.0f * this.density), y);
            this.path.lineTo(x, y + (5.0f * this.density));
            this.path.lineTo(x - (5.0f * this.density), y);
            this.path.close();
            canvas.drawPath(this.path, this.fillPaint);
        }
        float[] radii = {30.0f * this.density, 50.0f * this.density, 70.0f * this.density};
        int[] alphas = {112, 72, 44};
        this.strokePaint.setStrokeWidth(1.4f * this.density);
        for (int i2 = 0; i2 < 3; i2++) {
            this.strokePaint.setColor(withAlpha(this.accentColor, alphas[i2]));
            // The three rings grow from 60 % to full size as the scene appears.
            canvas.drawCircle(cx, cy, radii[i2] * (0.6f + (0.4f * appearProgress)), this.strokePaint);
        }
        // The sonar ring repeats every 2.4 s, growing from 12 to 92 dp while fading from alpha 150
        // to 0.
        float ringPhase = (elapsed % 2.4f) / 2.4f;
        this.strokePaint.setColor(withAlpha(this.accentColor, Math.round((1.0f - ringPhase) * 150.0f)));
        this.strokePaint.setStrokeWidth(2.0f * this.density);
        canvas.drawCircle(cx, cy, (12.0f + (80.0f * ringPhase)) * this.density, this.strokePaint);
        // Tick marks sit on the outermost ring, scaled the same way as the rings.
        float crosshair = (0.6f + (0.4f * appearProgress)) * radii[2];
        this.strokePaint.setColor(withAlpha(this.accentColor, 153));
        float armLength = 9.0f * this.density;
        canvas.drawLine(cx, (cy - crosshair) - armLength, cx, (cy - crosshair) + armLength, this.strokePaint);
        canvas.drawLine(cx, (cy + crosshair) - armLength, cx, (cy + crosshair) + armLength, this.strokePaint);
        canvas.drawLine((cx - crosshair) - armLength, cy, (cx - crosshair) + armLength, cy, this.strokePaint);
        canvas.drawLine((cx + crosshair) - armLength, cy, (cx + crosshair) + armLength, cy, this.strokePaint);
        this.strokePaint.setColor(withAlpha(this.foregroundColor, 26));
        this.strokePaint.setStrokeWidth(this.density);
        float inner = 2.0f * armLength;
        // Faint horizontal lines run outward from beyond the ticks to both edges.
        canvas.drawLine(0.0f, cy, cx - crosshair - inner, cy, this.strokePaint);
        canvas.drawLine(cx + crosshair + inner, cy, width, cy, this.strokePaint);
    }

    public void drawWaveform(Canvas canvas, float width, float height, float appearProgress, float elapsed) {
        float paddingX = 14.0f * this.density;
        float right = width - paddingX;
        float bottom = 0.82f * height;
        float top = 0.5f * height;
        float plotHeight = bottom - top;
        float guideY = top + (0.1f * plotHeight);
        this.strokePaint.setPathEffect(this.dashEffect);
        this.strokePaint.setStrokeWidth(this.density);
        this.strokePaint.setColor(withAlpha(this.foregroundColor, 64));
        canvas.drawLine(paddingX, guideY, right, guideY, this.strokePaint);
        this.strokePaint.setPathEffect(null);
        // Forty samples span the plot; see sampleDx in scene 12 for why the step divides by 38.
        int sampleCount = this.waveHeights.length;
        int lastIndex = sampleCount - 1;
        float plotWidth = right - paddingX;
        float sampleDx = plotWidth / (sampleCount - 2);
        float sampleOffset;
        if (this.historyCount > 1) {
            // Real samples from the ring buffer, older slots padded with the oldest sample.
            sampleOffset = Math.min(1.0f, (float) (SystemClock.uptimeMillis() - this.transitionStart) / this.durationMillis);
            // Oldest valid slot; adding 48 before the modulo keeps the index non-negative.
            int oldestIndex = ((this.historyHead - this.historyCount) + 48) % 48;
            for (int i = 0; i <= lastIndex; i++) {
                int age = lastIndex - i;
                // Newest sample goes to the right end; slots older than historyCount repeat the
                // oldest sample. Adding 96 keeps the index positive, e.g. head 0 and age 39 give
                // (-40 + 96) % 48 = 8.
                this.waveHeights[i] = age < this.historyCount ? this.sampleHistory[(((this.historyHead - 1) - age) + 96) % 48] : this.sampleHistory[oldestIndex];
            }
        } else {
            // Without at least two real samples the line scrolls synthetic jitterScale data at
            // four samples per second.
            float scrollOffset = elapsed * 4.0f;
            int scrollCell = (int) Math.floor(scrollOffset);
            sampleOffset = scrollOffset - scrollCell;
            for (int i3 = 0; i3 <= lastIndex; i3++) {
                this.waveHeights[i3] = jitterScale(scrollCell + i3);
            }
        }
        this.path.reset();
        float maxX = paddingX + (plotWidth * appearProgress);
        float lastX = paddingX;
        float lastY = bottom;
        for (int i2 = 0; i2 <= lastIndex; i2++) {
            float pointX = ((i2 - sampleOffset) * sampleDx + paddingX);
            // Skip and stop rules match scene 12: points far left are dropped and the line stops
            // at the appear-limited maxX.
            if (pointX < paddingX - sampleDx) {
                continue;
            } else if (pointX > maxX) {
                break;
            } else {
                lastY = bottom - ((0.9f * plotHeight) * this.waveHeights[i2]);
                if (this.path.isEmpty()) {
                    this.path.moveTo(Math.max(paddingX, pointX), lastY);
                } else {
                    this.path.lineTo(Math.min(right, pointX), lastY);
                }
                lastX = Math.min(right, pointX);
            }
        }
        // Nothing visible yet, so the fill and end dot are skipped.
        if (this.path.isEmpty()) {
            return;
        }
        this.fillPath.set(this.path);
        this.fillPath.lineTo(lastX, bottom);
        this.fillPath.lineTo(paddingX, bottom);
        this.fillPath.close();
        this.fillPaint.setShader(new LinearGradient(0.0f, top, 0.0f, bottom, withAlpha(this.accentColor, 85), 0, Shader.TileMode.CLAMP));
        canvas.drawPath(this.fillPath, this.fillPaint);
        this.fillPaint.setShader(null);
        this.strokePaint.setStrokeWidth(2.2f * this.density);
        this.strokePaint.setColor(this.accentColor);
        canvas.drawPath(this.path, this.strokePaint);
        // The end dot takes a fixed colour when the newest sample falls below 0.8, and a halo
        // expands from 4 to 12 dp while fading once per second.
        int dotColor = this.waveHeights[lastIndex] < 0.8f ? -16121 : this.accentColor;
        float phase = elapsed % 1.0f;
        this.fillPaint.setColor(withAlpha(dotColor, Math.round(90.0f * (1.0f - phase))));
        canvas.drawCircle(lastX, lastY, (4.0f + (8.0f * phase)) * this.density, this.fillPaint);
        this.fillPaint.setColor(dotColor);
        canvas.drawCircle(lastX, lastY, 3.4f * this.density, this.fillPaint);
    }

    /**
     * Deterministic hash of index and seed: multiplications wrap on int overflow, the xor-shifts
     * mix the bits, and the low 16 bits are mapped linearly onto -1..1, so 0 gives -1 and 65535
     * gives 1. Same inputs give the same value every frame.
     */
    public static float noise(int i, int s) {
        int v = (i * 374761393) + (s * 668265263);
        int v2 = (v ^ (v >>> 13)) * 1274126177;
        return (((v2 ^ (v2 >>> 16)) & 65535) / 32767.5f) - 1.0f;
    }

    /**
     * Repeats every 37 samples: slots 20 and 21 return 0.60 and slot 22 returns 0.78, others
     * 0.88..0.98. floorMod keeps negatives in range, e.g. -17 maps to slot 20.
     */
    public static float jitterScale(int j) {
        switch (Math.floorMod(j, 37)) {
            case 20:
            case 21:
                return 0.60f;
            case 22:
                return 0.78f;
            default:
                return 0.93f + (0.05f * noise(j, 3));
        }
    }

    public void drawGauge(Canvas canvas, float width, float height, float appearProgress, float elapsed) {
        // Cards take 36 % of the width, capped at 118 dp.
        float cardWidth = Math.min(118.0f * this.density, 0.36f * width);
        float cardHeight = height * 0.42f;
        float stackX = width * 0.56f;
        float stackY = height * 0.24f;
        // Drawn back to front so the accent card, index 0, ends on top; the others fan out 12 dp
        // per step as the scene appears.
        for (int i = 2; i >= 0; i--) {
            float dx = i * 12.0f * this.density * appearProgress;
            float left = stackX + dx;
            float top = stackY + dx;
            this.rect.set(left, top, left + cardWidth, top + cardHeight);
            this.fillPaint.setColor(withAlpha(i == 0 ? this.accentColor : this.foregroundColor, i == 0 ? 61 : 31));
            canvas.drawRoundRect(this.rect, 10.0f * this.density, 10.0f * this.density, this.fillPaint);
            this.strokePaint.setStrokeWidth(1.5f * this.density);
            this.strokePaint.setColor(i == 0 ? this.accentColor : withAlpha(this.foregroundColor, 64));
            canvas.drawRoundRect(this.rect, 10.0f * this.density, 10.0f * this.density, this.strokePaint);
        }
        float phase = (elapsed % 3.0f) / 3.0f;
        this.strokePaint.setStrokeWidth(3.0f * this.density);
        for (int i2 = 0; i2 < 3; i2++) {
            float rowY = stackY + ((0.3f + (0.2f * i2)) * cardHeight);
            float trackLength = (cardWidth - (28.0f * this.density)) * (i2 == 2 ? 0.5f : 0.85f);
            // The three rows fill one after another across each 3 s cycle, e.g. phase 0.5 gives 1,
            // 0.5 and 0.
            float progress = Math.max(0.0f, Math.min(1.0f, (phase * 3.0f) - i2));
            this.strokePaint.setColor(withAlpha(this.foregroundColor, 51));
            canvas.drawLine(stackX + (14.0f * this.density), rowY, stackX + (14.0f * this.density) + trackLength, rowY, this.strokePaint);
            this.strokePaint.setColor(withAlpha(this.accentColor, 204));
            canvas.drawLine(stackX + (14.0f * this.density), rowY, stackX + (14.0f * this.density) + (trackLength * progress * appearProgress), rowY, this.strokePaint);
        }
        float dialX = 0.14f * width;
        float dialY = 0.7f * height;
        float dialRadius = Math.min(26.0f * this.density, 0.16f * height);
        this.rect.set(dialX - dialRadius, dialY - dialRadius, dialX + dialRadius, dialY + dialRadius);
        this.strokePaint.setStrokeWidth(5.0f * this.density);
        this.strokePaint.setColor(this.accentColor);
        // The arc's start rotates 140° per second; the negative sweep draws 290° counter-clockwise
        // from it.
        float dialStart = -60.0f - (140.0f * elapsed);
        float dialSweep = 290.0f * appearProgress;
        canvas.drawArc(this.rect, dialStart, -dialSweep, false, this.strokePaint);
        // Angle of the sweep's far end, where the dot is placed so it leads the spinning arc.
        double angleRad = Math.toRadians(dialStart - dialSweep);
        this.fillPaint.setColor(this.accentColor);
        canvas.drawCircle(dialX + (dialRadius * ((float) Math.cos(angleRad))), dialY + (dialRadius * ((float) Math.sin(angleRad))), 4.5f * this.density, this.fillPaint);
    }

    public void drawControlPanel(Canvas canvas, float width, float height, float appearProgress, float elapsed) {
        int i = 0;
        // The 14 twinkling dots appear only when darkTheme is false; positions come from fixed
        // noise so they stay put while their alpha pulses.
        while (i < (this.darkTheme ? 0 : 14)) {
            // noise in -1..1 is mapped to 0..1 of the width, and to the top 45 % of the height for
            // y.
            float px = ((noise(i, 41) + 1.0f) / 2.0f) * width;
            float py = ((noise(i, 43) + 1.0f) / 2.0f) * height * 0.45f;
            float glow = 0.5f + (0.5f * ((float) Math.sin((2.2d * elapsed) + i)));
            this.fillPaint.setColor(withAlpha(this.foregroundColor, Math.round(30.0f + (80.0f * glow))));
            canvas.drawCircle(px, py, 1.3f * this.density, this.fillPaint);
            i++;
        }
        // Two wave layers scroll at different speeds, 14 and 30 dp/s, with different seeds for a
        // parallax effect.
        drawScrollingWave(canvas, width, height, 0.66f * height, withAlpha(this.accentColor, 64), 14.0f * elapsed * this.density, 41);
        drawScrollingWave(canvas, width, height, 0.8f * height, withAlpha(this.accentColor, 128), 30.0f * elapsed * this.density, 47);
        float inset = 14.0f * this.density;
        // All eight corner strokes grow from zero to 22 dp as the scene appears.
        float tickLength = 22.0f * this.density * appearProgress;
        this.strokePaint.setStrokeWidth(2.5f * this.density);
        this.strokePaint.setColor(withAlpha(this.foregroundColor, 204));
        canvas.drawLine(inset, inset, inset + tickLength, inset, this.strokePaint);
        canvas.drawLine(inset, inset, inset, inset + tickLength, this.strokePaint);
        canvas.drawLine(width - inset, inset, (width - inset) - tickLength, inset, this.strokePaint);
        canvas.drawLine(width - inset, inset, width - inset, inset + tickLength, this.strokePaint);
        canvas.drawLine(inset, height - inset, inset + tickLength, height - inset, this.strokePaint);
        canvas.drawLine(inset, height - inset, inset, (height - inset) - tickLength, this.strokePaint);
        canvas.drawLine(width - inset, height - inset, (width - inset) - tickLength, height - inset, this.strokePaint);
        canvas.drawLine(width - inset, height - inset, width - inset, (height - inset) - tickLength, this.strokePaint);
        float badgeY = inset + (18.0f * this.density);
        // Blink is on for the first 62 % of each second.
        boolean blink = (elapsed % 1.0f) < 0.62f;
        this.textPaint.setTextSize(12.0f * this.density);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        if (this.recording) {
            if (blink) {
                this.fillPaint.setColor(this.accentColor);
                canvas.drawCircle(inset + (16.0f * this.density), badgeY, 5.0f * this.density, this.fillPaint);
            }
            canvas.drawText("REC", inset + (26.0f * this.density), badgeY + (4.2f * this.density), this.textPaint);
            if (this.overlayText != null) {
                this.textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(this.overlayText, (width - inset) - (12.0f * this.density), badgeY + (4.2f * this.density), this.textPaint);
            }
        } else {
            this.strokePaint.setStrokeWidth(1.6f * this.density);
            this.strokePaint.setColor(withAlpha(this.foregroundColor, blink ? 204 : 85));
            canvas.drawCircle(inset + (16.0f * this.density), badgeY, 4.5f * this.density, this.strokePaint);
            this.textPaint.setColor(withAlpha(this.foregroundColor, 179));
            canvas.drawText("PREVIEW", inset + (26.0f * this.density), badgeY + (4.2f * this.density), this.textPaint);
            this.textPaint.setColor(this.foregroundColor);
        }
        float knobRadius = Math.min(30.0f * this.density, 0.19f * height) * (0.7f + (0.3f * appearProgress));
        // The knob sits in the bottom-right corner, its radius capped at 30 dp or 19 % of the
        // height and grown from 70 % with appearProgress.
        float knobX = ((width - inset) - inset) - knobRadius;
        float knobY = ((height - inset) - (12.0f * this.density)) - knobRadius;
        // Pulse oscillates 0..1 about 1.1 times per second, driving both the halo's alpha and its
        // 3 to 6 dp gap.
        float pulse = 0.5f + (0.5f * ((float) Math.sin(7.0f * elapsed)));
        this.strokePaint.setColor(withAlpha(this.accentColor, Math.round(60.0f + (120.0f * pulse))));
        this.strokePaint.setStrokeWidth(2.0f * this.density);
        canvas.drawCircle(knobX, knobY, knobRadius + ((3.0f + (3.0f * pulse)) * this.density), this.strokePaint);
        this.fillPaint.setColor(this.darkTheme ? ColorUtil.blend(this.secondaryColor, 0.1f, this.foregroundColor) : -14670804);
        canvas.drawCircle(knobX, knobY, knobRadius, this.fillPaint);
        this.fillPaint.setColor(withAlpha(this.foregroundColor, 102));
        canvas.drawCircle(knobX, knobY - (knobRadius * 0.18f), knobRadius * 0.32f, this.fillPaint);
        this.rect.set(knobX - (knobRadius * 0.55f), knobY + (knobRadius * 0.2f), knobX + (knobRadius * 0.55f), knobY + (knobRadius * 1.1f));
        canvas.drawOval(this.rect, this.fillPaint);
        this.strokePaint.setColor(this.accentColor);
        this.strokePaint.setStrokeWidth(2.5f * this.density);
        canvas.drawCircle(knobX, knobY, knobRadius, this.strokePaint);
    }

    /**
     * Fills the area under a bumpy line down to the bottom edge, scrolling left by scroll pixels.
     */
    public void drawScrollingWave(Canvas canvas, float width, float height, float baseline, int fill, float scroll, int noiseSeed) {
        float tileWidth = 280.0f * this.density;
        float quarterTile = tileWidth / 4.0f;
        this.path.reset();
        this.path.moveTo(0.0f, height);
        this.path.lineTo(0.0f, baseline);
        // Scroll wraps at one 280 dp tile of four bumps; since bump heights repeat every four
        // bumps the wrap is seamless.
        float startX = -(scroll % tileWidth);
        int tile = 0;
        for (float x = startX; x < width + quarterTile; x += quarterTile) {
            // Peaks rise 6 % to 13 % of the height above the baseline.
            float peakY = baseline - (height * (0.06f + (0.07f * Math.abs(noise(Math.floorMod(tile, 4), noiseSeed)))));
            this.path.quadTo(x + (quarterTile / 2.0f), peakY, x + quarterTile, baseline);
            tile++;
        }
        this.path.lineTo(width, height);
        this.path.close();
        this.fillPaint.setColor(fill);
        canvas.drawPath(this.path, this.fillPaint);
    }

    /**
     * Static six-bump hill filled down to the bottom edge; different seeds give the two layers
     * different outlines.
     */
    public void drawWaveFill(Canvas canvas, float width, float height, float baseline, int fill, int noiseSeed) {
        this.path.reset();
        this.path.moveTo(0.0f, height);
        this.path.lineTo(0.0f, baseline);
        int bumps = 6;
        for (int i = 0; i < bumps; i++) {
            float x = ((i + 1) * width) / bumps;
            float prev = (i * width) / bumps;
            // Bumps rise between 0 and 16 % of the height above the baseline.
            float peakY = baseline - ((0.08f + (0.08f * noise((noiseSeed * 5) + i, 13))) * height);
            this.path.quadTo((x + prev) / 2.0f, peakY, x, baseline);
        }
        this.path.lineTo(width, height);
        this.path.close();
        this.fillPaint.setColor(fill);
        canvas.drawPath(this.path, this.fillPaint);
    }

    public void drawDot(Canvas canvas, float x, float y, float appearProgress) {
        this.fillPaint.setColor(this.accentColor);
        // The outer disc grows from 60 % to full size with appearProgress; the 4 dp inner disc in
        // secondaryColor keeps a fixed size.
        canvas.drawCircle(x, y, 9.0f * this.density * (0.6f + (0.4f * appearProgress)), this.fillPaint);
        this.fillPaint.setColor(this.secondaryColor);
        canvas.drawCircle(x, y, 4.0f * this.density, this.fillPaint);
    }

    /**
     * Keeps the low 24 colour bits and replaces the alpha byte with the clamped value, e.g. alpha
     * 300 becomes 255 and -20 becomes 0.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 16777215) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    public void applyTheme() {
        this.foregroundColor = this.darkTheme ? -15065821 : -1;
        // OR-ing with -16777216 forces the alpha byte to 0xFF, so the blended gradient stops are
        // opaque.
        this.gradientStart = this.darkTheme ? (-16777216) | ColorUtil.blend(-526086, 0.03f, this.baseColor) : -15328476;
        this.gradientEnd = this.darkTheme ? (-16777216) | ColorUtil.blend(-1512464, 0.06f, this.baseColor) : -16118510;
        // A locked palette keeps its own secondary colour; otherwise it follows the lower gradient
        // stop.
        if (!this.colorsLocked) {
            this.secondaryColor = this.gradientEnd;
        }
        // Adjust the accent until it stands out enough against the background.
        int accent = this.baseColor;
        int steps = 0;
        if (this.darkTheme) {
            // Dark theme blends the accent by 15 % per step until its contrast against
            // secondaryColor reaches 2.6, for at most eight steps, so the loop always ends.
            while (steps < 8 && ColorUtil.contrast(accent, this.secondaryColor) < 2.6d) {
                accent = (-16777216) | ColorUtil.blend(accent, 0.15f, -16777216);
                steps++;
            }
        } else {
            // Light theme blends by 18 % per step while luminance is below 0.18, at most six
            // steps.
            while (steps < 6 && ColorUtil.luminance(accent) < 0.18d) {
                accent = (-16777216) | ColorUtil.blend(accent, 0.18f, -1);
                steps++;
            }
        }
        this.accentColor = accent;
        this.dividerPaint.setColor(withAlpha(this.foregroundColor, this.darkTheme ? 18 : 13));
        this.textPaint.setColor(this.foregroundColor);
        // Gradients bake in colours when built, so they are rebuilt here before invalidating.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // With empty bounds the shaders and the clip path keep whatever they held before.
        if (bounds.isEmpty()) {
            return;
        }
        // Shaders use absolute bound coordinates because draw() paints the backdrop before
        // translating.
        LinearGradient backgroundGradient = new LinearGradient(0.0f, bounds.top, 0.0f, bounds.bottom, this.gradientStart, this.gradientEnd, Shader.TileMode.CLAMP);
        this.backgroundPaint.setShader(backgroundGradient);
        float glowRadius = Math.max(bounds.width(), bounds.height()) * 0.8f;
        // Radial glow centred near the top-right corner, at 86 % across and 10 % down, reaching
        // 0.8 of the longer side and fading to transparent.
        RadialGradient glowGradient = new RadialGradient(bounds.left + (bounds.width() * 0.86f), bounds.top + (bounds.height() * 0.1f), glowRadius, withAlpha(this.accentColor, this.darkTheme ? 38 : 85), 0, Shader.TileMode.CLAMP);
        this.glowPaint.setShader(glowGradient);
        buildClipPath(bounds);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        // Only fill and stroke are filtered; text, divider, background and glow paints keep their
        // colours.
        this.fillPaint.setColorFilter(colorFilter);
        this.strokePaint.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return -3;
    }

    public void buildClipPath(Rect bounds) {
        this.clipPath.reset();
        if (bounds.isEmpty()) {
            return;
        }
        // Radii are capped at half the height, e.g. height 40 with leftRadius 30 gives 20.
        float leftR = Math.min(this.leftRadius, bounds.height() / 2.0f);
        float rightR = Math.min(this.rightRadius, bounds.height() / 2.0f);
        this.clipPath.moveTo(bounds.left, bounds.bottom);
        this.clipPath.lineTo(bounds.left, bounds.top + leftR);
        if (leftR > 0.0f) {
            this.rect.set(bounds.left, bounds.top, bounds.left + (leftR * 2.0f), bounds.top + (leftR * 2.0f));
            // Rounds only the top-left corner with a quarter arc from 180° sweeping 90°.
            this.clipPath.arcTo(this.rect, 180.0f, 90.0f, false);
        }
        this.clipPath.lineTo(bounds.right - rightR, bounds.top);
        // The top-right corner is cut with a straight diagonal of rightRadius on each side; both
        // bottom corners stay square.
        this.clipPath.lineTo(bounds.right, bounds.top + rightR);
        this.clipPath.lineTo(bounds.right, bounds.bottom);
        this.clipPath.close();
    }
}
