/*
 * Three speed presets, each scaling animation time by its multiplier.
 */
package app.badge;

/** Animation speed setting. */
public enum SpeedMode {
    SLOW(0.5f), NORMAL(1f), FAST(2f);

    /** Multiplier applied to every motion phase. */
    public final float multiplier;

    SpeedMode(float multiplier) { this.multiplier = multiplier; }
}
