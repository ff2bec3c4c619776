/*
 * Holds the metrics of one recorded session and converts them to and from an org.json object.
 * toJson writes every field, rounds float arrays to one decimal and writes the settings key order
 * separately. fromJson reads each field with a default, so records with missing keys still load,
 * and rebuilds the settings in their stored order. averagePowerMw and peakTempC derive summary
 * values from the sample arrays and return -1 when they have nothing to use.
 */
package app.drarenor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded session, stored as JSON.
 */
public final class SessionRecord {
    public String id = "";
    public String kind = "game";
    public String packageName;
    public String label = "";
    public long startedAt;
    public long durationMs;
    public String device = "";
    public String profile;
    public FrameStats frameStats;
    /**
     * Arrays start empty rather than null, and fromJson also yields empty arrays for missing keys,
     * so the helpers and toJson can iterate them without null checks.
     */
    public float[] fpsPerSecond = new float[0];
    public float[] worstMsPerSecond = new float[0];
    public int refreshHz;
    public float[] tempC = new float[0];
    public float[] powerMw = new float[0];
    /**
     * fromJson raises stored values below 1 to 1.
     */
    public int envIntervalS = 5;
    /**
     * -1 is both the default and what fromJson uses when the key is absent.
     */
    public int batteryStart = -1;
    public int batteryEnd = -1;
    /**
     * Insertion order is kept, and toJson writes it out as settingsOrder.
     */
    public final LinkedHashMap<String, String> settings = new LinkedHashMap<>();
    public String dbGame;
    public boolean contributed;
    public float[] rounds = new float[0];
    public int score;
    public int stability;

    private static final String KIND_GAME = "game";

    /** Mean of the positive power samples in mW, or -1 when there are none. */
    public float averagePowerMw() {
        // Zero and negative samples are skipped. Example: [0, 1200, 1800] gives 3000 / 2 = 1500.
        double sum = 0;
        int count = 0;
        for (float power : powerMw) {
            if (power > 0) {
                sum += power;
                count++;
            }
        }
        return count == 0 ? -1 : (float) (sum / count);
    }

    public boolean isGame() {
        return KIND_GAME.equals(kind);
    }

