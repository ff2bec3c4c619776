/*
 * Holds a fixed allow-list of settings in six categories and filters incoming JSON against it. A
 * static initializer fills specsByCategory with SettingSpec entries built by the small factory
 * helpers. sanitize walks the categories list, looks up each category's specs, and copies only
 * keys whose values fit the spec's kind and domain. It calls normalizeList for the list kind.
 * keysFor exposes key names in spec order, and extensionFor maps a category to an extension key.
 * All state is static and is filled once when the class loads.
 */
package app.profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;


/** Allow-list of the six setting categories and each key's value domain. */
public abstract class SettingsCatalog {

    /**
     * Kind 2 with inclusive bounds and no allow-list, so sanitize accepts any whole number with
     * min <= x <= max.
     */
    public static SettingSpec range(int min, int max, String key) {
        return new SettingSpec(key, 2, min, max, null, null);
    }

    /**
     * Bounds are the int extremes because sanitize skips the range test whenever allowed is
     * non-null and checks membership instead.
     */
    public static SettingSpec intChoice(String key, int... allowed) {
        return new SettingSpec(key, 2, Integer.MIN_VALUE, Integer.MAX_VALUE, allowed, null);
    }

    /**
     * Kind 1 ignores min and max; sanitize only checks that the value is a JSON boolean.
     */
    public static SettingSpec toggle(String key) {
        return new SettingSpec(key, 1, 0, 0, null, null);
    }

    /**
     * Kind 4: the value must equal one of opts exactly, so matching is case-sensitive.
     */
    public static SettingSpec choice(String key, String... opts) {
        return new SettingSpec(key, 4, 0, 0, null, opts);
    }

    /** Categories accepted by {@link #sanitize}. */
    public static final List<String> categories =
            Collections.unmodifiableList(Arrays.asList("tuner", "fps", "sound", "network", "color", "recorder"));

    /** Metric keys: each is a toggle under "fps" and an option of its "order" list. */
    public static final String[] metricNames = {"frametime", "cpu", "gpu", "cpu_temp", "gpu_temp", "temperature", "power", "battery", "memory", "ping", "session"};
    public static final String[] dnsProviders = {"cloudflare", "google", "quad9", "adguard"};
    public static final String[] dnsHosts = {"one.one.one.one", "dns.google", "dns.quad9.net", "dns.adguard-dns.com"};
    public static final String[] pingRegions = {"ap-south-1", "ap-southeast-1", "ap-southeast-3", "ap-east-1", "ap-northeast-1", "ap-northeast-2", "ap-southeast-2", "me-central-1", "eu-central-1", "eu-west-2", "us-east-1", "us-west-2", "sa-east-1"};

