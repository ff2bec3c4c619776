/*
 * Holds seven ARGB colour slots for one theme, in which 0 marks an unset slot. withFallback builds
 * a new set in which each unset slot takes the other set's value.
 */
package app.blur;

/** The surface colours of one theme. */
public final class SurfaceColors {
    public final int background, surface, card, cardHigh, outline, onSurface, muted;

    public SurfaceColors(int background, int surface, int card, int cardHigh,
                         int outline, int onSurface, int muted) {
        this.background = background;
        this.surface = surface;
        this.card = card;
        this.cardHigh = cardHigh;
        this.outline = outline;
        this.onSurface = onSurface;
        this.muted = muted;
    }

    /** A copy of these colours with every unset slot taken from {@code other}. */
    public SurfaceColors withFallback(SurfaceColors other) {
        // Any non-zero slot is kept, so only 0 counts as unset. For example, card 0 with
        // other.card 0xFF050A07 gives 0xFF050A07.
        return new SurfaceColors(
                background != 0 ? background : other.background,
                surface != 0 ? surface : other.surface,
                card != 0 ? card : other.card,
                cardHigh != 0 ? cardHigh : other.cardHigh,
                outline != 0 ? outline : other.outline,
                onSurface != 0 ? onSurface : other.onSurface,
                muted != 0 ? muted : other.muted);
    }
}
