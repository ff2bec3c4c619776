package app.blur;

import app.paint.ColorSpec;

/**
 * One vector layer of an emblem or decor block, in the 96-unit emblem box: its path, fill and
 * stroke roles, stroke settings, opacity, glow strength (dark theme, and an optional light-theme
 * override, -1 for none) and an optional drift.
 */
public final class BlurParams {
    public final String pathData;
    public final ColorSpec fill;
    /** The same as fill. */
    public final ColorSpec fillSpec;
    public final ColorSpec stroke;
    /** The same as stroke. */
    public final ColorSpec outlineSpec;
    public final float strokeWidth;
    /** The same as strokeWidth. */
    public final float width;
    /** 0 butt, 1 round, 2 square. */
    public final int strokeCap;
    /** 0 miter, 1 round, 2 bevel. */
    public final int strokeJoin;
    public final float strokeMiter;
    public final float[] dashArray;
    public final boolean evenOdd;
    public final float opacity;
    public final float defaultStrength;
    public final float strengthOverride;
    /** Scales the glow's alpha; the layer's opacity. */
    public final float scale;
    public final Anchor anchor;

    public BlurParams(String pathData, ColorSpec fill, ColorSpec stroke, float strokeWidth, int strokeCap,
                      int strokeJoin, float strokeMiter, float[] dashArray, boolean evenOdd, float opacity,
                      float defaultStrength, float strengthOverride, Anchor anchor) {
        this.pathData = pathData;
        this.fill = fill;
        this.fillSpec = fill;
        this.stroke = stroke;
        this.outlineSpec = stroke;
        this.strokeWidth = strokeWidth;
        this.width = strokeWidth;
        this.strokeCap = strokeCap;
        this.strokeJoin = strokeJoin;
        this.strokeMiter = strokeMiter;
        this.dashArray = dashArray;
        this.evenOdd = evenOdd;
        this.opacity = opacity;
        this.defaultStrength = defaultStrength;
        this.strengthOverride = strengthOverride;
        this.scale = opacity;
        this.anchor = anchor;
    }
}
