/*
 * Holds a shareable game profile and converts it to and from JSON. fromJson reads imported input
 * field by field: it flattens and caps text, clamps numbers to fixed ranges, and filters tags,
 * in-game rows and codes. It returns null unless the format equals FORMAT and the id, game, title
 * and "profile" object are all present. toJson writes the profile back, adds optional blocks only
 * when they hold data, and adds proof only when ProofStats.isReliable allows. Parts pass through
 * SettingsCatalog.sanitize on both paths.
 */
package app.profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import webkit.WebViewMessageHandler;

/** A shareable game profile and its JSON form. */
public final class ProfileData {
    /** Value of the "format" header. */
    public static final int FORMAT = 1;

    /** Tags a profile may carry; any other tag is dropped. */
    public static final List<String> allowedTags =
            Arrays.asList("trend", "most", "pick", "new");

    /**
     * Read from the "id" key; fromJson rejects a profile whose id is empty after sanitizing.
     */
    public String packId = "";
    public long createdAt;
    public String author = "";
    public String game = "";
    public String gameVersion = "";
    public String model = "";
    public String chip = "";
    public int androidVersion;
    public int refreshHz;
    public String title = "";
    public String nickname = "";

    /** Tags from allowedTags, without duplicates. */
    public final ArrayList<String> tags = new ArrayList<>();
    /**
     * These counters are raised to at least 0 on import.
     */
    public int imports;
    public int worked;
    public int notWorked;

    public int week;
    /** When set, imported proof stats are discarded. */
    public boolean starter;

    /** Device class: LOW, MID, HIGH or FLAGSHIP; null when absent. */
    public String tier;
    /** RAM in whole gigabytes, 0 when absent. */
    public int ramGb;

    /**
     * fromJson replaces this with the parse of the "profile" object; toJson casts its target to
     * JSONObject.
     */
    public WebViewMessageHandler config = new WebViewMessageHandler(6);
    /** [section, title] pairs, at most 16. */
    public final ArrayList<String[]> ingame = new ArrayList<>();
    /** Layout and sensitivity codes, at most four. */
    public final ArrayList<CodeEntry> codes = new ArrayList<>();
    /**
     * Null when the input has no "hand" object, and toJson then leaves the block out.
     */
    public HandConfig hand;
    /**
     * Reset to a fresh instance when starter is set.
     */
    public ProofStats proof = new ProofStats();
    /** Parts, sanitized by SettingsCatalog. */
    public org.json.JSONObject parts = new org.json.JSONObject();

    /** Parses a profile, or returns null when it is not one this build understands. */
    public static ProfileData fromJson(JSONObject o) {
        // A null object, or any format other than FORMAT (including a missing one, read as 0),
        // yields null.
        if (o == null || o.optInt("format", 0) != FORMAT) return null;
        ProfileData p = new ProfileData();
        // Imported strings are flattened to one line and length-capped.
        p.packId = sanitizeText(32, o.optString("id"));
        p.createdAt = Math.max(0, o.optLong("createdAt"));
        p.author = sanitizeText(32, o.optString("author"));
        p.imports = Math.max(0, o.optInt("imports"));
        p.worked = Math.max(0, o.optInt("worked"));
        p.notWorked = Math.max(0, o.optInt("notWorked"));
        p.week = Math.max(0, o.optInt("week"));
        JSONArray tn = o.optJSONArray("tags");
        // Reads at most as many entries as allowedTags holds (four), and drops unknown tags and
        // repeats.
        for (int i = 0; tn != null && i < tn.length() && i < allowedTags.size(); i++) {
            String tag = tn.optString(i);
            if (allowedTags.contains(tag) && !p.tags.contains(tag)) p.tags.add(tag);
        }

        p.game = sanitizeText(100, o.optString("game"));
        p.gameVersion = sanitizeText(20, o.optString("gameVersion"));
        JSONObject dev = o.optJSONObject("device");
        if (dev != null) {
            p.model = sanitizeText(40, dev.optString("model"));
            p.chip = sanitizeText(40, dev.optString("chip"));
            // Android is clamped to 0..40, refresh rate to 0..240 Hz and RAM to 0..64 GB; a tier
            // outside the four names becomes null.
            p.androidVersion = Math.max(0, Math.min(40, dev.optInt("android")));
            p.refreshHz = Math.max(0, Math.min(240, dev.optInt("refreshHz")));
            p.ramGb = Math.max(0, Math.min(64, dev.optInt("ramGb")));
            String tr = dev.optString("tier", "");
            p.tier = tr.matches("LOW|MID|HIGH|FLAGSHIP") ? tr : null;
        }
        p.title = sanitizeText(40, o.optString("title"));
        p.nickname = sanitizeText(20, o.optString("nickname"));
        JSONObject cfg = o.optJSONObject("profile");
        // The required fields are checked after sanitizing, so a title made only of whitespace
        // counts as empty.
        if (cfg == null || p.packId.isEmpty() || p.game.isEmpty() || p.title.isEmpty())
            return null;
        p.config = WebViewMessageHandler.fromJson(cfg.toString());
        JSONArray in = o.optJSONArray("ingame");
        // Keeps up to 16 rows; a row that is not a two-element array, or has an empty side after
        // sanitizing, is skipped without counting.
        for (int i = 0; in != null && i < in.length() && p.ingame.size() < 16; i++) {
            JSONArray row = in.optJSONArray(i);
            if (row == null || row.length() != 2) continue;
            String section = sanitizeText(30, row.optString(0));
            String title = sanitizeText(30, row.optString(1));
            if (!section.isEmpty() && !title.isEmpty()) p.ingame.add(new String[] {section, title});
        }
        JSONArray codes = o.optJSONArray("codes");
        // Keeps up to four codes; both "1-1234-5678-9012-3456-789" and "1234-5678-9012-3456-789"
        // match the pattern.
        for (int i = 0; codes != null && i < codes.length() && p.codes.size() < 4; i++) {
            JSONObject code = codes.optJSONObject(i);
            if (code == null) continue;
            String kind = code.optString("kind");
            String value = code.optString("code");
            // Only sensitivity and layout codes in the expected digit pattern are kept.
            if (("sensitivity".equals(kind) || "layout".equals(kind))
                    && value.matches("(1-)?\\d{4}-\\d{4}-\\d{4}-\\d{4}-\\d{3}"))
                p.codes.add(new CodeEntry(kind, value));
        }
        JSONObject hand = o.optJSONObject("hand");
        if (hand != null) {
            HandConfig h = new HandConfig();
            // A missing fingers value reads as 0 and clamps to 2; gapMm clamps to 0..30.
            h.fingers = Math.max(2, Math.min(5, hand.optInt("fingers")));
            h.gapMm = Math.max(0, Math.min(30, hand.optDouble("gapMm", 0)));
            h.gyro = sanitizeText(10, hand.optString("gyro"));
            p.hand = h;
        }
        JSONObject proof = o.optJSONObject("proof");
        if (proof != null) {
            // Matches are capped at 100000, and rates go through clampRate, so an avgFps of 300
            // becomes 240 and NaN becomes 0.
            p.proof.matches = Math.max(0, Math.min(100000, proof.optInt("matches")));
            p.proof.avgFps = clampRate(proof.optDouble("avgFps", 0), 240);
            p.proof.low1 = clampRate(proof.optDouble("low1", 0), 240);
            p.proof.tempEndC = clampRate(proof.optDouble("tempEndC", 0), 70);
            p.proof.batteryPerHour = clampRate(proof.optDouble("batteryPerHour", 0), 100);
        }
        p.parts = SettingsCatalog.sanitize(o.optJSONObject("parts"));
        // Checked after proof is parsed, so a starter profile discards whatever proof was read
        // above.
        p.starter = o.optBoolean("starter", false);
        if (p.starter) p.proof = new ProofStats();
        return p;
    }

