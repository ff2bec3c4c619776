/*
 * Immutable holder of seven colour ints, set once by the constructor and then read straight from
 * the public final fields.
 */
package app.palette;

/** Colours resolved from MainActivity's theme for the dialogs it builds in code. */
public final class ThemePalette {
    public final int backgroundColor;
    public final int titleColor;
    public final int accentColor;
    public final int surfaceColor;
    public final int subtitleColor;
    public final int containerColor;
    public final int onAccentColor;

    /**
     * Arguments map one-to-one onto the same-named fields in this order, so swapping two still
     * compiles but paints the wrong colour.
     */
    public ThemePalette(int backgroundColor, int titleColor, int accentColor, int surfaceColor,
            int subtitleColor, int containerColor, int onAccentColor) {
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.subtitleColor = subtitleColor;
        this.containerColor = containerColor;
        this.onAccentColor = onAccentColor;
    }
}
