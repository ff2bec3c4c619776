package app.sensei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import app.badge.GaugeReading;
import app.cyvolio.settings.PanelPrefs;
import app.session.DropEstimate;
import app.session.SessionRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Phone;

/** Sensei's in-session planner: when it speaks, which reason it picks and which fix it offers. */
@RunWith(RobolectricTestRunner.class)
public class ActionPlannerTest {
    static final String GAME = "com.standin.arena";
    static final DropEstimate HOT = new DropEstimate(4, 46f, -1);

    @Rule
    public final Phone phone = new Phone();

    final ExecutorService worker = Executors.newSingleThreadExecutor();
    SessionRecorder rec;
    /** Sensei's trust for the heat plans: null is the default, suggest. */
    String trust;

    @After
    public void newProcess() {
        worker.shutdownNow();
        SessionRecorder.instance = null;
        app.drarenor.SchedulerHolder.instance = null;
    }

    /** A game learned over 5 sessions: 60 fps and 40 ms ping as usual, warm at minute warmAt (-1: never). */
    static GameState known(int warmAt) {
        return new GameState(GAME, 5, 0L, 60f, 50f, 41f, 20f, warmAt, 30f, 0f, 40f, 40f, null);
    }

    /** Starts the session's recorder and Sensei's host as the session service does; the test then gives the readings. */
    ActionHost session(String trust, GameState state, boolean pinned, boolean privileged) {
        new PanelPrefs(phone.app).setSenseiTrust(trust);
        rec = new SessionRecorder(phone.app, 1, GAME, "Standin Arena", "{}", null);
        // Its samplers stop here: the readings below stand for theirs.
        rec.stopSession();
        SessionRecorder.instance = rec;
        ActionHost host = new ActionHost(phone.app, GAME, 1, worker);
        host.gameState = state;
        host.hasRefreshRate = pinned;
        host.privileged = privileged;
        host.handler.post(host.tick);
        return host;
    }

    /** 300 MB of 4 GB free. */
    void lowMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 300L << 20;
        memory.totalMem = 4096L << 20;
        shadowOf(phone.app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /** The plan given after the checks of the next seconds, or null. */
    static ActionPlan after(ActionHost host, int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return host.pending;
    }

    /** The heat plan of a session that is hot from the start, at its first minute. */
    ActionPlan heatPlan(GameState state, boolean pinned, boolean privileged) {
        ActionHost host = session(trust, state, pinned, privileged);
        rec.throttleState = HOT;
        ActionPlan plan = after(host, 60);
        new ActionPlanner(host, 0).run();
        return plan;
    }

    @Test
    public void theMostUrgentUnsaidReasonIsGivenAtMostThreeTimes90SecondsApart() {
        lowMemory();
        ActionHost host = session(null, known(-1), false, false);
        // Hot, 40 fps against the usual 60 with little free memory, the battery short of one
        // more session and a 150 ms ping against the usual 40: four reasons from the start.
        rec.throttleState = HOT;
        rec.recording = true;
        rec.averageFps = 40f;
        rec.currentHint = new GaugeReading(30, 50, 0, false);
        rec.lastFrameRate = 150f;

        assertNull(after(host, 57));
        assertEquals(Reason.HEAT_NOW, after(host, 3).reason);
        assertEquals(Reason.HEAT_NOW, after(host, 87).reason);
        // Heat was said: the next most urgent reason follows, then the first of the two least urgent.
        assertEquals(Reason.FRAMES_BELOW_USUAL, after(host, 3).reason);
        assertEquals(ActionKind.FREE_MEMORY, host.pending.kind);
        assertEquals(Reason.BATTERY_SHORT, after(host, 90).reason);
        // Three plans: the ping is never said.
        assertEquals(Reason.BATTERY_SHORT, after(host, 600).reason);
        assertEquals(3, host.state.planCount);
    }

    @Test
    public void heatGetsTheFixThePhoneAllowsAndAnEarlyWarningOnlyWellBeforeTheUsualMinute() {
        // Not pinned: advice only. Pinned: unpinned with a privileged backend, else capped at 60.
        ActionPlan advice = heatPlan(new ActMemory(phone.app, 0).gameState(GAME), false, true);
        assertEquals(Reason.HEAT_NOW, advice.reason);
        assertEquals(ActionKind.NONE, advice.kind);
        assertEquals(ActionKind.UNPIN_REFRESH, heatPlan(known(-1), true, true).kind);
        assertEquals(ActionKind.CAP_60, heatPlan(known(-1), true, false).kind);
        // Usually warm at minute 45, warm at minute 1 is early; usually warm at minute 4, it says nothing.
        ActionPlan early = heatPlan(known(45), false, false);
        assertEquals(Reason.HEAT_EARLY, early.reason);
        assertEquals(java.util.Arrays.asList(1, 45, 0), java.util.Arrays.asList(early.details));
        assertNull(heatPlan(known(4), false, false));
    }

    @Test
    public void observeNeverSpeaksAndAutopilotActsOnlyWhereAnActionCanRun() throws Exception {
        ActionHost host = session("observe", known(-1), true, false);
        rec.throttleState = HOT;
        assertNull(after(host, 600));
        new ActionPlanner(host, 0).run();

        // Autopilot with advice only: it is spoken, nothing is done.
        trust = "autopilot";
        assertEquals(ActionKind.NONE, heatPlan(known(-1), false, false).kind);

        // Autopilot with frames below usual and little memory: the backend frees it at once.
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        lowMemory();
        ActionHost acting = session("autopilot", known(-1), false, false);
        rec.recording = true;
        rec.averageFps = 40f;
        after(acting, 60);
        Phone.await(() -> acting.pending != null);
        assertEquals(Reason.ACTED_FREE_MEMORY, acting.pending.reason);
        // Its line carries the frames that moved it.
        assertTrue(ActionText.format(phone.app, acting.pending, 1).contains("40 fps"));
        assertTrue(acting.state.actsDone.contains(ActionKind.FREE_MEMORY));
        assertFalse(phone.shell.run("ps").output.contains("com.android.chrome"));
    }
}
