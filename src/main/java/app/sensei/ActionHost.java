package app.sensei;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.cyvolio.settings.PanelPrefs;

import java.util.concurrent.ExecutorService;

/**
 * Sensei's state for one running game session: the app, its memory and what the planner and the
 * runner share. The session service creates one per session and publishes it in current.
 */
public final class ActionHost {
    /** The host of the running session, or null. */
    public static volatile ActionHost current;

    public final Context context;
    public final String packageName;
    public final long sessionId;
    /** Runs the actions off the main thread. */
    public final ExecutorService executor;
    public final ActMemory memory;
    public final PanelPrefs prefs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The check that re-posts itself every three seconds while active. */
    public final ActionPlanner tick = new ActionPlanner(this, 1);
    public final SessionState state = new SessionState();
    /** Tone 1 calm, 2 brief, 3 hype, from "sensei_tone". */
    public final int speakMode;
    /** True unless "sensei_voice" is on. */
    public final boolean speakQuiet;
    public volatile boolean active = true;
    public GameState gameState;
    public boolean privileged;
    /** Whether the game has a refresh-rate tweak set. */
    public boolean hasRefreshRate;
    /** The plan last given and not yet answered. */
    public ActionPlan pending;

    public ActionHost(Context context, String packageName, long sessionId, ExecutorService executor) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.sessionId = sessionId;
        this.executor = executor;
        this.memory = new ActMemory(context, 0);
        this.prefs = new PanelPrefs(context);
        String tone = prefs.prefs.getString("sensei_tone", null);
        this.speakMode = "brief".equals(tone) ? 2 : "hype".equals(tone) ? 3 : 1;
        this.speakQuiet = !prefs.prefs.getBoolean("sensei_voice", false);
    }
}
