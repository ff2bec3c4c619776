package app.blur;

/**
 * A background pattern read off the edition: one of the named styles, or an
 * image file that the edition brings along.
 */
public final class BackgroundPattern {

    /**
     * fromJson matches these names exactly and lists them in this order in its error message.
     */
    public static final String[] PATTERN_NAMES = {
        "none", "grid", "dots", "diagonal", "hex", "circuit", "chevron", "crosses"
    };

    public static final BackgroundPattern NONE = new BackgroundPattern("none", 0f, 40, 0);
    public static final BackgroundPattern GRID = new BackgroundPattern("grid", 0.07f, 40, 0);

    public final String style;
    public final float opacity; // 0..0.5
    public final int size;      // 16..160
    public final int color;     // colour to draw with, or 0 when unset

    public BackgroundPattern(String style, float opacity, int size, int color) {
        this.style = style;
        this.opacity = opacity;
        this.size = size;
        this.color = color;
    }

    /** The name is a picture in the edition, not one of the drawn ones. */
    public boolean isImageFile() {
        // No named style contains a dot, so a dot marks a file name.
        return style.indexOf('.') >= 0;
    }

    public boolean isNone() {
        // A named style with zero opacity also counts as none.
        return "none".equals(style) || opacity <= 0f;
    }
}
