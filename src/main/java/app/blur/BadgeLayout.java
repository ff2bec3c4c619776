package app.blur;

import app.paint.ColorSpec;

/**
 * A hero card's watermark: the emblem drawn at size (dp) inset from the right and down from the
 * top, rotated, at an opacity, optionally recoloured, limited to some layers, with a text ring,
 * turning once every spinPeriod seconds (0 for still).
 */
public final class BadgeLayout {
    public final float scale;
    public final float offsetX;
    public final float offsetY;
    public final float rotation;
    /** The watermark's opacity. */
    public final float arcRadius;
    public final ColorSpec labelColor;
    public final int[] indices;
    public final BadgeLabel label;
    public final float spinPeriod;

    public BadgeLayout(float scale, float offsetX, float offsetY, float rotation, float arcRadius,
                       ColorSpec labelColor, int[] indices, BadgeLabel label, float spinPeriod) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.arcRadius = arcRadius;
        this.labelColor = labelColor;
        this.indices = indices;
        this.label = label;
        this.spinPeriod = spinPeriod;
    }
}
