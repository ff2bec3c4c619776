package app.paint;

import app.blur.HeroConfigException;

import android.graphics.Color;

/**
 * A colour role in an edition's hero config: one of the card's colours (mode 0 text, 1 accent,
 * 2 muted text, 3 surface) or, in mode 4, a fixed "#RRGGBB" colour.
 */
public final class ColorSpec {
    public static final String[] ROLES = {"text", "accent", "muted", "surface"};

    public final int mode;
    /** The same as mode. */
    public final int kind;
    public final int fixedColor;
    /** The same as fixedColor. */
    public final int value;

    public ColorSpec(int mode, int fixedColor) {
        this.mode = mode;
        this.kind = mode;
        this.fixedColor = fixedColor;
        this.value = fixedColor;
    }

    /** Reads a role name or a "#RRGGBB" / "#AARRGGBB" colour; null or JSON null gives null. */
    public static ColorSpec parse(Object role, String field) throws HeroConfigException {
        if (role == null || org.json.JSONObject.NULL.equals(role)) {
            return null;
        }
        String s = String.valueOf(role).trim();
        for (int i = 0; i < ROLES.length; i++) {
            if (ROLES[i].equals(s)) {
                return new ColorSpec(i, 0);
            }
        }
        if (s.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})")) {
            return new ColorSpec(4, Color.parseColor(s));
        }
        throw new HeroConfigException(field + " is text, accent, muted, surface or \"#RRGGBB\", got \"" + s + "\"");
    }
}
