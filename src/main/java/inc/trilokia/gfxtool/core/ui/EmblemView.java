/*
 * Draws an animated emblem whose look comes from a renderer chosen by setStyle, and drives all
 * motion with one infinite, one-second ValueAnimator. Each frame, the listener advances phase, the
 * entry progress (over 450 ms from startTime) and a read pulse (over 400 ms from readStartTime,
 * only while cardData is set), then invalidates. onDraw hands the canvas and this view to the
 * renderer, which can read color and scale through computeColor and computeScale. startAnimation
 * defers itself until layout through pendingStart; maybeStartReading adds a pulse once the entry
 * is done; stopAnimation, or detaching, cancels everything and shows the settled state.
 */
package inc.trilokia.gfxtool.core.ui;

import app.blur.EmblemMotion;

import app.badge.EmblemSpinner;
import app.badge.PerformanceMode;
import app.badge.MotionMode;
import app.badge.EmblemPart;
import app.badge.RingSpinner;
import app.badge.LedEffect;
import app.badge.UiStyles;
import app.badge.GlowSprite;
import app.badge.ColorTheme;
import app.badge.OrbitEffect;
import app.badge.AdRefresher;
import app.badge.RingEffect;
import app.badge.AnimationHelper;
import app.badge.ThemeHelper;
import app.badge.WaveEmblemStyle;
import app.badge.PlainEmblemStyle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The live emblem widget.
 */
public class EmblemView extends View {

    public static final int DEFAULT_STYLE;

    static {
        DEFAULT_STYLE = 0;
    }

    public EmblemPart style = EmblemPart.CHIP;
    public MotionMode pace = MotionMode.READING;
    public UiStyles renderer = new PlainEmblemStyle();

    public int ink = Color.WHITE;
    public ColorTheme lighting = new ColorTheme();
    public PerformanceMode cooling = PerformanceMode.AUTO;
    public int sensitivity = 1;
    public float heat = Float.NaN;
    public int index = -1;
    public boolean busy;
    public int tint;

    /**
     * phase runs from 0 to 1 each second. progress at 1 means the entry is done. readProgress at
     * -1 means no pulse, and 0 to 1 means a pulse is running.
     */
    public float phase;
    public float progress = 1f;
    public float readProgress = -1f;

    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public long animationStart;
    /**
     * -1 means no timing is running; the listener checks for it before deriving progress.
     */
    public long startTime = -1L;
    public long readStartTime = -1L;
    public long alwaysStartTime;
    public boolean pendingStart;

    public EmblemMotion cardData;
    public int expiryMonth;
    public int expiryYear;
    public boolean flag = true;

