/*
 * Wraps a JSON object of tweak parameters and gives null-tolerant reads, writes that swallow JSON
 * errors, and deep copies made by serializing and reparsing. sameContentAs compares two instances
 * through toSortedString, which orders the keys so that insertion order does not affect equality.
 */
package app.tweak;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TweakParams {

    public final JSONObject json;

    public TweakParams() {
        this(new JSONObject());
    }

    public TweakParams(JSONObject json) {
        // A null argument becomes an empty object, so json is never null.
        this.json = json == null ? new JSONObject() : json;
    }

    public final String optString(String key, String fallback) {
        // A key that is present but holds JSON null returns fallback.
        return json.has(key) && !json.isNull(key)
                ? json.optString(key, fallback)
                : fallback;
    }

    public final void putInt(int value, String key) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public final void putString(String key, String value) {
        try {
            // Null is stored as JSONObject.NULL, so the key stays present instead of being
            // removed.
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
    }

    public final TweakParams copy() {
        String s = json.toString();
        if (s != null && !s.isEmpty()) {
            try {
                return new TweakParams(new JSONObject(s));
            } catch (JSONException ignored) {
            }
        }
        // An empty object is returned when the serialized text is empty or fails to reparse.
        return new TweakParams();
    }

    public static String toSortedString(JSONObject obj) {
        TreeMap<String, String> map = new TreeMap<>();
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // Values are turned into strings, so the integer 1 and the string "1" compare as
            // equal.
            map.put(key, String.valueOf(obj.opt(key)));
        }
        return map.toString();
    }

    public final boolean sameContentAs(TweakParams other) {
        if (other == null) {
            return false;
        }
        String a = toSortedString(json);
        String b = toSortedString(other.json);
        return a.equals(b);
    }

    @Override
    public final String toString() {
        return json.toString();
    }
}
