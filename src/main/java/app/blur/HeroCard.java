/*
 * Parses the "card" block of a hero config into an immutable card description. It covers surface
 * kind and colours, an optional gradient, corner radius and cuts, an edge line, a watermark with
 * an optional text ring, up to three decor blocks, a stripe pattern and typography choices. Each
 * option is checked as it is read, and the first bad value throws HeroConfigException with a
 * message naming its path under hero.card. Options left out take defaults, such as a 16 dp radius
 * and a single 22 dp cut in the second corner slot.
 */
package app.blur;

import static app.emblem.support.ComponentHolder.parseChoice;
import static app.emblem.support.ComponentHolder.parseHexColor;
import static app.emblem.support.ComponentHolder.parseLayers;
import static app.emblem.support.ComponentHolder.readBoundedFloat;

import app.paint.ColorSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HeroCard {

    /** Surface kinds. */
    static final int SURFACE_ACCENT = 0;
    static final int SURFACE_DARK = 1;
    static final int SURFACE_GRADIENT = 2;

    // labelStyle
    static final String LABEL_CAPS = "caps";
    static final String LABEL_SLANT = "slant";
    static final String LABEL_WIDE = "wide";
    static final String LABEL_PLAIN = "plain";
    static final String LABEL_MONO = "mono";
    static final String LABEL_BOXED = "boxed";
    static final String LABEL_PIXELS = "pixels";
    /**
     * These string arrays are the allowed-value lists parse checks against. Label, title and
     * numbers styles share some strings, so a value like "mono" is valid in each of those three
     * places.
     */
    public static final String[] LABEL_STYLES = {
            LABEL_CAPS, LABEL_SLANT, LABEL_WIDE, LABEL_PLAIN, LABEL_MONO, LABEL_BOXED, LABEL_PIXELS};

    // Title font families.
    public static final String[] FONT_NAMES = {"app", "chakra_petch", "saira", "oxanium", "rajdhani",
            "titillium", "play", "barlow", "exo2", "jura", "space_grotesk", "pixelify"};
    /**
     * Title weights accepted for type.title; "medium" is used when none is given.
     */
    static final String TITLE_MEDIUM = "medium";
    static final String TITLE_REGULAR = "regular";
    static final String TITLE_LIGHT = "light";
    static final String TITLE_CONDENSED = "condensed";
    static final String TITLE_BLACK = "black";
    static final String TITLE_MONO = "mono";
    public static final String[] TITLE_STYLES = {
            TITLE_MEDIUM, TITLE_REGULAR, TITLE_LIGHT, TITLE_CONDENSED, TITLE_BLACK, TITLE_MONO};

    // numbersStyle
    static final String NUM_MEDIUM = "medium";
    static final String NUM_CONDENSED = "condensed";
    static final String NUM_MONO = "mono";
    static final String NUM_LIGHT = "light";
    static final String NUM_DOTS = "dots";
    static final String NUM_PIXELS = "pixels";
    public static final String[] NUM_STYLES = {
            NUM_MEDIUM, NUM_CONDENSED, NUM_MONO, NUM_LIGHT, NUM_DOTS, NUM_PIXELS};

    /** The surface kind. */
    public final int surface;
    /** Surface colour, or 0 when none is given. */
    public final int color;
    /** Null unless surface is gradient: two or more stops. */
    public final int[] gradientColors;
    /**
     * Runs parallel to gradientColors with each offset in 0-1; like the colours it is null, and
     * the angle is 0, unless the surface is a gradient.
     */
    public final float[] gradientOffsets;
    public final float gradientAngle;

    /** Text and accent colours, or 0 when none is given. */
    public final int textColor;
    public final int accentColor;

    /** Corner radius in dp, 0-32. */
    public final float cornerRadius;
    /** Cut depth per corner in dp (0-40, 0 none). */
    public final float[] cutCorners;
    /** A line along the edge, null for none. */
    public final BadgeBorder edge;

    /** The watermark, null for none. */
    public final BadgeLayout watermark;

    /** Decor blocks, in the order the config gave them. */
    public final List decor;

    /** Stripe pattern; patternFade is set when it was given as "fade". */
    public final boolean patternOn;
    /**
     * patternFade is never true unless patternOn is too.
     */
    public final boolean patternFade;

    public final String labelStyle;
    /** The label's "cut" flag. */
    public final boolean cut;

    public final ColorSpec cutStripeRole;

    /** Title font family, "app" by default. */
    public final String fontName;
    /**
     * The style fields hold the checked string itself, not an index into the lists above.
     */
    public final String titleStyle;
    /**
     * Stays false unless a "type" block sets "italic" to true.
     */
    public final boolean italic;
    public final String numbersStyle;

    public HeroCard(int surface, int color, int[] gradientColors, float[] gradientOffsets,
                     float gradientAngle, int textColor, int accentColor, float cornerRadius,
                     float[] cutCorners, BadgeBorder edge, ColorSpec cutStripeRole,
                     BadgeLayout watermark, List decor, boolean patternOn, boolean patternFade,
                     String labelStyle, boolean cut, String titleStyle, boolean italic,
                     String numbersStyle, String fontName) {
        this.surface = surface;
        this.color = color;
        this.gradientColors = gradientColors;
        this.gradientOffsets = gradientOffsets;
        this.gradientAngle = gradientAngle;
        this.textColor = textColor;
        this.accentColor = accentColor;
        this.cornerRadius = cornerRadius;
        this.cutCorners = cutCorners;
        this.edge = edge;
        this.cutStripeRole = cutStripeRole;
        this.watermark = watermark;
        this.decor = decor;
        this.patternOn = patternOn;
        this.patternFade = patternFade;
        this.labelStyle = labelStyle;
        this.cut = cut;
        this.titleStyle = titleStyle;
        this.italic = italic;
        this.numbersStyle = numbersStyle;
        this.fontName = fontName;
    }

    /** Builds a card from its "card" block. */
    public static HeroCard parse(JSONObject o) throws HeroConfigException {
        int surface;
        // A missing surface defaults to "accent". "dark" and "tonal" both give SURFACE_DARK, so
        // the two cannot be told apart afterwards.
        switch (o.optString("surface", "accent")) {
            case "accent": surface = SURFACE_ACCENT; break;
            case "dark":
            case "tonal": surface = SURFACE_DARK; break;
            case "gradient": surface = SURFACE_GRADIENT; break;
            default: throw new HeroConfigException("hero.card.surface is accent, dark, tonal or gradient");
        }

        int color = 0;
        if (o.has("color")) {
            color = parseHexColor(o.optString("color"), "hero.card.color");
        }

        int[] gradientColors = null;
        float[] gradientOffsets = null;
        float gradientAngle = 0f;
        // Gradient data is read only for the gradient surface; a "gradient" block on any other
        // surface is ignored.
        if (surface == SURFACE_GRADIENT) {
            JSONObject g = o.optJSONObject("gradient");
            if (g == null) {
                throw new HeroConfigException("hero.card.gradient is missing");
            }
            gradientAngle = (float) g.optDouble("angle", 0.0);
            // Stops are [offset, color] pairs; without them, from and to sit at 0 and 1.
            JSONArray stops = g.optJSONArray("stops");
            if (stops != null) {
                // Between 2 and 8 stops inclusive; e.g. 9 stops throw before any stop is read.
                if (stops.length() < 2 || stops.length() > 8) {
                    throw new HeroConfigException("hero.card.gradient.stops: 2-8 stops");
                }
                gradientColors = new int[stops.length()];
                gradientOffsets = new float[stops.length()];
                // A missing or non-numeric offset reads as 0; e.g. 1.5 becomes 1 and -0.2 becomes
                // 0. Offsets are stored in the order given.
                for (int i = 0; i < stops.length(); i++) {
                    JSONArray stop = stops.optJSONArray(i);
                    // Each stop must be a two-element array; a stop written as an object, or with
                    // a third element, is rejected.
                    if (stop == null || stop.length() != 2) {
                        throw new HeroConfigException(
                                "hero.card.gradient.stops[" + i + "] is [offset, \"#RRGGBB\"]");
                    }
                    // Offsets are clamped to 0-1 rather than rejected.
                    gradientOffsets[i] = (float) Math.max(0, Math.min(1, stop.optDouble(0, 0)));
                    gradientColors[i] = parseHexColor(stop.optString(1), "hero.card.gradient.stops");
                }
            } else {
                // Without stops, "from" and "to" give the two colours at fixed offsets 0 and 1.
                gradientColors = new int[] {
                        parseHexColor(g.optString("from"), "hero.card.gradient.from"),
                        parseHexColor(g.optString("to"), "hero.card.gradient.to")};
                gradientOffsets = new float[] {0f, 1f};
            }
        }

        // 0 means no colour was given.
        int textColor = o.has("text") ? parseHexColor(o.optString("text"), "hero.card.text") : 0;
        int accentColor = o.has("accent") ? parseHexColor(o.optString("accent"), "hero.card.accent") : 0;

        // These defaults stand when no shape block is given.
        float cornerRadius = 16f;
        float[] cut = {0f, 22f, 0f, 0f};
        JSONObject shape = o.optJSONObject("shape");
        if (shape != null) {
            cornerRadius = readBoundedFloat(shape, "radius", 16, 0, 32, "hero.card.shape");
            JSONArray cuts = shape.optJSONArray("cut");
            // A shape without "cut" keeps the default cuts. With it, exactly four values are
            // needed, each 0-40; a missing or non-numeric value reads as -1 and fails.
            if (cuts != null) {
                if (cuts.length() != 4) {
                    throw new HeroConfigException("hero.card.shape.cut is four numbers");
                }
                for (int i = 0; i < 4; i++) {
                    double v = cuts.optDouble(i, -1);
                    if (v < 0 || v > 40) {
                        throw new HeroConfigException("hero.card.shape.cut is 0-40 dp");
                    }
                    cut[i] = (float) v;
                }
            }
        }
        BadgeBorder edge = null;
        JSONObject e = o.optJSONObject("edge");
        if (e != null) {
            // The edge role is "accent" when absent. Width, opacity and glow are read with
            // defaults 1.5, 1 and 0 and ranges 0.5-4, 0-1 and 0-1.
            ColorSpec edgeRole = ColorSpec.parse(
                    e.opt("role") == null ? "accent" : e.opt("role"), "hero.card.edge.role");
            edge = new BadgeBorder(edgeRole,
                    readBoundedFloat(e, "width", 1.5, 0.5, 4, "hero.card.edge"),
                    readBoundedFloat(e, "opacity", 1, 0, 1, "hero.card.edge"),
                    readBoundedFloat(e, "glow", 0.0, 0, 1, "hero.card.edge"));
        }

        BadgeLayout watermark = null;
        JSONObject wm = o.optJSONObject("watermark");
        if (wm != null) {
            int[] layers = null;
            JSONArray lj = wm.optJSONArray("layers");
            if (lj != null) {
                // Up to 16 layer indices, each 0-15; a non-numeric entry reads as -1 and fails.
                // Repeats are kept, and without "layers" the array stays null.
                if (lj.length() > 16) {
                    throw new HeroConfigException("hero.card.watermark.layers: at most 16");
                }
                layers = new int[lj.length()];
                for (int i = 0; i < layers.length; i++) {
                    int z = lj.optInt(i, -1);
                    if (z < 0 || z >= 16) {
                        throw new HeroConfigException("hero.card.watermark.layers: "
                                + lj.opt(i) + " is not a layer");
                    }
                    layers[i] = z;
                }
            }
            BadgeLabel ring = null;
            JSONObject rj = wm.optJSONObject("ring");
            if (rj != null) {
                // The text is trimmed before its length is checked, so "  GO  " counts as 2
                // characters and all-blank text fails.
                String text = rj.optString("text", "").trim();
                if (text.isEmpty() || text.length() > 24) {
                    throw new HeroConfigException("hero.card.watermark.ring.text is 1-24 characters");
                }
                ring = new BadgeLabel(text,
                        readBoundedFloat(rj, "radius", 64, 8, 210, "hero.card.watermark.ring"),
                        readBoundedFloat(rj, "size", 20, 6, 48, "hero.card.watermark.ring"),
                        readBoundedFloat(rj, "opacity", 0.35, 0, 1, "hero.card.watermark.ring"),
                        ColorSpec.parse(
                                rj.opt("role") == null ? "accent" : rj.opt("role"),
                                "hero.card.watermark.ring.role"));
            }
            // Zero means still; otherwise 4-600 seconds a turn.
            float turn = readBoundedFloat(wm, "turn", 0, 0, 600, "hero.card.watermark");
            // The value first passes the 0-600 range read, then anything above 0 and below 4 is
            // rejected: 0 and 4 pass, 2 fails.
            if (turn > 0 && turn < 4) {
                throw new HeroConfigException(
                        "hero.card.watermark.turn is 0 (still) or 4-600 seconds a turn");
            }
            // Size and opacity are bounded, while right, top and rotate are taken as given,
            // defaulting to 0, 120 and 0. Unlike the edge and ring, no default role is supplied
            // here.
            watermark = new BadgeLayout(
                    readBoundedFloat(wm, "size", 220, 40, 420, "hero.card.watermark"),
                    (float) wm.optDouble("right", 0), (float) wm.optDouble("top", 120),
                    (float) wm.optDouble("rotate", 0),
                    readBoundedFloat(wm, "opacity", 0.10, 0, 0.35, "hero.card.watermark"),
                    ColorSpec.parse(wm.opt("role"), "hero.card.watermark.role"), layers, ring, turn);
        }

        List decor = new ArrayList();
        Object dj = o.opt("decor");
        if (dj != null) {
            // A single object is wrapped in a one-element array, so "decor": {...} and "decor":
            // [{...}] parse the same.
            JSONArray blocks = dj instanceof JSONArray ? (JSONArray) dj : new JSONArray().put(dj);
            if (blocks.length() > 3) {
                throw new HeroConfigException("hero.card.decor: at most 3 blocks");
            }
            int layerTotal = 0;
            for (int i = 0; i < blocks.length(); i++) {
                JSONObject block = blocks.optJSONObject(i);
                if (block == null) {
                    throw new HeroConfigException("hero.card.decor[" + i + "] must be an object");
                }
                String f = "hero.card.decor[" + i + "]";
                // parseLayers gets 32 for each block; the sum over all blocks is checked after the
                // loop, so e.g. blocks of 20 and 15 layers fail there.
                List layers = parseLayers(32, f + ".layers",
                        block.optJSONArray("layers"));
                layerTotal += layers.size();
                decor.add(new SpriteGroup(
                        parseChoice(block.optString("anchor", "right"), f + ".anchor",
                                "right", "left", "center"),
                        parseChoice(block.optString("valign", "top"), f + ".valign",
                                "top", "bottom") == 1,
                        readBoundedFloat(block, "width", 200, 1, 2000, f),
                        readBoundedFloat(block, "height", 245, 1, 2000, f),
                        (float) block.optDouble("top", 0), (float) block.optDouble("bottom", 0),
                        layers));
            }
            if (layerTotal > 32) {
                throw new HeroConfigException("hero.card.decor: at most 32 layers in all");
            }
        }

        String labelStyle = LABEL_CAPS;
        JSONObject label = o.optJSONObject("label");
        if (label != null) {
            labelStyle = label.optString("style", LABEL_CAPS);
        }
        // Called only as a check; its result is dropped and the string itself is stored.
        parseChoice(labelStyle, "hero.card.label.style", LABEL_STYLES);

        JSONObject ty = o.optJSONObject("type");
        // Without a "type" block, title, numbers and font take "medium", "medium" and "app".
        String titleStyle = ty == null ? TITLE_MEDIUM : ty.optString("title", TITLE_MEDIUM);
        parseChoice(titleStyle, "hero.card.type.title", TITLE_STYLES);
        String numbersStyle = ty == null ? NUM_MEDIUM : ty.optString("numbers", NUM_MEDIUM);
        parseChoice(numbersStyle, "hero.card.type.numbers", NUM_STYLES);
        String fontName = ty == null ? "app" : ty.optString("font", "app");
        parseChoice(fontName, "hero.card.type.font", FONT_NAMES);

        // true, false or "fade"; "fade" turns the pattern on and fades it.
        boolean patternFade = false;
        Object pattern = o.opt("pattern");
        boolean patternOn;
        if (pattern instanceof Boolean) {
            patternOn = (Boolean) pattern;
        } else if (pattern == null || JSONObject.NULL.equals(pattern)) {
            patternOn = false;
        } else if ("fade".equals(String.valueOf(pattern))) {
            patternOn = true;
            patternFade = true;
        } else {
            throw new HeroConfigException(
                    "hero.card.pattern is true, false or \"fade\", got \"" + pattern + "\"");
        }

        // The raw value, possibly null, is passed as found, with no default role supplied.
        ColorSpec cutStripeRole = ColorSpec.parse(o.opt("cutStripe"), "hero.card.cutStripe");

        // Decor is wrapped as unmodifiable. cut and italic are true only when their block exists
        // and sets them.
        return new HeroCard(surface, color, gradientColors, gradientOffsets, gradientAngle,
                textColor, accentColor, cornerRadius, cut, edge, cutStripeRole, watermark,
                Collections.unmodifiableList(decor), patternOn, patternFade, labelStyle,
                label != null && label.optBoolean("cut", false), titleStyle,
                ty != null && ty.optBoolean("italic", false), numbersStyle, fontName);
    }

}
