package webkit;

import app.tweak.TweakParams;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class that serves many roles. The kind decides which interface methods make sense and what
 * type target must hold. Calling a method that belongs to another role fails with
 * ClassCastException on target.
 */
public class WebViewMessageHandler {

    // Selects the role of this instance; target is interpreted according to it.
    public int kind;
    public Object target;

    public WebViewMessageHandler(int kind) {
        this.kind = kind;
        switch(kind) {
            // Any kind not listed falls back to 6 with an empty JSON object, so the tweak-store
            // methods always have a JSON target.
            case 6:
            default:
                this.kind = 6;
                this.target = new JSONObject();
                break;
            case 12:
                this.target = new ConcurrentHashMap();
                AtomicInteger unused = new AtomicInteger(0);
                break;
        }
    }

    public WebViewMessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Null, empty or malformed text all give an empty store instead of an exception. For example,
     * "{" yields {}.
     */
    public static WebViewMessageHandler fromJson(String str) {
        if (str == null || str.isEmpty()) {
            return new WebViewMessageHandler(6);
        }
        try {
            return new WebViewMessageHandler(6, new JSONObject(str));
        } catch (JSONException e) {
            return new WebViewMessageHandler(6);
        }
    }

    /**
     * Starts from a copy of the tweak's defaults and lays each stored param on top, so stored
     * values win. Example: defaults {scale:1, fps:30} with stored {fps:60} give {scale:1, fps:60}.
     * With no stored entry or no params, the defaults come back unchanged.
     */
    public TweakParams getTweakConfig(BaseTweak baseTweak) {
        JSONObject object = ((JSONObject) target).optJSONObject(baseTweak.getKey());
        TweakParams tweakParams = object == null ? null : new TweakParams(object.optJSONObject("params"));
        TweakParams params = baseTweak.getDefaultParams().copy();
        if (tweakParams != null) {
            JSONObject json = tweakParams.json;
            String key;
            for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
                key = iterator.next();
                try {
                    // A failed put skips only that key. The remaining keys still merge.
                    params.json.put(key, json.get(key));
                } catch (JSONException e) {
                }
            }
        }
        return params;
    }

    /**
     * Returns the stored params alone, without defaults. A missing entry, or one without a params
     * object, gives a no-argument TweakParams.
     */
    public TweakParams getTweakParams(String str) {
        JSONObject object = ((JSONObject) target).optJSONObject(str);
        if (object == null) {
            object = null;
        } else {
            object = object.optJSONObject("params");
        }
        return object == null ? new TweakParams(): new TweakParams(object);
    }

    public void setEnabled(String str, boolean enabled) {
        try {
            // Creates the entry if it is missing. JSON errors are swallowed, so the write can fail
            // without any signal.
            getOrCreateObject(str).put("enabled", enabled);
        } catch (JSONException e) {
        }
    }

    public void setParams(String str, TweakParams params) {
        try {
            // Replaces the entry's whole params object and creates the entry if needed.
            getOrCreateObject(str).put("params", params.copy().json);
        } catch (JSONException e) {
        }
    }

    public WebViewMessageHandler copy() {
        // Round-trips through JSON text, so the copy shares no nested objects with this store.
        return fromJson(((JSONObject) target).toString());
    }

    @Override
    public String toString() {
        switch (kind) {
            case 6: {
                // Kind 6 prints JSON text that fromJson accepts back.
                return ((JSONObject) target).toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * optJSONObject gives null for a value that is not an object, so such a value is replaced by a
     * new empty object.
     */
    public JSONObject getOrCreateObject(String str) throws JSONException {
        JSONObject object = ((JSONObject) target).optJSONObject(str);
        if (object == null) {
            object = new JSONObject();
            ((JSONObject) target).put(str, object);
        }
        return object;
    }

    public ArrayList getKeys() {
        ArrayList arrayList = new ArrayList();
        Iterator keysIterator = ((JSONObject) target).keys();
        while (keysIterator.hasNext()) {
            arrayList.add((String) keysIterator.next());
        }
        return arrayList;
    }

    public ArrayList getEnabledKeys() {
        ArrayList arrayList = new ArrayList();
        Iterator keys = ((JSONObject) target).keys();
        while (keys.hasNext()) {
            String str = (String) keys.next();
            if (isEnabled(str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    public boolean isEnabled(String str) {
        // An entry counts as enabled only if it is an object whose "enabled" reads true. A missing
        // flag means disabled.
        JSONObject object = ((JSONObject) target).optJSONObject(str);
        return object != null && object.optBoolean("enabled", false);
    }
}
