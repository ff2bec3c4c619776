package app.blur;

import app.paint.ColorSpec;

/** The text run around a hero card's watermark: text, ring radius and text size (dp), opacity and colour role. */
public final class BadgeLabel {
    public final String text;
    public final float radius;
    public final float textSize;
    public final float alpha;
    public final ColorSpec color;

    public BadgeLabel(String text, float radius, float textSize, float alpha, ColorSpec color) {
        this.text = text;
        this.radius = radius;
        this.textSize = textSize;
        this.alpha = alpha;
        this.color = color;
    }
}