    public EmblemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // A null interpolator makes ValueAnimator interpolate linearly, so phase rises evenly from
        // 0 to 1.
        animator.setInterpolator(null);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            phase = value;
            long now = SystemClock.uptimeMillis();
            if (progress < 1f && startTime >= 0L) {
                // Example: 225 ms after startTime, progress is 225 / 450 = 0.5; it is capped at 1.
                progress = Math.min(1f, (now - startTime) / 450f);
            }
            if (cardData != null && readProgress < 1f && readStartTime >= 0L) {
                readProgress = Math.min(1f, (now - readStartTime) / 400f);
            }
            // Once the entry and any pulse are finished, the pulse fields are cleared. With
            // cardData null, a pulse started by maybeStartReading is cleared on its first frame.
            // After 60 s of running, phase and the animator fraction go back to 0 and the 60 s
            // count starts again; the animator keeps running.
            if (progress >= 1f && (cardData == null || readProgress >= 1f)) {
                readProgress = -1f;
                readStartTime = -1L;
                if (now - animationStart > 60_000L) {
                    animationStart = now;
                    phase = 0f;
                    animator.setCurrentFraction(0f);
                }
            }
            invalidate();
        });
        setInk(ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968827));
    }

    public void setStyle(EmblemPart style) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        // The renderer is chosen by enum ordinal, so reordering EmblemPart changes which renderer
        // each style gets. Ordinal 0, and any ordinal not listed, gets PlainEmblemStyle.
        switch (style.ordinal()) {
            case 1:
                renderer = new RingSpinner();
                break;
            case 2:
                renderer = new OrbitEffect();
                break;
            case 3:
                renderer = new RingEffect();
                break;
            case 4:
                renderer = new WaveEmblemStyle();
                break;
            case 5:
                // Gets empty arrays and the current data at once, because setData forwards data
                // only to a renderer that already exists.
                EmblemSpinner emboss = new EmblemSpinner();
                emboss.particles = new AdRefresher[0];
                emboss.bitmaps = new GlowSprite[0];
                emboss.scale = 1f;
                emboss.dark = true;
                emboss.setState(cardData, expiryMonth, expiryYear, flag);
                renderer = emboss;
                break;
            default:
                renderer = new PlainEmblemStyle();
                break;
        }
        // An already laid-out view sizes the new renderer now; otherwise onSizeChanged does it
        // later.
        if (getWidth() > 0) {
            renderer.setDimensions(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setPace(MotionMode pace) {
        if (this.pace == pace) {
            return;
        }
        this.pace = pace;
        // Any change of pace drops a pending pulse. Switching to READING neither starts nor stops
        // the animator here.
        readProgress = -1f;
        readStartTime = -1L;
        if (pace == MotionMode.ALWAYS) {
            // ALWAYS starts the animator only while system animations are enabled.
            if (pace != MotionMode.STILL && AnimationHelper.animationsEnabled()) {
                alwaysStartTime = SystemClock.uptimeMillis();
                startAnimator();
            }
        } else if (pace == MotionMode.STILL) {
            stopAnimation();
            invalidate();
        }
    }

    public final void setData(@Nullable EmblemMotion data, int expiryMonth, int expiryYear,
            boolean flag) {
        this.cardData = data;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.flag = flag;
        // Only an EmblemSpinner renderer takes the data now; for other renderers the fields are
        // kept for a later setStyle.
        if (renderer instanceof EmblemSpinner) {
            ((EmblemSpinner) renderer).setState(data, expiryMonth, expiryYear, flag);
            invalidate();
        }
    }

    public void setInk(int ink) {
        this.ink = ink;
        invalidate();
    }

    public void setTint(int tint) {
        if (this.tint == tint) {
            return;
        }
        this.tint = tint;
        invalidate();
    }

    public void setLighting(ColorTheme fx) {
        this.lighting = fx;
        invalidate();
    }

    public void setCooling(PerformanceMode cooling) {
        this.cooling = cooling;
        invalidate();
    }

    public void setHeat(float heat) {
        this.heat = heat;
        invalidate();
    }

    /**
     * @return the lighting's scale at the current phase while pulsing, else 1
     */
    public final float computeScale() {
        // Pulses only in ALWAYS mode or while a read pulse is running
        return pace == MotionMode.ALWAYS || readProgress >= 0f
                ? lighting.breathingScale(phase) : 1f;
    }

    /**
     * @param alpha the opacity to pass to the lighting
     * @return the color for the current phase, heat, tint and ink
     */
    public final int computeColor(float alpha) {
        return lighting.colorFor(alpha, phase, heat, tint, ink);
    }

    /**
     * @return false only for the edition lighting with no tint set
     */
    public final boolean hasLabel() {
        return lighting.style != LedEffect.EDITION || tint != 0;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderer.setDimensions(w, h);
        // Posted rather than called here, so the start runs after the current layout pass instead
        // of inside it.
        if (pendingStart) {
            pendingStart = false;
            post(this::startAnimation);
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        renderer.drawEmblem(canvas, this);
    }

    /**
     * Starts the entry animation, or shows the emblem at once when motion is off.
     */
    public final void startAnimation() {
        // With motion off, progress jumps to 1 so the emblem appears fully drawn without
        // animating.
        if (pace == MotionMode.STILL || !AnimationHelper.animationsEnabled()) {
            progress = 1f;
            invalidate();
            return;
        }
        if (!isLaidOut()) {
            // Start once the view has been laid out
            pendingStart = true;
            return;
        }
        // The listener raises progress from 0 to 1 over the next 450 ms.
        progress = 0f;
        startTime = SystemClock.uptimeMillis();
        startAnimator();
    }

    /**
     * Starts a single read pulse for a READING emblem once the entry animation is done.
     */
    public final void maybeStartReading() {
        if (pace != MotionMode.READING || pace == MotionMode.STILL
                || !AnimationHelper.animationsEnabled() || !isShown()) {
            return;
        }
        // Starts a pulse only after the entry has finished and while no pulse is running, so
        // repeated calls never restart one.
        if (progress < 1f || readProgress >= 0f) {
            return;
        }
        readProgress = 0f;
        readStartTime = SystemClock.uptimeMillis();
        startAnimator();
    }

    public final void startAnimator() {
        // The isStarted check stops repeat calls from restarting the animator or resetting the 60
        // s count.
        if (!animator.isStarted()) {
            animationStart = SystemClock.uptimeMillis();
            animator.start();
        }
    }

    public final void stopAnimation() {
        // After cancelling, the fields are forced to their end values, so the next draw shows the
        // settled emblem.
        animator.cancel();
        progress = 1f;
        readProgress = -1f;
        startTime = -1L;
        readStartTime = -1L;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops before detaching, so the animator no longer invalidates a view that is off the
        // window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public static int withAlpha(int color, float alpha) {
        // Replaces the alpha byte and keeps the RGB. Example: 0xFF112233 with alpha 0.5 gives
        // round(127.5) = 128, so 0x80112233. A NaN alpha passes through clamp01, rounds to 0 and
        // gives full transparency.
        return (color & 0x00FFFFFF) | (Math.round(clamp01(alpha) * 255f) << 24);
    }

    @ColorInt
    public static int hueToColor(float hue) {
        // Wraps hue into the range 0 to 360: -30 becomes 330 and 370 becomes 10. Saturation is
        // fixed at 0.72 and value at 1.
        float normalized = hue % 360f;
        if (normalized < 0f) {
            normalized += 360f;
        }
        return Color.HSVToColor(new float[]{normalized, 0.72f, 1f});
    }

    public static float clamp01(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }
}
