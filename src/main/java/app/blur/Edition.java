/*
 * Parses an edition.json text into an immutable theme record. Each field is checked, and the first
 * bad value throws HeroConfigException. parse turns the text into a JSONObject and passes it to
 * fromJson, which fills an EditionBuilder step by step and hands it to the constructor. Colours
 * the JSON leaves out are derived from the accent. Explicit surface slots override the derived
 * surfaces. The optional hero section yields a ComponentHolder carrying the emblem motion and the
 * plain and light cards. The static helpers parseColor, readFileName and readText treat a missing
 * or blank key as absent and reject malformed values.
 */
package app.blur;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.emblem.support.ComponentHolder;
import app.loader.ErrorLogger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An edition: a theme read from an {@code edition.json}, with its id, name,
 * colours, hero and background pattern, and the files it names beside it.
 *
 * <pre>{@code {
 *   "format": 1,
 *   "id": "terminal",
 *   "name": "Terminal",
 *   "author": "...",
 *   "version": "...",
 *   "description": "...",
 *
 *   "accent":      "#18FF6A",
 *   "accentLight": "#0A7A36",
 *   "onAccent":    "#04140B",
 *   "onAccentLight": "#F2FFF5",
 *   "surfaces": {
 *     "dark":  { "background": "#000000", "surface": "#020403", "card": "#050A07",
 *                "cardHigh": "#0A120D", "outline": "#163320",
 *                "onSurface": "#C9F5D6", "muted": "#3C7A52" },
 *     "light": { ... }
 *   },
 *
 *   "hero": {
 *     "image": "background.webp",
 *     "logo":  "emblem.png",
 *     "label": "STATION",
 *     "scrim": 0.55,
 *     "text":  "#C9F5D6",
 *     "emblem": {
 *       "layers": [ ... ],
 *       "motion": {
 *         "boot": "draw",               // draw | fade | rise
 *         "beat": "breathe",            // breathe | spin | blink | none
 *         "spin":  [0],                 // layer indices
 *         "swing": [0],                 // layer indices
 *         "blink": [0, 1, 2],           // layer indices, in the order they fire
 *         "pivot": [48, 48],
 *         "angle": -40,
 *         "steady": false
 *       }
 *     },
 *     "card": { ..., "light": { ... } }
 *   },
 *
 *   "sound": "station.wav",
 *   "pattern": "grid"           // a named style or an image file, or an object
 *                               // with style, opacity, size and color
 * }}</pre>
 */
public final class Edition {

    /**
     * The first character must be a lowercase letter or digit, followed by 1 to 31 more of a-z,
     * 0-9, _ or -, so ids run from 2 to 32 characters; "a" alone fails.
     */
    public static final Pattern ID = Pattern.compile("[a-z0-9][a-z0-9_-]{1,31}");
    /**
     * One base of up to 48 letters, digits, _ or -, then exactly one dot and a 2 to 5 character
     * lowercase extension. Paths such as "../x.png", names with a second dot such as "a.b.png",
     * and upper-case extensions such as "x.PNG" all fail.
     */
    public static final Pattern FILE = Pattern.compile("[A-Za-z0-9_-]{1,48}\\.[a-z0-9]{2,5}");

    // File types an edition may bring along.
    public static final String[] img = {"png", "jpg", "jpeg", "webp"};
    /**
     * readFileName compares these lists with the file's extension, lowercased.
     */
    public static final String[] smp = {"wav", "ogg", "mp3", "m4a"};

    public final String id;
    public final String name;
    public final String author;
    public final String description;

    /**
     * Backdrop and accentFor use accent and onAccent for the dark theme and accentLight and
     * onAccentLight for the light one.
     */
    public final int accent;
    public final int accentLight;
    public final int onAccent;
    public final int onAccentLight;
    public final SurfaceColors darkSurfaces;
    public final SurfaceColors lightSurfaces;

    /**
     * Each is a checked plain file name, or null when the JSON left it out.
     */
    public final String image;
    public final String logo;
    public final String sound;
    public final BackgroundPattern pattern;
    public final String label;

    /** The hero's scrim, 0 to 1. */
    public final float scrim;

    /**
     * The hero's text colour, or 0 when unset.
     */
    public final int textColor;

    /** Whether the edition is built in. */
    public final boolean builtIn;
    /** The folder the edition was read from. */
    public final File dir;

    /** The hero's emblem and cards, or null when there are none. */
    public final ComponentHolder hero;

