/*
 * Wraps one private SharedPreferences file with typed getters and setters for overlay visibility
 * and saved positions, merged-overlay mode, side panel layout, a stored trust string and the
 * backend choice. Several getters clamp or remap stored values or check
 * FontResultListener.isRestricted for "panel", so a read can differ from what was written. Writes
 * use apply, except setAdbSelfEnabled, which uses commit.
 */
package app.cyvolio.settings;

import app.layout.LayoutHelpers;

import android.content.Context;
import android.content.SharedPreferences;


import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util4.FontResultListener;
import adb.core.BackendType;

/**
 * Persistent settings kept in the "glt_core" preferences: per-overlay enabled
 * flags and saved positions, merged mode, side panel options, and the backend
 * choice.
 */
public final class PanelPrefs {

    /**
     * Unmodifiable set of eight key names, including the "backend" and "adb_paired" keys that this
     * class reads and writes.
     */
    public static final Set flagKeys;

    static {
        flagKeys = Collections.unmodifiableSet(new HashSet(Arrays.asList(
                "backend",
                "backend_step_done",
                "root_granted",
                "adb_paired",
                "developer_options_on",
                "adb_self_enabled",
                "adb_auto_reconnect",
                "access_phone"
        )));
    }

    public final Context appContext;
    public final SharedPreferences prefs;

    public PanelPrefs(Context privilegedContext) {
        // Keeps the application context, so the preferences do not hold on to the context that was
        // passed in.
        this.appContext = privilegedContext.getApplicationContext();
        this.prefs = appContext.getSharedPreferences("glt_core", Context.MODE_PRIVATE);
    }

    public void clearOverlayPosition(String panel) {
        prefs.edit().remove("overlay_x_".concat(panel)).remove("overlay_y_".concat(panel)).apply();
    }

    public BackendType getBackend() {
        // A missing key or a key that matches no BackendType value makes this method return null.
        String key = prefs.getString("backend", null);
        for (BackendType b : BackendType.values()) {
            if (b.key.equals(key)) {
                return b;
            }
        }
        return null;
    }

    public int[] getOverlayPosition(String panel) {
        String kx = "overlay_x_" + panel;
        SharedPreferences s = prefs;
        // Only the x key is checked, so a position saved with x but without y reads back as {x,
        // 0}.
        if (s.contains(kx)) {
            return new int[]{
                    s.getInt("overlay_x_" + panel, 0),
                    s.getInt("overlay_y_" + panel, 0)
            };
        }
        return null;
    }

    public String getSenseiTrust() {
        return prefs.getString("sensei_trust", null);
    }

    public int getSidePanelEdge() {
        int e = prefs.getInt("side_panel_edge", -1);
        // A stored edge of 0 or more wins. When no edge has been stored, the old boolean is used
        // instead: right (the default) gives 1 and left gives 0.
        return e >= 0 ? e : prefs.getBoolean("side_panel_right", true) ? 1 : 0;
    }

    public int getSidePanelOpacity() {
        int v = prefs.getInt("side_panel_opacity", 100);
        // Clamped to 30..100, so a stored 10 reads back as 30 and a stored 150 reads back as 100.
        return Math.max(30, Math.min(100, v));
    }

    public int getSidePanelRest() {
        int r = prefs.getInt("side_panel_rest", 2);
        // Stored 1 reads back as 2, and 3 reads back as 0 while "panel" is restricted. Values
        // outside 0..3, such as 7, read back as 0.
        if (r == 1) {
            return 2;
        }
        if (r == 3 && FontResultListener.isRestricted(appContext, "panel")) {
            return 0;
        }
        if (r >= 0 && r <= 3) {
            return r;
        }
        return 0;
    }

    public float getSidePanelSeat(String backend) {
        // A null backend gives the bare key "side_panel_seat_". Any key that was never stored
        // reads as 0.5.
        String key = "side_panel_seat_".concat(backend == null ? "" : backend);
        return prefs.getFloat(key, 0.5f);
    }

    public int getSidePanelSize() {
        int v = prefs.getInt("side_panel_size", 100);
        // Clamped to 70..130, so a stored 50 reads back as 70.
        return Math.max(70, Math.min(130, v));
    }

    public int getSidePanelStyle() {
        // A stored value outside 0..3, such as 5, reads back as 0. Styles 0 and 2 are returned
        // unchanged.
        int s = prefs.getInt("side_panel_style", 2);
        if (s >= 0 && s <= 3) {
            // Styles 1 and 3 fall back to 0 while the "panel" feature is restricted.
            if (s != 1 && s != 3) {
                return s;
            }
            if (!FontResultListener.isRestricted(appContext, "panel")) {
                return s;
            }
        }
        return 0;
    }

    public boolean isAdbPaired() {
        return prefs.getBoolean("adb_paired", false);
    }

    public boolean isOverlayOn(String panel) {
        String key = app.layout.LayoutHelpers.concatStrings("overlay_on_", panel);
        // When nothing has been stored, only the "sensei" overlay counts as on.
        boolean defaultAwake = "sensei".equals(panel);
        return prefs.getBoolean(key, defaultAwake);
    }
    public boolean areOverlaysMerged() {
        // The stored flag has no effect while "panel" is restricted.
        return prefs.getBoolean("overlays_merged", false)
        && !FontResultListener.isRestricted(appContext, "panel");
    }

    public boolean isSessionAutoDetect() {
        return prefs.getBoolean("session_auto_detect", false);
    }

    public boolean isSidePanelEnabled() {
        return prefs.getBoolean("side_panel", true);
    }

    public boolean isSidePanelStats() {
        return prefs.getBoolean("side_panel_stats", true);
    }

    public void setAdbSelfEnabled(boolean on) {
        // commit writes synchronously, unlike the apply calls elsewhere in this class.
        prefs.edit().putBoolean("adb_self_enabled", on).commit();
    }

    public void setBackend(BackendType backend) {
        // Storing null removes the key, so getBackend returns null afterwards.
        prefs.edit().putString("backend", backend == null ? null : backend.key).apply();
    }

    public void setSenseiTrust(String fp) {
        prefs.edit().putString("sensei_trust", fp).apply();
    }

    public void setSessionAutoDetect(boolean on) {
        prefs.edit().putBoolean("session_auto_detect", on).apply();
    }
}
