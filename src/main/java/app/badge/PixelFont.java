package app.badge;

/** Spacing for the "pixels" label style, drawn with the view's own font. */
public final class PixelFont {
    private PixelFont() {
    }

    /** The text with a thin space between letters (a hair space when not wide). */
    public static CharSequence letterSpaced(String text, boolean wide) {
        String gap = wide ? "\u2009" : "\u200A";
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) sb.append(gap);
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }
}
