package app.sensei;

import app.drarenor.FrameStats;
import app.session.EventLog;
import app.session.FrameSample;
import app.session.SessionReport;
import app.session.Trigger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What Sensei has learned about one game from its sessions, kept under "games" in sensei.json.
 * NaN (and -1 for warmMinutes) means not measured yet.
 */
public final class GameState {
    /** Sessions needed before Sensei counts a game as known. */
    public static final int SESSIONS_TO_KNOW = 3;

    public final String pkg;
    public final int sessions;
    /** When the last session ended, in ms since the epoch; 0 for none. */
    public final long lastPlayed;
    public final float avgFps;
    public final float low1;
    /** Usual peak battery temperature in °C. */
    public final float temp;
    /** Usual battery drain in percent per hour. */
    public final float drainPerHour;
    /** Usual session minute at which the game got warm (40 °C); -1 when it never did. */
    public final int warmMinutes;
    public final float avgSessionMinutes;
    public final float freezesPerHour;
    public final float wifiPingUsual;
    public final float cellPingUsual;
    /** Name of the Trigger seen most often, or null. */
    public final String topTrigger;
    /** Sessions that got warm. */
    public int throttleCount;
    /** Drain per hour of the first session that measured one. */
    public float costBefore = Float.NaN;

    public GameState(String pkg, int sessions, long lastPlayed, float avgFps, float low1, float temp,
            float drainPerHour, int warmMinutes, float avgSessionMinutes, float freezesPerHour,
            float wifiPingUsual, float cellPingUsual, String topTrigger) {
        this.pkg = pkg;
        this.sessions = sessions;
        this.lastPlayed = lastPlayed;
        this.avgFps = avgFps;
        this.low1 = low1;
        this.temp = temp;
        this.drainPerHour = drainPerHour;
        this.warmMinutes = warmMinutes;
        this.avgSessionMinutes = avgSessionMinutes;
        this.freezesPerHour = freezesPerHour;
        this.wifiPingUsual = wifiPingUsual;
        this.cellPingUsual = cellPingUsual;
        this.topTrigger = topTrigger;
    }

    /** Known once SESSIONS_TO_KNOW sessions were learned. */
    public boolean isKnown() {
        return sessions >= SESSIONS_TO_KNOW;
    }

    public boolean hasFps() {
        return !Float.isNaN(avgFps) && avgFps > 0f;
    }

    public boolean hasHeat() {
        return !Float.isNaN(temp);
    }

    /** Known and with a usual frame rate to compare against. */
    public boolean isReady() {
        return isKnown() && hasFps();
    }

    /** Whether any session was learned. */
    public boolean hasMemory() {
        return sessions > 0;
    }

    /** The running mean after one more session; a NaN on either side keeps the other. */
    public static float mean(float usual, float value, int count) {
        if (Float.isNaN(value)) return usual;
        if (Float.isNaN(usual)) return value;
        return usual + (value - usual) / count;
    }

    /** This state with one more session learned from the report and its analysis (may be null). */
    public GameState merged(SessionReport report, EventLog analysis) {
        int count = sessions + 1;
        FrameStats frames = report.framesMeasured ? report.frameStats : null;
        float hours = report.durationMs / 3.6E06F;
        float peak = report.maxTempC() > 0f ? report.maxTempC() : Float.NaN;
        int warmAt = -1;
        for (int i = 0; i < report.samples.size(); i++) {
            if (report.samples.get(i).loadPercent >= 40f) {
                warmAt = i * report.envIntervalS / 60;
                break;
            }
        }
        int drop = report.batteryDrop();
        float drain = drop >= 0 && hours > 0f ? drop / hours : Float.NaN;
        float freezes = report.histogram != null && hours > 0f
                ? report.histogram.countAbove(83.333336F) / hours : Float.NaN;
        // The ping goes to the network most samples were on: WiFi (1) or mobile data (2).
        int wifi = 0, cell = 0;
        for (Object o : report.samples) {
            int type = ((FrameSample) o).networkType;
            if (type == 1) wifi++;
            else if (type == 2) cell++;
        }
        stats.FloatSeries pings = report.validPingSeries();
        float ping = pings.hasData() ? pings.average : Float.NaN;
        String trigger = topTrigger;
        Iterator top;
        if (analysis != null && (top = analysis.countByTrigger(1).iterator()).hasNext()) {
            trigger = ((Trigger) ((Map.Entry) top.next()).getKey()).name();
        }
        int warmSessions = throttleCount + (warmAt >= 0 ? 1 : 0);
        GameState next = new GameState(pkg, count, report.startedAt + report.durationMs,
                mean(avgFps, frames == null ? Float.NaN : frames.avgFps, count),
                mean(low1, frames == null ? Float.NaN : frames.low1Fps, count),
                mean(temp, peak, count), mean(drainPerHour, drain, count),
                warmAt < 0 ? warmMinutes : warmMinutes < 0 ? warmAt : Math.round(mean(warmMinutes, warmAt, warmSessions)),
                mean(avgSessionMinutes, report.durationMs / 60000f, count),
                mean(freezesPerHour, freezes, count),
                wifi > 0 && wifi >= cell ? mean(wifiPingUsual, ping, count) : wifiPingUsual,
                cell > wifi ? mean(cellPingUsual, ping, count) : cellPingUsual, trigger);
        next.throttleCount = warmSessions;
        next.costBefore = Float.isNaN(costBefore) ? drain : costBefore;
        return next;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("pkg", pkg);
        o.put("sessions", sessions);
        o.put("lastPlayed", lastPlayed);
        ActNote.putFloat(o, "avgFps", avgFps);
        ActNote.putFloat(o, "low1", low1);
        ActNote.putFloat(o, "temp", temp);
        ActNote.putFloat(o, "drainPerHour", drainPerHour);
        o.put("warmMinutes", warmMinutes);
        ActNote.putFloat(o, "avgSessionMinutes", avgSessionMinutes);
        ActNote.putFloat(o, "freezesPerHour", freezesPerHour);
        ActNote.putFloat(o, "wifiPingUsual", wifiPingUsual);
        ActNote.putFloat(o, "cellPingUsual", cellPingUsual);
        if (topTrigger != null) o.put("topTrigger", topTrigger);
        o.put("throttleCount", throttleCount);
        ActNote.putFloat(o, "costBefore", costBefore);
        return o;
    }

    public static GameState fromJson(JSONObject o) {
        GameState state = new GameState(o.optString("pkg"), o.optInt("sessions"), o.optLong("lastPlayed"),
                ActNote.readFloat("avgFps", o), ActNote.readFloat("low1", o), ActNote.readFloat("temp", o),
                ActNote.readFloat("drainPerHour", o), o.optInt("warmMinutes", -1),
                ActNote.readFloat("avgSessionMinutes", o), ActNote.readFloat("freezesPerHour", o),
                ActNote.readFloat("wifiPingUsual", o), ActNote.readFloat("cellPingUsual", o),
                o.has("topTrigger") ? o.optString("topTrigger") : null);
        state.throttleCount = o.optInt("throttleCount");
        state.costBefore = ActNote.readFloat("costBefore", o);
        return state;
    }
}
