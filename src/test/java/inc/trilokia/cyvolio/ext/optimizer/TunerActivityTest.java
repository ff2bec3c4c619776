package inc.trilokia.cyvolio.ext.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.cyvolio.settings.PanelPrefs;
import app.drarenor.DeviceTier;
import app.optimizer.OptimizerUtils;
import app.optimizer.TunerState;
import app.support2.ProfileRecord;
import app.tweak.TweakEngine;
import app.tweak.TweakRegistry;
import app.util4.FontResultListener;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webkit.WebViewMessageHandler;

/** The optimizer extension: its screen saves a game's level and profile; the level rules; game start. */
@RunWith(RobolectricTestRunner.class)
public class TunerActivityTest {
    @org.junit.Rule
    public final standin.Phone phone = new standin.Phone();

    private static final String GAME = "com.example.game";
    /** Another game: the database instance outlives a test, as the process would. */
    private static final String RACER = "com.example.racer";

    private static SharedPreferences tuner() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("glt_tuner", 0);
    }

    /** Runs the main looper until the screen's worker thread has done its part. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs on a worker thread, as the program does: Room refuses the main thread. */
    private static void offMain(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    private static ProfileRecord savedProfile(Context context, String game) throws InterruptedException {
        AtomicReference<ProfileRecord> row = new AtomicReference<>();
        offMain(() -> row.set(new TweakEngine(context, 27).loadProfile(game)));
        return row.get();
    }

    @Test
    public void movingAGamesLevelSavesItsProfile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The game profile screen opens the extension's settings intent for its game.
        TunerActivity a = Robolectric.buildActivity(TunerActivity.class,
                new OptimizerEntry().getSettingsIntent(app).putExtra("package", GAME)).setup().get();
        await(() -> a.state != null);

        a.levelSlider.setValue(3);
        a.findViewById(R.id.action_benchmark).performClick();
        await(() -> tuner().getInt("level:" + GAME, -1) == 3);

        ProfileRecord row = savedProfile(app, GAME);
        assertFalse(row.useGlobal);
        WebViewMessageHandler expected = OptimizerUtils.applyTweaks(a.state.settings,
                OptimizerUtils.buildTweakState(a.state.backend, 3, a.state.dbFlag), a.state.enabledTweaks);
        assertEquals(expected.target.toString(), row.json);
        // A level picked by hand turns automatic tuning of the game off.
        assertFalse(tuner().getBoolean("auto:" + GAME, true));
    }

    @Test
    public void aSavedLevelReachesThePhoneWhenTheGameStarts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        phone.wirelessDebugging("135790");
        phone.pairApp("135790");
        inc.trilokia.gfxtool.gamemode.GameProfileActivityTest.installGame(phone.app, GAME);
        phone.shell.run("settings put global low_power 1");
        TunerActivity a = Robolectric.buildActivity(TunerActivity.class,
                new OptimizerEntry().getSettingsIntent(app).putExtra("package", GAME)).setup().get();
        await(() -> a.state != null);
        // The details card shows the database's settings for the device's tier at the level.
        a.levelSlider.setValue(3);
        String graphics = a.state.dbInfo.settings.get(0).presets[a.state.backend.ordinal()][3];
        assertTrue(inc.trilokia.cyvolio.gamemode.GameSessionTest.text(a.findViewById(R.id.db_params_container)).contains(graphics));
        assertTrue(a.actionBarShown);
        a.findViewById(R.id.action_benchmark).performClick();
        await(() -> tuner().getInt("level:" + GAME, -1) == 3);
        // Saved: the unsaved bar goes, and its Save takes the next change.
        assertFalse(a.actionBarShown);
        assertTrue(a.findViewById(R.id.action_benchmark).isEnabled());
        // A tweak's switch counts in the bar again; Discard takes the change back and the bar goes.
        String key = Arrays.stream(OptimizerUtils.defaultTweakKeys()).filter(a.state.enabledTweaks::contains).findFirst().get();
        a.switches.get(key).performClick();
        assertTrue(a.actionBarShown);
        a.findViewById(R.id.action_change).performClick();
        assertFalse(a.actionBarShown);

        // Level 3 keeps battery saver off; the session applies the game's profile through the backend.
        FontResultListener.introStart = System.currentTimeMillis();
        new PanelPrefs(app).prefs.edit().putBoolean("disclosure_accepted", true).commit();
        app.getSharedPreferences("servers", 0).edit().putString("ping", "127.0.0.1").commit();
        GameSessionService.start(app, GAME, false);
        android.content.Intent sent = shadowOf(phone.app).getNextStartedService();
        org.robolectric.android.controller.ServiceController<GameSessionService> session =
                Robolectric.buildService(GameSessionService.class, sent).create();
        session.get().onStartCommand(sent, 0, 1);
        standin.Phone.await(() -> "0".equals(phone.shell.run("settings get global low_power").output.trim()));
        standin.Phone.await(() -> GAME.equals(GameSessionService.sessionPackage));
        GameSessionService.requestEnd(app);
        sent = shadowOf(phone.app).getNextStartedService();
        session.get().onStartCommand(sent, 0, 2);
        standin.Phone.await(() -> GameSessionService.sessionPackage == null);
        session.destroy();
    }

    @Test
    public void theTunerOpensTheContributeScreen() throws Exception {
        TunerActivity a = Robolectric.buildActivity(TunerActivity.class,
                new OptimizerEntry().getSettingsIntent(RuntimeEnvironment.getApplication())).setup().get();
        a.findViewById(R.id.selector_section).performClick();
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContributeActivity c = Robolectric.buildActivity(ContributeActivity.class, next).setup().get();
        android.widget.TextView info = c.findViewById(R.id.info_text);
        // Nothing to share yet (no recorded session): it says so.
        await(() -> info.getText().length() > 0);
        assertEquals(c.getString(R.string.contribute_blank), info.getText().toString());
        assertEquals(android.view.View.VISIBLE, c.findViewById(R.id.contribute_send).getVisibility());
    }

    @Test
    public void theBlockedPermissionsSummaryOpensTheirRows() {
        TunerActivity a = Robolectric.buildActivity(TunerActivity.class,
                new OptimizerEntry().getSettingsIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Both permissions are denied for good: the summary row stands for them, their rows closed.
        app.cyvolio.entry.PermissionRequest row = (app.cyvolio.entry.PermissionRequest) a.permissions.items.get(0);
        assertEquals(android.view.View.GONE, row.view.getVisibility());
        a.permissions.expandRow.performClick();
        assertEquals(android.view.View.VISIBLE, row.view.getVisibility());
    }

    @Test
    public void eachLevelEnablesFewerTweaks() {
        WebViewMessageHandler top = OptimizerUtils.buildTweakState(DeviceTier.LOW, 0, false);
        for (String key : OptimizerUtils.defaultTweakKeys()) assertTrue(key, top.isEnabled(key));
        assertEquals(60, top.getTweakParams("game_tuner").json.optInt("scale"));

        WebViewMessageHandler two = OptimizerUtils.buildTweakState(DeviceTier.MID, 2, false);
        assertEquals(Arrays.asList(false, true, true, true, false),
                Arrays.asList(two.isEnabled("fixed_perf"), two.isEnabled("refresh_rate"),
                        two.isEnabled("kill_bg"), two.isEnabled("battery_saver_off"), two.isEnabled("thermal_profile")));
        assertEquals(90, two.getTweakParams("game_tuner").json.optInt("scale"));

        // The last level keeps only killing background apps, and that on low-end devices alone.
        assertTrue(OptimizerUtils.buildTweakState(DeviceTier.LOW, 4, false).isEnabled("kill_bg"));
        WebViewMessageHandler last = OptimizerUtils.buildTweakState(DeviceTier.FLAGSHIP, 4, false);
        for (String key : OptimizerUtils.defaultTweakKeys()) assertFalse(key, last.isEnabled(key));
        // Without scaling (a game the database marks) the tuner stays off.
        assertFalse(OptimizerUtils.buildTweakState(DeviceTier.LOW, 0, true).isEnabled("game_tuner"));
    }

    @Test
    public void aLevelChangesOnlyTheTweaksTheBackendCanApply() {
        WebViewMessageHandler shared = new WebViewMessageHandler(6);
        shared.setEnabled("fixed_perf", true);
        shared.setEnabled("game_tuner", true);
        app.tweak.TweakParams tuner = shared.getTweakConfig(TweakRegistry.findTweak("game_tuner"));
        tuner.putInt(120, "fps");
        shared.setParams("game_tuner", tuner);
        WebViewMessageHandler merged = OptimizerUtils.applyTweaks(shared,
                OptimizerUtils.buildTweakState(DeviceTier.HIGH, 3, false), new HashSet<>(Arrays.asList("kill_bg", "game_tuner")));
        assertTrue(merged.isEnabled("fixed_perf"));
        assertFalse(merged.isEnabled("kill_bg"));
        // The tuner keeps the game's frame rate, takes the level's scale, and stays on for that rate.
        assertEquals(120, merged.getTweakParams("game_tuner").json.optInt("fps"));
        assertEquals(0, merged.getTweakParams("game_tuner").json.optInt("scale"));
        assertTrue(merged.isEnabled("game_tuner"));
    }

    @Test
    public void aGameStartMovesAnAutoTunedGameToTheSuggestedLevel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GameSessionService service = Robolectric.buildService(GameSessionService.class).get();
        OptimizerEntry entry = new OptimizerEntry();
        // Not tuned automatically, or paused: the game keeps its level.
        tuner().edit().putInt("level:" + RACER, 3).commit();
        offMain(() -> entry.onGameStarted(service, RACER));
        tuner().edit().putBoolean("auto:" + RACER, true).putStringSet("paused:" + RACER, new HashSet<>()).commit();
        offMain(() -> entry.onGameStarted(service, RACER));
        assertEquals(3, tuner().getInt("level:" + RACER, -1));
        assertTrue(savedProfile(app, RACER).useGlobal);

        tuner().edit().remove("paused:" + RACER).commit();
        offMain(() -> entry.onGameStarted(service, RACER));
        AtomicReference<Integer> suggested = new AtomicReference<>();
        offMain(() -> suggested.set(TunerState.loadState(app, RACER).tuning.suggestedLevel));
        assertEquals((int) suggested.get(), tuner().getInt("level:" + RACER, -1));
        assertFalse(savedProfile(app, RACER).useGlobal);
    }
}
