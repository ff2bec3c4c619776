package app.color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic shared by the app's drawables and views. Alpha is 0-255; a blend ratio is the
 * share of the second colour (0 gives the first colour, 1 the second).
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The colour with its alpha replaced. */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, Math.max(0, Math.min(255, alpha)));
    }

    public static int setAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int setAlphaComponent(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int colorWithAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /** Mixes {@code from} towards {@code to} by {@code ratio}. */
    public static int blend(int from, float ratio, int to) {
        return ColorUtils.blendARGB(from, to, Math.max(0f, Math.min(1f, ratio)));
    }

    public static int blendColor(int from, float ratio, int to) {
        return blend(from, ratio, to);
    }

    /** WCAG contrast ratio of two opaque colours, from 1 to 21. */
    public static double contrast(int a, int b) {
        return ColorUtils.calculateContrast(a | 0xFF000000, b | 0xFF000000);
    }

    public static double contrastRatio(int a, int b) {
        return contrast(a, b);
    }

    /** Relative luminance, 0 for black to 1 for white. */
    public static double luminance(int color) {
        return ColorUtils.calculateLuminance(color | 0xFF000000);
    }
}
