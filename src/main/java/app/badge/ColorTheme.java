/*
 * Holds the current lighting choice, made of a style, a fallback color and a speed, and turns it
 * into colors and brightness over time. colorFor picks a color by the style's ordinal, using time
 * scaled by the speed multiplier. breathingScale gives a pulsing brightness for the breathing
 * style only. blendColors mixes ARGB channels for the case that spreads PALETTE_ALT along a
 * segment.
 */
package app.badge;

import inc.trilokia.gfxtool.core.ui.EmblemView;

/** Multi-color palettes plus the shared color compositor. */
public final class ColorTheme {

    public static final int[] PALETTE_MAIN = {
            0xFFFF3B30, 0xFFFF9500, 0xFFFFD60A, 0xFF34C759, 0xFF00E5FF,
            0xFF2F80FF, 0xFFAF52DE, 0xFFFF2D95, 0xFFFFFFFF};
    public static final int[] PALETTE_ALT = {
            0xFF2F80FF, 0xFF00E5FF, 0xFF34C759, 0xFFFFB300, 0xFFFF3B30};

    public LedEffect style;
    public int fallbackColor;
    public SpeedMode speed;

    public ColorTheme() {
        style = LedEffect.EDITION;
        fallbackColor = PALETTE_MAIN[4];
        speed = SpeedMode.NORMAL;
    }

    /** Leaves every field at its default value. */
    public ColorTheme(int ignored) {
    }

    /** Linear interpolation between two ARGB colors at {@code t} in [0, 1]. */
    public static int blendColors(int from, float t, int to) {
        // Each channel is interpolated on its own, and the alpha byte is read with >>> so it stays
        // unsigned. From 0xFF000000 to 0xFFFFFFFF at t 0.5, each color channel gets 127.5, which
        // rounds to 128.
        int a = Math.round(((from >>> 24) + ((to >>> 24) - (from >>> 24)) * t));
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Breathing brightness factor between 0.2 and 1.0 with a 2.6 s period at
     * normal speed; 1 for every other style.
     */
    public float breathingScale(float timeSeconds) {
        if (style != LedEffect.BREATHING) return 1f;
        // The cosine term runs from 0 to 1, so the result runs from 0.2 to 1.0. At FAST the
        // multiplier is 2, which halves the period to 1.3 s.
        return (float) (0.2 + 0.8 * (0.5 - 0.5 * Math.cos(timeSeconds * speed.multiplier * (2.0 * Math.PI) / 2.6f)));
    }

    public boolean isWave() {
        return style == LedEffect.WAVE;
    }

    /**
     * Color for a point of the ring at the given time. Cases follow the
     * declaration order of {@link LedEffect}; where the style allows it a
     * non-zero {@code ledWheel} wins over {@code tick}.
     */
    public int colorFor(float angleDegrees, float timeSeconds, float segmentFraction, int ledWheel, int tick) {
        float dt = timeSeconds * speed.multiplier;
        switch (style.ordinal()) {
            case 1:
            case 2:
                return fallbackColor;
            case 3:
                return EmblemView.hueToColor(dt * 90f);
            case 4:
                return EmblemView.hueToColor(angleDegrees * 360f + dt * 90f);
            case 5:
                // A NaN fraction means there is no segment position, so this case gives the wheel
                // or tick color instead.
                if (!Float.isNaN(segmentFraction)) {
                    // Maps the clamped fraction onto the palette's four gaps. A fraction of 0.6
                    // gives 2.4, which blends entries 2 and 3 at 0.4. The index cap makes 1.0
                    // blend the last pair at t 1.
                    float wrapped = Math.max(0f, Math.min(1f, segmentFraction)) * (PALETTE_ALT.length - 1);
                    int index = Math.min(PALETTE_ALT.length - 2, (int) wrapped);
                    return blendColors(PALETTE_ALT[index], wrapped - index, PALETTE_ALT[index + 1]);
                }
                return ledWheel != 0 ? ledWheel : tick;
            default:
                return ledWheel != 0 ? ledWheel : tick;
        }
    }
}
