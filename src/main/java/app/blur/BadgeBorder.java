package app.blur;

import app.paint.ColorSpec;

/** A hero card's edge line: its colour role, width in dp, opacity (0-1) and glow (0-1). */
public final class BadgeBorder {
    public final ColorSpec color;
    public final float width;
    public final float alpha;
    /** The same as alpha. */
    public final float opacity;
    public final float glow;

    public BadgeBorder(ColorSpec color, float width, float alpha, float glow) {
        this.color = color;
        this.width = width;
        this.alpha = alpha;
        this.opacity = alpha;
        this.glow = glow;
    }
}