    /**
     * Copies the builder as it is without checking anything; all validation happens in fromJson
     * before this runs.
     */
    public Edition(EditionBuilder b) {
        id = b.id;
        name = b.name;
        author = b.author;
        description = b.description;
        accent = b.accent;
        accentLight = b.accentLight;
        onAccent = b.onAccent;
        onAccentLight = b.onAccentLight;
        darkSurfaces = b.darkSurfaces;
        lightSurfaces = b.lightSurfaces;
        image = b.image;
        logo = b.logo;
        label = b.label;
        pattern = b.pattern;
        sound = b.sound;
        scrim = b.scrim;
        textColor = b.textColor;
        builtIn = b.builtIn;
        dir = b.dir;
        hero = b.hero;
    }

    public int accentFor(boolean dark) {
        return dark ? accent : accentLight;
    }

    /** The hero's emblem motion, or null. */
    public EmblemMotion getEmblem() {
        // Null when the edition has no hero holder at all.
        return hero == null ? null : (EmblemMotion) hero.value;
    }

    /**
     * The plain file names the edition brings along, as written in edition.json:
     * image, logo, sound, and the pattern when it is a picture.
     */
    public ArrayList<String> assetPaths() {
        // The list holds 0 to 4 names in the order image, logo, sound, pattern. The pattern is
        // included only when its style contains a dot, so named styles such as "grid" never
        // appear.
        ArrayList<String> out = new ArrayList<>(4);
        String[] many = {
                image, logo, sound,
                pattern.isImageFile() ? pattern.style : null,
        };
        for (String s : many) if (s != null) out.add(s);
        return out;
    }

    public boolean hasImage() {
        return image != null;
    }

    // ---- parsing -------------------------------------------------------

    /** Parse an edition.json read from {@code dir}. */
    public static Edition parse(File dir, String json, boolean builtIn)
            throws HeroConfigException {
        JSONObject j;
        try {
            j = new JSONObject(json);
        } catch (JSONException e) {
            // The JSON syntax error becomes a config error, and the parser's exception is kept as
            // the cause.
            throw new HeroConfigException(
                    "edition.json is not valid JSON: " + e.getMessage(), e);
        }
        return fromJson(j, builtIn, dir);
    }

