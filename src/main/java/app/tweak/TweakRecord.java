/*
 * Represents one applied tweak entry and converts it to and from a JSON object. The integer scope
 * is written as the name SESSION or PERSISTENT and read back from that name. fromJson requires the
 * id, tweak and package keys and fills defaults for the rest. toJson writes the same key names, so
 * its output can be read back by fromJson.
 */
package app.tweak;

import org.json.JSONException;
import org.json.JSONObject;

public final class TweakRecord {

    public final String    tweakId;
    public final String    tweakName;
    public final String    packageName;
    // 1 = SESSION, 2 = PERSISTENT
    public final int       scope;
    public final TweakParams params;
    public final TweakParams snapshot;
    public final long      time;
    public final int       boot;
    /**
     * state and failedReverts are the only fields that can be reassigned after construction.
     */
    public       String    state;
    public       int           failedReverts;

    public TweakRecord(String tweakId, String tweakName, String packageName,
                       int scope, TweakParams params, TweakParams snapshot,
                       long time, int boot, String state, int failedReverts) {
        this.tweakId        = tweakId;
        this.tweakName      = tweakName;
        this.packageName    = packageName;
        this.scope          = scope;
        this.params         = params;
        this.snapshot       = snapshot;
        this.time           = time;
        this.boot           = boot;
        this.state          = state;
        this.failedReverts  = failedReverts;
    }

    public static TweakRecord fromJson(JSONObject o) throws JSONException {
        // getString throws JSONException when id, tweak or package is missing.
        String tweakId = o.getString("id");
        String tweakName = o.getString("tweak");
        String packageName = o.getString("package");
        // A missing scope means SESSION, while an unrecognized name throws
        // IllegalArgumentException rather than JSONException.
        String scopeName = o.optString("scope", "SESSION");
        int scope;
        if (scopeName.equals("SESSION")) {
            scope = 1;
        } else if (scopeName.equals("PERSISTENT")) {
            scope = 2;
        } else {
            throw new IllegalArgumentException(
                    "No enum constant inc.trilokia.cyvolio.core.tweak.Tweak.Scope.".concat(scopeName));
        }
        // Missing params or snapshot objects become empty TweakParams. Missing time, boot and
        // failedReverts become 0, and a missing state becomes APPLIED.
        return new TweakRecord(
                tweakId,
                tweakName,
                packageName,
                scope,
                new TweakParams(o.optJSONObject("params")),
                new TweakParams(o.optJSONObject("snapshot")),
                o.optLong("time"),
                o.optInt("boot"),
                o.optString("state", "APPLIED"),
                o.optInt("failedReverts"));
    }

    public JSONObject toJson() {
        try {
            String scopeName;
            // Any scope other than 1 or 2 makes toJson throw NullPointerException before any key
            // is written.
            if (scope == 1) {
                scopeName = "SESSION";
            } else if (scope == 2) {
                scopeName = "PERSISTENT";
            } else {
                throw new NullPointerException();
            }
            return new JSONObject()
                    .put("id",            tweakId)
                    .put("tweak",         tweakName)
                    .put("package",       packageName)
                    .put("scope",         scopeName)
                    .put("params",        params.json)
                    .put("snapshot",      snapshot.json)
                    .put("time",          time)
                    .put("boot",          boot)
                    .put("state",         state)
                    .put("failedReverts", failedReverts);
        } catch (JSONException e) {
            // The throw keyword lets the compiler treat this branch as ending. rethrowUnchecked
            // itself throws the original JSONException, so no wrapper is added.
            throw TweakRecord.<RuntimeException>rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast to T is unchecked and erased at runtime, so the Throwable propagates unchanged.
        throw (T) t;
    }
}
