package app.emblem.support;

import app.blur.Anchor;
import app.blur.BadgeLayout;
import app.blur.BlurParams;
import app.blur.EmblemMotion;
import app.blur.HeroCard;
import app.blur.HeroConfigException;
import app.paint.ColorSpec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds up to three values under a kind tag (kind 1: an edition's hero, with the emblem motion in
 * value, the card as written in extra and the light card in holder), and the checks that read an
 * edition's hero config.
 */
public final class ComponentHolder {
    public final int kind;
    public final Object value;
    public final Object extra;
    public final Object holder;

    public ComponentHolder(int kind, Object value, Object extra, Object holder) {
        this.kind = kind;
        this.value = value;
        this.extra = extra;
        this.holder = holder;
    }

    /** The position of value among the choices; any other value throws. */
    public static int parseChoice(String value, String field, String... choices) throws HeroConfigException {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(value)) {
                return i;
            }
        }
        throw new HeroConfigException(field + " is " + String.join(", ", choices) + ", got \"" + value + "\"");
    }

    /** The number under key, def when absent; a value outside min..max (or NaN) throws. */
    public static float readBoundedFloat(JSONObject o, String key, double def, double min, double max, String field)
            throws HeroConfigException {
        double v = o.has(key) ? o.optDouble(key, Double.NaN) : def;
        if (!(v >= min && v <= max)) {
            throw new HeroConfigException(field + "." + key + " is " + min + "-" + max + ", got " + o.opt(key));
        }
        return (float) v;
    }

    /** A "#RRGGBB" or "#AARRGGBB" colour; anything else, including a missing one, throws. */
    public static int parseHexColor(String s, String field) throws HeroConfigException {
        String t = s == null ? "" : s.trim();
        if (t.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})")) {
            long v = Long.parseLong(t.substring(1), 16);
            return (int) (t.length() == 7 ? v | 0xFF000000L : v);
        }
        throw new HeroConfigException(field + " must be a colour like #FF3D57, got \"" + t + "\"");
    }

    /**
     * Reads 1 to max vector layers. Each is an object with "d" (path data), "fill" and/or "stroke"
     * (a colour role), and optional "width" (0-24, default 2), "cap" (butt, round, square),
     * "join" (miter, round, bevel), "miter" (1-10, default 4), "dash" (positive numbers),
     * "evenOdd", "opacity" (0-1, default 1), "glow" (0-1, default 0), "glowLight" (0-1, a light
     * theme override) and "drift" ({"axis": none, x or y, "distance", "period" in seconds}).
     */
    public static List parseLayers(int max, String field, JSONArray array) throws HeroConfigException {
        if (array == null || array.length() == 0) {
            throw new HeroConfigException(field + " is missing");
        }
        if (array.length() > max) {
            throw new HeroConfigException(field + ": at most " + max);
        }
        ArrayList<BlurParams> layers = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String f = field + "[" + i + "]";
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                throw new HeroConfigException(f + " must be an object");
            }
            String d = o.optString("d", "").trim();
            if (d.isEmpty()) {
                throw new HeroConfigException(f + ".d is missing");
            }
            ColorSpec fill = ColorSpec.parse(o.opt("fill"), f + ".fill");
            ColorSpec stroke = ColorSpec.parse(o.opt("stroke"), f + ".stroke");
            if (fill == null && stroke == null) {
                throw new HeroConfigException(f + " needs a fill or a stroke");
            }
            float[] dash = null;
            JSONArray dj = o.optJSONArray("dash");
            if (dj != null) {
                dash = new float[dj.length()];
                for (int k = 0; k < dash.length; k++) {
                    double v = dj.optDouble(k, -1);
                    if (!(v > 0)) {
                        throw new HeroConfigException(f + ".dash holds positive numbers");
                    }
                    dash[k] = (float) v;
                }
            }
            Anchor drift = null;
            JSONObject dr = o.optJSONObject("drift");
            if (dr != null) {
                int axis = parseChoice(dr.optString("axis", "none"), f + ".drift.axis", "none", "x", "y");
                drift = new Anchor(readBoundedFloat(dr, "distance", 0, -400, 400, f + ".drift"),
                        readBoundedFloat(dr, "period", 4, 0.5, 600, f + ".drift"), axis);
            }
            layers.add(new BlurParams(d, fill, stroke,
                    readBoundedFloat(o, "width", 2, 0, 24, f),
                    parseChoice(o.optString("cap", "round"), f + ".cap", "butt", "round", "square"),
                    parseChoice(o.optString("join", "round"), f + ".join", "miter", "round", "bevel"),
                    readBoundedFloat(o, "miter", 4, 1, 10, f), dash, o.optBoolean("evenOdd", false),
                    readBoundedFloat(o, "opacity", 1, 0, 1, f), readBoundedFloat(o, "glow", 0, 0, 1, f),
                    o.has("glowLight") ? readBoundedFloat(o, "glowLight", 0, 0, 1, f) : -1f, drift));
        }
        return Collections.unmodifiableList(layers);
    }

    /** A card's watermark needs an emblem, and the layers it picks must exist in it. */
    public static void checkWatermarkLayers(HeroCard card, EmblemMotion motion) throws HeroConfigException {
        BadgeLayout w = card == null ? null : card.watermark;
        if (w == null) {
            return;
        }
        if (motion == null) {
            throw new HeroConfigException("hero.card.watermark needs hero.emblem");
        }
        if (w.indices != null) {
            for (int index : w.indices) {
                if (index >= motion.layers.size()) {
                    throw new HeroConfigException("hero.card.watermark.layers: " + index + " is not a layer");
                }
            }
        }
    }

    /** Tweak run (kind 0): the application context (a Context). */
    public Object appContext;

    /** Tweak run: the package the tweaks run for, or "*" for the shared default (a String). */
    public Object packageName;

    /** A tweak run for a package: value is the context, holder the run's log (a StringBuilder). */
    public ComponentHolder(android.content.Context context, String packageName) {
        this(0, context, null, new StringBuilder());
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = packageName;
    }

    /** Tweak run: adds one line to the log. */
    public void appendLine(String line) {
        ((StringBuilder) holder).append(line).append('\n');
    }

    /** Tweak run: runs the command through the privilege backend; a failed command is logged. */
    public shell.ShellResult logAndFetch(String command) {
        shell.ShellResult result = adb.core.PrivilegeManager.getInstance((android.content.Context) appContext).exec(command);
        if (!result.isSuccess()) {
            appendLine(command + " exited " + result.exitCode + ": " + result.output.trim());
        }
        return result;
    }

    /** Tweak run: runs the command and throws a ShellException (unchecked) when it fails. */
    public shell.ShellResult fetchOrThrow(String command) {
        shell.ShellResult result = adb.core.PrivilegeManager.getInstance((android.content.Context) appContext).exec(command);
        if (!result.isSuccess()) {
            throw ComponentHolder.<RuntimeException>sneakyThrow(new adb.core.ShellException(
                    command + " exited " + result.exitCode + ": " + result.output.trim()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
