package app.sensei;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry in Sensei's memory of its own actions: what it changed on a game,
 * what the numbers were at that moment, and - once a later session on that
 * game is read - whether it helped.
 */
public final class ActNote {
    public final String pkg;
    public final ActionKind act;
    public final long session;
    public final long at;
    /** Temperature when the act was made; NaN when that is unknown. */
    public final float temp;
    /** 1% low FPS when the act was made; NaN when it was not measured. */
    public final float low1;
    /** Same numbers from a later session on this game - NaN until read. */
    public final float tempAfter;
    public final float low1After;
    public final boolean helped;

    /**
     * Takes low1 before temp, unlike the field order.
     */
    public ActNote(String pkg, ActionKind act, long session, long at,
                   float low1, float temp, float low1After, float tempAfter,
                   boolean helped) {
        this.pkg = pkg;
        this.act = act;
        this.session = session;
        this.at = at;
        this.low1 = low1;
        this.temp = temp;
        this.low1After = low1After;
        this.tempAfter = tempAfter;
        this.helped = helped;
    }

    /**
     * Open until either after-number is known; a later session that measured neither leaves the
     * act open.
     */
    public final boolean hasOutcome() {
        return !Float.isNaN(low1After) || !Float.isNaN(tempAfter);
    }

    public static ActNote fromJson(JSONObject o) {
        ActionKind act;
        try {
            // A missing "act" reads as NONE; an unknown name drops the entry.
            act = ActionKind.valueOf(o.optString("act", "NONE"));
        } catch (IllegalArgumentException e) {
            return null; // unknown action name
        }
        return new ActNote(
                o.optString("pkg"), act, o.optLong("session"), o.optLong("at"),
                readFloat("low1", o), readFloat("temp", o),
                readFloat("low1_after", o), readFloat("temp_after", o),
                o.optBoolean("helped"));
    }

    /**
     * Both a missing key and a non-numeric value give NaN.
     */
    public static float readFloat(String key, JSONObject o) {
        return o.has(key) ? (float) o.optDouble(key, Double.NaN) : Float.NaN;
    }

    /**
     * NaN is left out because org.json's put rejects it; readFloat turns the missing key back into
     * NaN.
     */
    public static void putFloat(JSONObject o, String key, float value)
            throws org.json.JSONException {
        if (!Float.isNaN(value)) o.put(key, value);
    }

    @Override
    public final String toString() {
        return String.join("",
                new StringBuilder("ActNote{").append(act).append(" on ").append(pkg),
                hasOutcome() ? (helped ? ", helped" : ", no change") : ", open",
                "}");
    }
}