    /** key -> value domain per category; the single allow-list. */
    public static final LinkedHashMap<String, List<SettingSpec>> specsByCategory = new LinkedHashMap<>();
    static {
        // Fixed fps entries. "order" is kind 5 and takes its vocabulary from metricNames.
        SettingSpec[] fps = {
                toggle("on"),
                choice("layout", "STACKED", "INLINE", "MINIMAL", "GRAPH", "TABLE"),
                choice("graph_metric", "FPS", "FRAME_TIME", "TEMPERATURE", "POWER"),
                choice("background", "PILL", "SHADE", "NONE", "GLASS", "OUTLINE", "NEON"),
                choice("font", "DEFAULT", "DIGITAL", "HEAVY", "NARROW"),
                choice("corner", "TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT"),
                intChoice("color", -1, -12976364, -16718337, -5632, -27392, -53931),
                range(70, 200, "scale"),
                range(30, 100, "opacity"),
                toggle("color_by_fps"),
                intChoice("target_fps", 0, 30, 60, 90, 120, 144),
                intChoice("refresh_ms", 250, 500, 1000, 2000),
                toggle("low1"),
                toggle("tap_capture"),
                new SettingSpec("order", 5, 0, 0, null, metricNames),
        };
        // Copied into a growable list so a toggle for each of the eleven metric names can be
        // appended after the fifteen fixed entries, giving 26 keys.
        ArrayList<SettingSpec> fpsSpecs = new ArrayList<>(Arrays.asList(fps));
        for (String metric : metricNames) fpsSpecs.add(toggle(metric));
        // Tuner allows only "level", a whole number from 0 to 4.
        specsByCategory.put("tuner",   Collections.singletonList(range(0, 4, "level")));
        specsByCategory.put("fps",     fpsSpecs);
        // The five gains are kind 3 floats limited to -12..12, which sanitize rounds to one
        // decimal.
        specsByCategory.put("sound",   Arrays.asList(
                toggle("on"),
                choice("preset", "FOOTSTEPS", "VOICES", "LESS_BOOM", "CUSTOM"),
                new SettingSpec("gain_0", 3, -12, 12, null, null),
                new SettingSpec("gain_1", 3, -12, 12, null, null),
                new SettingSpec("gain_2", 3, -12, 12, null, null),
                new SettingSpec("gain_3", 3, -12, 12, null, null),
                new SettingSpec("gain_4", 3, -12, 12, null, null),
                toggle("even_out")));
        // Builds a five-entry option list: index 0 holds the empty string and the four provider
        // names follow at indexes 1 to 4.
        String[] dnsChoice = new String[dnsProviders.length + 1];
        dnsChoice[0] = "";
        System.arraycopy(dnsProviders, 0, dnsChoice, 1, dnsProviders.length);
        specsByCategory.put("network", Arrays.asList(
                choice("dns", dnsChoice),
                choice("ping", pingRegions)));
        // 100 / 5 + 2 = 22 slots: slot 0 holds 0 and the loop fills slots 1..21 with 100, 105, ...
        // 200.
        int[] saturation = new int[100 / 5 + 2];
        saturation[0] = 0;
        for (int level = 0; level <= 100 / 5; level++) saturation[level + 1] = 100 + level * 5;
        specsByCategory.put("color",   Arrays.asList(toggle("vivid"), intChoice("saturation", saturation)));
        // Recorder mixes allow-listed ints, two ranges and two toggles.
        specsByCategory.put("recorder", Arrays.asList(
                intChoice("short_side", 0, 480, 720, 1080, 1440),
                intChoice("fps", 24, 30, 60, 90, 120),
                range(0, 2, "quality"),
                toggle("audio"),
                range(5, 120, "replay_seconds"),
                toggle("hevc")));
    }

    /** Extension key for {@code category}; anything unknown maps to the recorder. */
    public static String extensionFor(String category) {
        // String switch; "recorder" and any unlisted name both fall to the default branch.
        switch (category) {
            case "network": return "ext_network";
            case "tuner":   return "ext_optimizer";
            case "color":   return "ext_color";
            case "sound":   return "ext_sound";
            case "fps": return "ext_fps";
            default: return "ext_recorder";
        }
    }

    /** The allow-listed keys of {@code category}, in spec order. */
    public static ArrayList<String> keysFor(String category) {
        // A new list on each call, so callers may change it; an unknown category yields an empty
        // list.
        ArrayList<String> keys = new ArrayList<>();
        List<SettingSpec> specs = specsByCategory.get(category);
        if (specs != null) {
            for (SettingSpec spec : specs) keys.add(spec.key);
        }
        return keys;
    }

