/*
 * Gson-mapped response body whose preferences field carries a JSON string; each getter reparses
 * that string and pulls one key, returning null when preferences is null or the key is absent,
 * since JSONException is caught and printed. The data list nests further ServerConfig entries of
 * the same shape.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    @SerializedName("message")
    public String message;

    @SerializedName("preferences")
    public String preferences;

    @SerializedName("sharedBy")
    public String sharedBy;

    @SerializedName("data")
    public ArrayList<ServerConfig> data;

    /**
     * Holds the raw MFT or MDL value from whichever of getManufacturer or getModel ran last.
     */
    public String parsedValue;
    /** The "BG2" graphics level read from preferences, set by CloudConfigAdapter. */
    public String gfxType;

    public String getApp() {
        if (preferences != null) {
            try {
                // A fresh JSONObject is built on every call; nothing parsed here is cached between
                // calls.
                JSONObject obj = new JSONObject(preferences);
                return obj.getString("APP");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getManufacturer() {
        if (preferences != null) {
            try {
                JSONObject obj = new JSONObject(preferences);
                this.parsedValue = obj.getString("MFT");
                // Uppercases only the first character and keeps the rest as stored, so 'abc'
                // becomes 'Abc'.
                return this.parsedValue.substring(0, 1).toUpperCase() + this.parsedValue.substring(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getModel() {
        if (preferences != null) {
            try {
                JSONObject obj = new JSONObject(preferences);
                this.parsedValue = obj.getString("MDL");
                return this.parsedValue.substring(0, 1).toUpperCase() + this.parsedValue.substring(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getPackage() {
        if (preferences != null) {
            try {
                JSONObject obj = new JSONObject(preferences);
                return obj.getString("PKG");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getCapitalizedSharedBy()
    {
        // Unlike the preference getters this also lowercases the tail, so 'aDMIN' becomes 'Admin';
        // sharedBy must be non-null here.
        return sharedBy.substring(0, 1).toUpperCase() + sharedBy.substring(1).toLowerCase();
    }
}
