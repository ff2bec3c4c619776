/*
 * Wraps a reading value and an idle flag together with two derived integers, rpm and gear, that
 * color specs can select. of takes the first of three candidate steps that lies within 1 to 150,
 * and the constructor derives rpm and gear from it, using -1 when an input is missing.
 */
package app.badge;

import app.paint.ColorSpec;

/**
 * A reading and the values derived from it that color specs resolve against.
 */
public final class GaugeReading {
    public final int value;
    public final boolean idle;

    public GaugeReading(int value, boolean idle, float step, float gearRatio) {
        this.value = value;
        this.idle = idle;
        // Example: value 300 with step 10 gives rpm round(300 / 10 * 60) = 1800. A NaN or
        // non-positive step gives -1.
        this.rpm = idle || value < 0 || Float.isNaN(step) || step <= 0f
                ? -1 : Math.round(value / step * 60f);
        // gear depends on rpm, so it is -1 whenever rpm is; rpm 1800 with ratio 400 floors 4.5 to
        // 4.
        this.gear = rpm < 0 || Float.isNaN(gearRatio)
                ? -1 : (int) Math.floor(rpm / gearRatio);
    }

    public GaugeReading(int value, int rpm, int gear, boolean idle) {
        this.value = value;
        this.rpm = rpm;
        this.gear = gear;
        this.idle = idle;
    }

    public static GaugeReading of(int value, boolean idle, float rev20, float rev30, float rev33, float gearRatio) {
        float step = isValidRange(rev20) ? rev20
                : isValidRange(rev30) ? rev30
                : isValidRange(rev33) ? rev33 : Float.NaN;
        return new GaugeReading(value, idle, step, gearRatio);
    }

    public static boolean isValidRange(float step) {
        return !Float.isNaN(step) && step >= 1f && step <= 150f;
    }

    /** Derived from {@code value}; -1 when it cannot be computed. */
    public final int rpm;
    public final int gear;

    /**
     * Resolves a color spec: modes 0 to 3 take a value from this reading,
     * any other mode uses the spec's fixed color.
     */
    public int colorFor(ColorSpec spec) {
        switch (spec.mode) {
            case 0: return value;
            case 1: return rpm;
            case 2:
                int c = value;
                // Keeps the value's RGB and scales its alpha byte by 0.55, so 0xFF becomes 140.
                int alpha = Math.round((c >>> 24) * 0.55f);
                return (alpha << 24) | (c & 0x00FFFFFF);
            case 3: return gear;
            default: return spec.fixedColor;
        }
    }
}