    /** Keeps only allow-listed keys with valid values, per category. */
    public static JSONObject sanitize(JSONObject input) {
        JSONObject out = new JSONObject();
        if (input == null) return out;
        // Only the six listed categories are read, so any other top-level key in the input is
        // dropped.
        for (String category : categories) {
            // optJSONObject gives null when the category is missing or is not an object, and such
            // a category is skipped.
            JSONObject values = input.optJSONObject(category);
            List<SettingSpec> specList = specsByCategory.get(category);
            JSONObject keys = null;
            if (specList != null && values != null) {
                keys = new JSONObject();
                try {
                    for (SettingSpec spec : specList) {
                        String k = spec.key;
                        double max = spec.max, min = spec.min;
                        List<String> options = spec.options;
                        // Absent keys are skipped. A JSON null arrives as JSONObject.NULL, fails
                        // every instanceof test below and is dropped.
                        if (!values.has(k)) continue;
                        Object v = values.opt(k);
                        // Shifts kind 1..5 to cases 0..4; an unknown kind matches no case and its
                        // key is dropped.
                        switch (spec.kind - 1) {
                            case 0:   // boolean
                                if (v instanceof Boolean) keys.put(k, v);
                                break;
                            case 1:   // int: whole, inside the allow-list if any, else inside range
                                if (v instanceof Number) {
                                    double x = ((Number) v).doubleValue();
                                    // Whole-number test: 3.0 casts to 3 and passes, while 3.5
                                    // casts to 3 and fails. 1e10 clamps to Integer.MAX_VALUE and
                                    // fails, and NaN casts to 0 and fails.
                                    int iv = (int) x;
                                    if (iv == x) {
                                        if (spec.allowed != null) {
                                            boolean ok = false;
                                            for (int a : spec.allowed) if (a == iv) { ok = true; break; }
                                            // break leaves the switch, so a value outside the
                                            // allow-list or range is never put.
                                            if (!ok) break;
                                        } else if (!(x >= min && x <= max)) break;
                                        keys.put(k, iv);
                                    }
                                }
                                break;
                            case 2:   // float: not NaN, inside range, rounded to 1 dp
                                if (v instanceof Number) {
                                    double x = ((Number) v).doubleValue();
                                    // Bounds are inclusive and infinities fail them. 3.14 becomes
                                    // round(31.4) / 10 = 3.1, and -0.05 becomes round(-0.5) / 10 =
                                    // 0.0.
                                    if (!Double.isNaN(x) && x >= min && x <= max)
                                        keys.put(k, Math.round(x * 10.0) / 10.0);
                                }
                                break;
                            case 3:   // string choice: exact match to an allowed constant
                                // contains uses equals, so "stacked" is refused where "STACKED" is
                                // allowed.
                                if (v instanceof String && options != null && options.contains(v))
                                    keys.put(k, v);
                                break;
                            case 4:   // string-list: comma-separated allowed constants, each once, order kept
                                if (v instanceof String) {
                                    String list = normalizeList((String) v, options);
                                    if (list != null) keys.put(k, list);
                                }
                                break;
                        }
                    }
                } catch (org.json.JSONException ignored) {
                    // Any JSON error discards the whole category, including keys already accepted.
                    keys = null;
                }
                // A category left with no valid keys is omitted from the output rather than sent
                // as an empty object.
                if (keys != null && keys.length() == 0) keys = null;
            }
            if (keys != null) {
                try { out.put(category, keys); } catch (org.json.JSONException ignored) {}
            }
        }
        // A null input gives an empty object.
        return out;
    }

    /** Validates a comma-separated, order-preserving sequence of unique values drawn from {@code options}
        and returns them trimmed and comma-joined. Empty, duplicate, or out-of-vocabulary lists are refused. */
    public static String normalizeList(String raw, List<String> options) {
        // A list longer than 200 characters, or a spec without options, is refused outright.
        if (options == null || raw.length() > 200) return null;
        ArrayList<String> tokens = new ArrayList<>();
        // split drops trailing empty strings, so "cpu,gpu," yields "cpu,gpu" and "," yields no
        // tokens, refused below. A leading or inner empty token is not an option and is refused.
        for (String t : raw.split(",")) {
            String token = t.trim();
            // One unknown or repeated token refuses the whole list; "cpu,cpu" returns null.
            if (!options.contains(token) || tokens.contains(token)) return null;
            tokens.add(token);
        }
        if (tokens.isEmpty()) return null;
        // Rejoins the trimmed tokens, so " cpu , gpu" becomes "cpu,gpu".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            if (i > 0) out.append(",");
            out.append(tokens.get(i));
        }
        return out.toString();
    }

}