    public static Edition fromJson(JSONObject j, boolean builtIn, File dir)
            throws HeroConfigException {
        EditionBuilder b = new EditionBuilder();
        // These defaults stand when the keys or the whole hero object are missing.
        b.author = "";
        b.description = "";
        b.label = "";
        b.scrim = 0.55f;

        int format = j.optInt("format", 0);
        // Only format 1 is accepted; a missing key reads as 0 and is rejected.
        if (format < 1 || format > 1) {
            throw new HeroConfigException("format must be 1");
        }

        // id ----------------------------------------------------------

        b.id = j.optString("id", "").trim().toLowerCase(Locale.ROOT);
        // The id was trimmed and lowercased first, so " Terminal " is checked as "terminal".
        if (!ID.matcher(b.id).matches()) {
            throw new HeroConfigException(
                    "id must be 2 to 32 of a-z, 0-9, _ or -, got \"" + b.id + "\"");
        }
        // "auto" is reserved for the app.
        if ("auto".equals(b.id)) throw new HeroConfigException("id \"auto\" is the app's own");

        // readText returns "" for a missing key, so an absent name is caught by the empty check.
        b.name = readText(j, "name", 40);
        if (b.name.isEmpty()) throw new HeroConfigException("name is missing");
        b.author = readText(j, "author", 40);
        // version is only checked for length; its value is discarded.
        readText(j, "version", 16);
        b.description = readText(j, "description", 200);

        // Colours; the unset ones are derived from the accent.
        b.accent = parseColor("accent", j);
        // parseColor throws on malformed input and returns 0 only when the key is absent, so 0
        // here means the accent was not given.
        if (b.accent == 0) throw new HeroConfigException("accent is missing, as #RRGGBB");
        b.accentLight = parseColor("accentLight", j);
        if (b.accentLight == 0) {
            // Blend the accent with black until white has a contrast of 3 on it.
            int c = b.accent;
            // The ratio is (lighter luminance + 0.05) / (darker + 0.05), so white on black gives
            // 1.05 / 0.05 = 21. Each pass blends c with black at weight 0.06 until white reaches a
            // ratio of 3 on it. After 40 passes c is kept even if it is still short of 3.
            for (int i = 0; i < 40; i++) {
                double white = ErrorLogger.luminance(0xFFFFFFFF) + 0.05;
                double over = ErrorLogger.luminance(c) + 0.05;
                // Written as !(ratio < 3.0) so that a NaN ratio also ends the loop.
                if (!((white > over ? white / over : over / white) < 3.0)) break;
                c = ErrorLogger.blend(c, 0.06f, 0xFF000000);
            }
            b.accentLight = c;
        }
        b.onAccent = parseColor("onAccent", j);
        if (b.onAccent == 0) {
            double white = ErrorLogger.luminance(0xFFFFFFFF) + 0.05;
            double over = ErrorLogger.luminance(b.accent) + 0.05;
            // White when it has a contrast of at least 3 on the accent, otherwise the accent
            // blended with black at weight 0.88.
            b.onAccent = (white > over ? white / over : over / white) >= 3.0
                    ? 0xFFFFFFFF : ErrorLogger.blend(b.accent, 0.88f, 0xFF000000);
        }
        b.onAccentLight = parseColor("onAccentLight", j);
        // The same rule, applied to the light accent, which may itself have been derived above.
        if (b.onAccentLight == 0) {
            double white = ErrorLogger.luminance(0xFFFFFFFF) + 0.05;
            double over = ErrorLogger.luminance(b.accentLight) + 0.05;
            b.onAccentLight = (white > over ? white / over : over / white) >= 3.0
                    ? 0xFFFFFFFF : ErrorLogger.blend(b.accentLight, 0.88f, 0xFF000000);
        }

        // The derived sets come first; slots given under "surfaces" then replace theirs one by
        // one.
        b.darkSurfaces = ErrorLogger.surfacesFor(b.accent, true);
        b.lightSurfaces = ErrorLogger.surfacesFor(b.accentLight, false);
        JSONObject over = j.optJSONObject("surfaces");
        if (over != null) {
            SurfaceColors d = parseSurfaces(over.optJSONObject("dark"));
            SurfaceColors l = parseSurfaces(over.optJSONObject("light"));
            // parseSurfaces returns null when a theme object is missing or sets no slot, which
            // leaves the derived set unchanged.
            if (d != null) b.darkSurfaces = d.withFallback(b.darkSurfaces);
            if (l != null) b.lightSurfaces = l.withFallback(b.lightSurfaces);
        }

        // Hero ----------------------------------------------------------

        JSONObject hero = j.optJSONObject("hero");
        // Without a hero object, image, logo and hero stay null, and label falls back to the name
        // below.
        if (hero != null) {
            b.image = readFileName(hero, "image", img);
            b.logo = readFileName(hero, "logo", img);
            b.label = readText(hero, "label", 24);
            // The negated range check rejects values below 0, above 1 and NaN alike.
            b.scrim = (float) hero.optDouble("scrim", 0.55);
            if (!(b.scrim >= 0f && b.scrim <= 1f)) { // !(…) rejects NaN too
                throw new HeroConfigException("hero.scrim must be between 0 and 1");
            }
            b.textColor = parseColor("text", hero);

            JSONObject emblem = hero.optJSONObject("emblem");
            JSONObject card = hero.optJSONObject("card");
            ComponentHolder holder = null;
            // A holder is built only when an emblem or a card is present, so a hero with neither
            // leaves hero null.
            if (emblem != null || card != null) {
                EmblemMotion motion = null;
                if (emblem != null) {
                    List parts = ComponentHolder.parseLayers(16,
                            "hero.emblem.layers", emblem.optJSONArray("layers"));

                    JSONObject motion2 = emblem.optJSONObject("motion");
                    if (motion2 == null) motion2 = new JSONObject();
                    int boot = ComponentHolder.parseChoice(motion2.optString("boot", "draw"),
                            "hero.emblem.motion.boot", "draw", "fade", "rise");
                    String beat = motion2.optString("beat", "breathe");

                    // "sweep" is accepted and read as beat 0.
                    int beatMode = "sweep".equals(beat)
                            ? 0 : ComponentHolder.parseChoice(beat,
                            "hero.emblem.motion.beat", "breathe", "spin", "blink", "none");
                    // Every layer index in spin, swing and blink must fall below n, the number of
                    // parsed layers.
                    int n = parts.size();
                    boolean[] spin = EmblemMotion.parseLayerFlags(n,
                            "spin", motion2.optJSONArray("spin"));
                    boolean[] swing = EmblemMotion.parseLayerFlags(n,
                            "swing", motion2.optJSONArray("swing"));
                    // blink[layer] holds that layer's position in the blink list, and -1 means the
                    // layer never blinks. For example, [2, 0] over three layers gives blink = {1,
                    // -1, 0}. A layer listed twice keeps its later position.
                    int[] blink = new int[n];
                    Arrays.fill(blink, -1);
                    JSONArray blinks = motion2.optJSONArray("blink");
                    if (blinks != null) {
                        for (int i = 0; i < blinks.length(); i++) {
                            // A non-numeric entry reads as -1 and is rejected like an out-of-range
                            // index.
                            int layer = blinks.optInt(i, -1);
                            if (layer < 0 || layer >= n) {
                                throw new HeroConfigException(
                                        "hero.emblem.motion.blink: " + blinks.opt(i)
                                                + " is not a layer");
                            }
                            blink[layer] = i;
                        }
                    }
                    // The pivot defaults to 48, 48. An array of any length other than 2 is
                    // ignored, and a non-numeric element keeps its default.
                    float px = 48f, py = 48f;
                    JSONArray pivot = motion2.optJSONArray("pivot");
                    if (pivot != null && pivot.length() == 2) {
                        px = (float) pivot.optDouble(0, px);
                        py = (float) pivot.optDouble(1, py);
                    }
                    float angle = ComponentHolder.readBoundedFloat(motion2, "angle", -40.0,
                            -360.0, 360.0, "hero.emblem.motion");
                    boolean builtAt = motion2.optBoolean("steady", false);
                    motion = new EmblemMotion(parts, boot, beatMode, spin, swing, blink, px, py,
                            angle, builtAt);
                }

                // drawn is the card exactly as written. over2 is its light variant, and it is the
                // same object when no "light" object is given.
                HeroCard drawn = null, over2 = null;
                if (card != null) {
                    drawn = HeroCard.parse(card);
                    // The light card is the card with the keys of its "light"
                    // object laid over it.
                    JSONObject light = card.optJSONObject("light");
                    if (light != null) {
                        // The merge copies every card key except "light", then lets the light keys
                        // overwrite. For example, {x: 1, y: 2, light: {x: 3}} becomes {x: 3, y:
                        // 2}.
                        JSONObject merged = new JSONObject();
                        try {
                            Iterator<String> keys = card.keys();
                            while (keys.hasNext()) {
                                String k = keys.next();
                                if (!"light".equals(k)) merged.put(k, card.get(k));
                            }
                            Iterator<String> lkeys = light.keys();
                            while (lkeys.hasNext()) {
                                String k = lkeys.next();
                                merged.put(k, light.get(k));
                            }
                        } catch (JSONException e) {
                            throw new HeroConfigException(
                                    "hero.card.light: " + e.getMessage(), e);
                        }
                        over2 = HeroCard.parse(merged);
                    } else {
                        over2 = drawn;
                    }
                }

                // Both cards are checked against the emblem motion, which may be null when only a
                // card was given.
                ComponentHolder.checkWatermarkLayers(drawn, motion);
                ComponentHolder.checkWatermarkLayers(over2, motion);
                holder = new ComponentHolder(1, motion, drawn, over2);
            }
            b.hero = holder;
        }
        // The label falls back to the name when there is no hero or the hero's label is blank.
        if (b.label.isEmpty()) b.label = b.name;

        // The sound is read from the top level, not from the hero object.
        b.sound = readFileName(j, "sound", smp);

        // Background pattern: a named style or an image file --------------

        b.pattern = BackgroundPattern.GRID;
        Object pat = j.opt("pattern");
        if (pat != null && !JSONObject.NULL.equals(pat)) {
            String style;
            // These defaults match GRID, and a pattern given as a plain string keeps them.
            float opacity = 0.07f;
            int size = 40;
            int tint = 0;
            if (pat instanceof JSONObject) {
                JSONObject o = (JSONObject) pat;
                style = o.optString("style", "").trim();
                opacity = (float) o.optDouble("opacity", 0.07);
                // NaN is tested explicitly because both range comparisons are false for NaN.
                if (Float.isNaN(opacity) || opacity < 0f || opacity > 0.5f) {
                    throw new HeroConfigException("pattern.opacity must be between 0 and 0.5");
                }
                size = o.optInt("size", 40);
                if (size < 16 || size > 160) {
                    throw new HeroConfigException("pattern.size must be between 16 and 160");
                }
                tint = parseColor("color", o);
            } else {
                // Non-object values become their string form; a number such as 5 turns into "5",
                // which matches no name and has no dot, so it is rejected.
                style = String.valueOf(pat).trim();
            }
            // An empty or blank style counts as "grid".
            if (style.isEmpty()) style = "grid";
            boolean named = false;
            // Names must match exactly, so "Grid" is rejected. "none" is a valid name here, and
            // BackgroundPattern.isNone recognises it later.
            for (String s : BackgroundPattern.PATTERN_NAMES) if (s.equals(style)) {
                named = true;
                break;
            }
            if (named) {
                b.pattern = new BackgroundPattern(style, opacity, size, tint);
            } else if (style.indexOf('.') >= 0) {
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("pattern", style);
                } catch (JSONException impossible) {
                    throw new HeroConfigException("pattern is not a name", impossible);
                }
                String file = readFileName(tmp, "pattern", img);
                b.pattern = new BackgroundPattern(file, opacity, size, tint);
            } else {
                StringBuilder sb = new StringBuilder("pattern must be one of ");
                for (int i = 0; i < BackgroundPattern.PATTERN_NAMES.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(BackgroundPattern.PATTERN_NAMES[i]);
                }
                sb.append(" or an image file, got \"").append(style).append('"');
                throw new HeroConfigException(sb.toString());
            }
        }