    /** Flattens text to one line, replacing control characters and line
     *  separators, and caps it at max characters. */
    public static String sanitizeText(int max, String s) {
        if (s == null) return "";
        // Control characters and U+2028/U+2029 become spaces before whitespace collapses; unlike
        // PackInfo.truncate, no ellipsis is added, so the result never exceeds max.
        String flat = s.replaceAll("[\\p{Cntrl}\\u2028\\u2029]", " ")
                .replaceAll("\\s+", " ").trim();
        return flat.length() <= max ? flat : flat.substring(0, max);
    }

    /** Clamps to [0, ceiling]; NaN becomes 0. */
    public static double clampRate(double v, double ceiling) {
        // Needed because Math.max and Math.min would pass NaN through.
        if (Double.isNaN(v)) return 0;
        return Math.max(0, Math.min(v, ceiling));
    }

    public static double round1(double v) {
        // Rounds to one decimal: 2.36 becomes 23.6, which rounds to 24, giving 2.4.
        return Math.round(v * 10.0) / 10.0;
    }

    /** Serializes the profile; proof is included only when reliable. */
    public JSONObject toJson(String installId) throws JSONException {
        JSONObject device = new JSONObject()
                .put("model", model).put("chip", chip)
                .put("android", androidVersion).put("refreshHz", refreshHz);
        // ramGb and tier are written only when set, matching the absent values that fromJson
        // produces.
        if (ramGb > 0) device.put("ramGb", ramGb);
        if (tier != null) device.put("tier", tier);
        // packId, createdAt, author, tags, counters and starter are not written; installId comes
        // from the argument.
        JSONObject o = new JSONObject()
                .put("format", FORMAT)
                .put("game", game)
                .put("gameVersion", gameVersion)
                .put("device", device)
                .put("title", title)
                .put("nickname", nickname)
                .put("profile", (JSONObject) config.target)
                .put("installId", installId);
        // Proof stats are published only once there are enough matches.
        if (proof.isReliable())
            o.put("proof", new JSONObject()
                    .put("matches", proof.matches)
                    .put("avgFps", round1(proof.avgFps))
                    .put("low1", round1(proof.low1))
                    .put("tempEndC", round1(proof.tempEndC))
                    .put("batteryPerHour", round1(proof.batteryPerHour)));
        // The in-game and code arrays are written only when non-empty, as the same row and object
        // shapes that fromJson reads.
        if (!ingame.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (String[] e : ingame) arr.put(new JSONArray().put(e[0]).put(e[1]));
            o.put("ingame", arr);
        }
        if (!codes.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (CodeEntry c : codes)
                arr.put(new JSONObject().put("kind", c.kind).put("code", c.code));
            o.put("codes", arr);
        }
        if (hand != null)
            o.put("hand", new JSONObject()
                    .put("fingers", hand.fingers).put("gapMm", round1(hand.gapMm))
                    .put("gyro", hand.gyro));
        // Parts are sanitized again on export.
        JSONObject partsOut = SettingsCatalog.sanitize(parts);
        // An empty sanitized parts object is left out.
        if (partsOut.length() > 0) o.put("parts", partsOut);
        return o;
    }
}
