/*
 * Describes a pack's header. create stamps a fresh header with the current time and a device
 * description, and toJson writes it out. fromJson reads a header back, rejecting a missing or
 * newer format and an invalid package name, and capping every text field. Errors from fromJson
 * carry PackException codes 1, 2 or 3.
 */
package app.profile;

import android.os.Build;

import app.backup.BackupCommands;

/** What a pack claims about itself. */
public final class PackInfo {
    public int format = 1;
    public long createdAt;
    public String app = "";
    public String packageName = "";
    public String label = "";
    public String gameVersion = "";
    public String device = "";
    public String note = "";
    public boolean hasProfile;
    public boolean hasGameSettings;
    public java.util.ArrayList<String> tweaks = new java.util.ArrayList<>();

    /**
     * Collapses whitespace runs to one space and trims, then cuts to max characters and adds an
     * ellipsis, so the result can be max+1 long; truncate(5, " a  b  cdef ") gives "a b c…".
     */
    public static String truncate(int max, String s) {
        if (s == null) return "";
        String flat = s.replaceAll("\\s+", " ").trim();
        return flat.length() <= max ? flat : flat.substring(0, max) + "\u2026";
    }

    /**
     * packageName is stored as given, while a null label, version or app becomes an empty string.
     */
    public static PackInfo create(String packageName, String label, String gameVersion, String app) {
        PackInfo i = new PackInfo();
        i.createdAt = System.currentTimeMillis();
        i.packageName = packageName;
        i.label = label == null ? "" : label;
        i.gameVersion = gameVersion == null ? "" : gameVersion;
        i.app = app == null ? "" : app;
        i.device = Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE;
        return i;
    }

    public static PackInfo fromJson(org.json.JSONObject o) throws PackException {
        PackInfo i = new PackInfo();
        // A missing or non-positive format is NOT_A_PACK (1); anything above 1 is FORMAT_TOO_NEW
        // (2).
        i.format = o.optInt("format", 0);
        if (i.format <= 0) throw new PackException(1, "no format");
        if (i.format > 1)
            throw new PackException(2, "format " + i.format);
        i.packageName = o.optString("package");
        // Reject anything that is not a valid package name.
        if (!BackupCommands.isValidPackageName(i.packageName))
            throw new PackException(3, "package " + i.packageName);
        // A negative timestamp is raised to 0.
        i.createdAt = Math.max(0, o.optLong("createdAt"));
        i.app = truncate(100, o.optString("app"));
        i.label = truncate(100, o.optString("label"));
        i.gameVersion = truncate(100, o.optString("gameVersion"));
        i.device = truncate(100, o.optString("device"));
        i.note = truncate(200, o.optString("note"));
        i.hasProfile = o.optBoolean("hasProfile");
        i.hasGameSettings = o.optBoolean("hasGameSettings");
        org.json.JSONArray arr = o.optJSONArray("tweaks");
        // Keeps at most 64 tweaks; an entry that truncates to empty is skipped and does not count
        // toward the cap.
        for (int j = 0; arr != null && j < arr.length()
                && i.tweaks.size() < 64; j++) {
            String s = truncate(64, arr.optString(j));
            if (!s.isEmpty()) i.tweaks.add(s);
        }
        return i;
    }

    public org.json.JSONObject toJson() throws org.json.JSONException {
        org.json.JSONArray arr = new org.json.JSONArray();
        for (String s : tweaks) arr.put(s);
        return new org.json.JSONObject()
                .put("format", format)
                .put("createdAt", createdAt)
                .put("app", app)
                .put("package", packageName)
                .put("label", label)
                .put("gameVersion", gameVersion)
                .put("device", device)
                .put("note", note)
                .put("hasProfile", hasProfile)
                .put("hasGameSettings", hasGameSettings)
                .put("tweaks", arr);
    }
}