        b.builtIn = builtIn;
        b.dir = dir;
        return new Edition(b);
    }

    /** A colour under {@code key}, as #RRGGBB or #AARRGGBB; 0 when absent.
     * A malformed or fully transparent one throws. */
    public static int parseColor(String key, JSONObject j) throws HeroConfigException {
        // A blank or missing value returns 0, so 0 always means absent and a real colour is never
        // 0. For example, "#18FF6A" becomes 0xFF18FF6A.
        String s = j.optString(key, "").trim();
        if (s.isEmpty()) return 0;
        int c = 0;
        String t = s.trim();
        if (t.startsWith("#")) {
            String digits = t.substring(1);
            if (digits.length() == 6 || digits.length() == 8) {
                try {
                    // The digits are parsed as a long because 8 hex digits can exceed the int
                    // range; the cast below keeps the low 32 bits.
                    long v = Long.parseLong(digits, 16);
                    // Six digits mean an opaque colour, so alpha FF is added.
                    if (digits.length() == 6) v |= 0xFF000000L;
                    int argb = (int) v;
                    // An alpha of 00, as in "#00FF0000", leaves c at 0 and is rejected, since 0
                    // would read as unset.
                    if ((argb >>> 24) != 0) c = argb;
                } catch (NumberFormatException e) {
                    // not hex: left at 0 and reported below
                }
            }
        }
        if (c == 0) {
            throw new HeroConfigException(key + " must be a colour like #FF3D57, got \"" + s + "\"");
        }
        return c;
    }

    public static String hex(int argb) {
        // The alpha byte is dropped, and the result is always six upper-case digits; for example,
        // 0x8018FF6A gives "#18FF6A".
        return String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
    }

    public static SurfaceColors parseSurfaces(JSONObject o) throws HeroConfigException {
        if (o == null) return null;
        // Each slot is parsed on its own, so one malformed slot throws even when the others are
        // fine.
        SurfaceColors s = new SurfaceColors(
                parseColor("background", o), parseColor("surface", o),
                parseColor("card", o), parseColor("cardHigh", o),
                parseColor("outline", o), parseColor("onSurface", o),
                parseColor("muted", o));
        // A null result signals that no slot was set.
        if (s.background != 0 || s.surface != 0 || s.card != 0
                || s.cardHigh != 0 || s.outline != 0 || s.onSurface != 0
                || s.muted != 0) return s;
        return null;
    }

    public static String readFileName(JSONObject o, String key, String[] allowed)
            throws HeroConfigException {
        String s = o.optString(key, "").trim();
        // A missing or blank key gives null, meaning no file.
        if (s.isEmpty()) return null;
        if (!FILE.matcher(s).matches()) {
            throw new HeroConfigException(key + " must be a plain file name, got \"" + s + "\"");
        }
        // The extension is lowercased, although FILE already accepts only lowercase extensions.
        String ext = s.substring(s.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String a : allowed) if (a.equals(ext)) return s;
        StringBuilder sb = new StringBuilder();
        sb.append(key).append(" must be one of ");
        for (int i = 0; i < allowed.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(allowed[i]);
        }
        // The message lists the allowed extensions in array order.
        throw new HeroConfigException(sb.toString());
    }

    public static String readText(JSONObject o, String key, int max) throws HeroConfigException {
        // The length limit is checked after trimming and counts UTF-16 chars; a missing key gives
        // "".
        String s = o.optString(key, "").trim();
        if (s.length() > max) {
            throw new HeroConfigException(key + " is longer than " + max + " characters");
        }
        return s;
    }

    @Override
    public String toString() {
        return "Edition " + id + (builtIn ? " (built-in)" : "");
    }
}
