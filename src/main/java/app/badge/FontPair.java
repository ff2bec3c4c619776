/*
 * An immutable holder pairing a primary and a secondary Typeface.
 */
package app.badge;

import android.graphics.Typeface;

public final class FontPair {
    public final Typeface primary;
    public final Typeface secondary;

    public FontPair(Typeface primary, Typeface secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