    /** Highest temperature sample, or -1 when there are none. */
    public float peakTempC() {
        // Starting at -1 means an empty array yields -1 and readings below -1 never show up as the
        // peak.
        float peak = -1;
        for (float temp : tempC) {
            peak = Math.max(peak, temp);
        }
        return peak;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Format marker; fromJson does not read it.
        json.put("v", 1);
        json.put("id", id);
        json.put("kind", kind);
        // putOpt leaves the key out when the value is null, and fromJson then restores null.
        json.putOpt("package", packageName);
        json.put("label", label);
        json.put("startedAt", startedAt);
        json.put("durationMs", durationMs);
        json.put("device", device);
        json.putOpt("profile", profile);
        // The frames object is written only when stats exist; without it fromJson leaves
        // frameStats null.
        if (frameStats != null) {
            JSONObject frames = new JSONObject();
            frames.put("frames", frameStats.frames);
            frames.put("pauses", frameStats.pauses);
            frames.put("activeSeconds", frameStats.activeSeconds);
            frames.put("avgFps", frameStats.avgFps);
            frames.put("low1Fps", frameStats.low1Fps);
            frames.put("low01Fps", frameStats.low01Fps);
            frames.put("medianMs", frameStats.medianMs);
            frames.put("p99Ms", frameStats.p99Ms);
            frames.put("worstMs", frameStats.worstMs);
            frames.put("stutters", frameStats.stutters);
            json.put("frames", frames);
        }
        json.put("fpsPerSecond", toJsonArray(fpsPerSecond));
        json.put("worstMsPerSecond", toJsonArray(worstMsPerSecond));
        json.put("refreshHz", refreshHz);
        json.put("tempC", toJsonArray(tempC));
        json.put("powerMw", toJsonArray(powerMw));
        json.put("envIntervalS", envIntervalS);
        json.put("batteryStart", batteryStart);
        json.put("batteryEnd", batteryEnd);
        if (!settings.isEmpty()) {
            JSONObject settingsJson = new JSONObject();
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                settingsJson.put(entry.getKey(), entry.getValue());
            }
            json.put("settings", settingsJson);
            // Key order is written out so fromJson can restore it.
            json.put("settingsOrder", new JSONArray(settings.keySet()));
        }
        json.putOpt("dbGame", dbGame);
        json.put("contributed", contributed);
        json.put("rounds", toJsonArray(rounds));
        json.put("score", score);
        json.put("stability", stability);
        return json;
    }

    // ---- JSON helpers ------------------------------------------------------

    /** Rounds each value to one decimal. */
    public static JSONArray toJsonArray(float[] values) throws JSONException {
        JSONArray array = new JSONArray();
        for (float value : values) {
            // Example: 59.96f becomes Math.round(599.6) = 600, then 60.0. Math.round maps NaN to
            // 0, so the stored value is always finite.
            array.put(Math.round(value * 10) / 10.0);
        }
        return array;
    }

    public static float[] parseFloatArray(JSONArray array) {
        if (array == null) {
            return new float[0];
        }
        float[] out = new float[array.length()];
        for (int i = 0; i < out.length; i++) {
            // Entries that are not numbers become 0.
            out[i] = (float) array.optDouble(i, 0);
        }
        return out;
    }

    /** Parses a record written by {@link #toJson()}; missing fields take defaults. */
    public static SessionRecord fromJson(JSONObject json) {
        SessionRecord record = new SessionRecord();
        record.id = json.optString("id");
        record.kind = json.optString("kind", KIND_GAME);
        // isNull is true for both a missing key and a JSON null, and either one yields null rather
        // than an empty string.
        record.packageName = json.isNull("package") ? null : json.optString("package", null);
        record.label = json.optString("label");
        record.startedAt = json.optLong("startedAt");
        record.durationMs = json.optLong("durationMs");
        record.device = json.optString("device");
        record.profile = json.isNull("profile") ? null : json.optString("profile", null);
        JSONObject frames = json.optJSONObject("frames");
        if (frames != null) {
            record.frameStats = new FrameStats(
                frames.optInt("frames"), frames.optInt("pauses"),
                (float) frames.optDouble("activeSeconds", 0),
                (float) frames.optDouble("avgFps", 0),
                (float) frames.optDouble("low1Fps", 0),
                (float) frames.optDouble("low01Fps", -1),
                (float) frames.optDouble("medianMs", 0),
                (float) frames.optDouble("p99Ms", 0),
                (float) frames.optDouble("worstMs", 0),
                frames.optInt("stutters"));
        }
        record.fpsPerSecond = parseFloatArray(json.optJSONArray("fpsPerSecond"));
        record.worstMsPerSecond = parseFloatArray(json.optJSONArray("worstMsPerSecond"));
        record.refreshHz = json.optInt("refreshHz");
        record.tempC = parseFloatArray(json.optJSONArray("tempC"));
        record.powerMw = parseFloatArray(json.optJSONArray("powerMw"));
        // Example: a stored 0 or -3 becomes 1.
        record.envIntervalS = Math.max(1, json.optInt("envIntervalS", 5));
        record.batteryStart = json.optInt("batteryStart", -1);
        record.batteryEnd = json.optInt("batteryEnd", -1);
        // Settings are restored only together with their stored key order.
        JSONObject settingsJson = json.optJSONObject("settings");
        JSONArray settingsOrder = json.optJSONArray("settingsOrder");
        // Settings are restored only when both objects are present. Keys listed in the order but
        // absent from settings are skipped, and a key listed twice keeps its first position.
        if (settingsJson != null && settingsOrder != null) {
            for (int i = 0; i < settingsOrder.length(); i++) {
                String key = settingsOrder.optString(i);
                if (settingsJson.has(key)) {
                    record.settings.put(key, settingsJson.optString(key));
                }
            }
        }
        record.dbGame = json.isNull("dbGame") ? null : json.optString("dbGame", null);
        record.contributed = json.optBoolean("contributed");
        record.rounds = parseFloatArray(json.optJSONArray("rounds"));
        record.score = json.optInt("score");
        record.stability = json.optInt("stability");
        return record;
    }
}
