/*
 * Maps the saved GPU description to one of seven visual styles and writes that style into the
 * gltool edition's descriptor. Each constant carries watermark text, a pattern name, three colours
 * and a rank. detect picks a constant from the GPU_INFO preference. applyTo, called by
 * EditionStore.loadBuiltIn before the JSON becomes an Edition, overwrites the colour, pattern and
 * watermark fields.
 */
package app.blur;

import android.content.Context;

import app.trial.TrialUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public enum GpuStyle {
    ADRENO("ADRENO", "hex", 0xFFFF3D57, 0xFFE0193A, 0xFFFFFFFF, 2),
    MALI("MALI", "dots", 0xFF1DE9B6, 0xFF00897B, 0xFF04211B, 4),
    POWERVR("POWERVR", "diagonal", 0xFFC77DFF, 0xFF8E24AA, 0xFF1F0A2E, 5),
    NVIDIA("NVIDIA", "grid", 0xFF2BD67B, 0xFF0E9F55, 0xFF06210F, 3),
    XCLIPSE("XCLIPSE", "chevron", 0xFF3D8BFF, 0xFF1A6FE0, 0xFFFFFFFF, 6),
    MALEOON("MALEOON", "crosses", 0xFFFF7A1A, 0xFFD95A00, 0xFF2A1200, 7),
    OTHER("GLTOOL", "circuit", 0xFFFF3D57, 0xFFE0193A, 0xFFFFFFFF, 1);

    /**
     * Text written on the watermark rings of the hero card.
     */
    public final String styleName;
    /**
     * Pattern style written into the edition descriptor.
     */
    public final String pattern;
    /**
     * The three colours go to the descriptor keys accent, accentLight and onAccent, formatted by
     * Edition.hex.
     */
    public final int accentColor;
    public final int accentLightColor;
    public final int onAccentColor;

    public final int rank;

    GpuStyle(String styleName, String pattern, int accent, int accentLight, int onAccent, int rank) {
        this.styleName = styleName;
        this.pattern = pattern;
        this.accentColor = accent;
        this.accentLightColor = accentLight;
        this.onAccentColor = onAccent;
        this.rank = rank;
    }

    /**
     * Matches img only as a whole word, so a vendor string naming img on its own counts as
     * POWERVR, while a longer word containing those letters does not.
     */
    public static final Pattern IMG_PATTERN = Pattern.compile("\\bimg\\b");

    /**
     * Picks the style from the saved GPU_INFO string; OTHER when no known vendor is named.
     */
    public static GpuStyle detect(Context context) {
        String saved = TrialUtils.getDefaultPreferences(context).getString("GPU_INFO", "");
        // A stored null becomes empty, which matches nothing and gives OTHER; lower-casing with
        // Locale.ROOT makes the tests case-insensitive in any locale.
        String info = (saved != null ? saved : "").toLowerCase(Locale.ROOT);
        // The tests run in this order and the first hit wins; for example, a string containing
        // both adreno and mali gives ADRENO.
        if (info.contains("adreno")) {
            return ADRENO;
        }
        if (info.contains("mali") || info.contains("immortalis")) {
            return MALI;
        }
        if (info.contains("power") || IMG_PATTERN.matcher(info).find()) {
            return POWERVR;
        }
        if (info.contains("nvidia") || info.contains("tegra") || info.contains("geforce")) {
            return NVIDIA;
        }
        if (info.contains("xclipse")) {
            return XCLIPSE;
        }
        if (info.contains("maleoon")) {
            return MALEOON;
        }
        return OTHER;
    }

    /**
     * Writes this style's accent colours, pattern and watermark text into an
     * edition descriptor; the rest of the descriptor is kept as is.
     */
    public final void applyTo(JSONObject json) throws JSONException {
        json.put("accent", Edition.hex(accentColor));
        json.put("accentLight", Edition.hex(accentLightColor));
        json.put("onAccent", Edition.hex(onAccentColor));
        // onAccentLight gets the same value for every style, unlike the three per-style colours.
        json.put("onAccentLight", Edition.hex(0xFFFFFFFF));
        JSONObject patternObj = json.optJSONObject("pattern");
        // An existing pattern object keeps its other keys and has only its style changed;
        // otherwise pattern becomes the plain style string, replacing any non-object value.
        if (patternObj != null) {
            patternObj.put("style", pattern);
        } else {
            json.put("pattern", pattern);
        }
        JSONObject cardObj = null;
        // the watermark rings of the card and of its light variant show the style name
        JSONObject heroObj = json.optJSONObject("hero");
        // Each level is only looked up with optJSONObject; a missing or non-object level skips
        // that ring, and nothing is created.
        if (heroObj != null) {
            cardObj = heroObj.optJSONObject("card");
        }
        if (cardObj != null) {
            JSONObject wmObj = cardObj.optJSONObject("watermark");
            JSONObject ringObj0 = null;
            if (wmObj != null) {
                ringObj0 = wmObj.optJSONObject("ring");
            }
            if (ringObj0 != null) {
                ringObj0.put("text", styleName);
            }
            JSONObject lightCardObj = cardObj.optJSONObject("light");
            if (lightCardObj != null) {
                JSONObject lightWmObj = lightCardObj.optJSONObject("watermark");
                if (lightWmObj != null) {
                    // cardObj is reused here to hold the light variant's ring, not a card.
                    cardObj = lightWmObj.optJSONObject("ring");
                } else {
                    cardObj = null;
                }
                if (cardObj != null) {
                    cardObj.put("text", styleName);
                }
            }
        }
    }
}
