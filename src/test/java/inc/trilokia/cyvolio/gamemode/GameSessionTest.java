package inc.trilokia.cyvolio.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.service.quicksettings.Tile;

import app.cyvolio.settings.PanelPrefs;
import app.drarenor.SchedulerHolder;
import app.sensei.ActMemory;
import app.session.SessionRecorder;
import app.session.SessionReport;
import app.util4.FontResultListener;

import gamemode.ui.TweakViews;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.gamemode.report.ReportActivity;
import inc.trilokia.cyvolio.fragments.home.PlayWeekView;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.gfxtool.gamemode.GameModeTile;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.Phone;

/** A game session: started for a library game, recorded from the phone's output, ended in a match report. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    static final String GAME = "com.standin.arena";

    @Rule
    public final Phone phone = new Phone();

    /** The stand-in game, installed as the Play Store would: a launchable app of the game category. */
    void installGame() {
        inc.trilokia.gfxtool.Device.installApp(phone.app, GAME, "Standin Arena", ApplicationInfo.CATEGORY_GAME);
    }

    /** The library's scan adds it, on a worker as the Library tab runs it. */
    void scanLibrary() throws InterruptedException {
        Thread scan = new Thread(() -> TweakViews.syncInstalledGames(phone.app));
        scan.start();
        scan.join();
    }

    @After
    public void newProcess() {
        if (CoreDatabase.instance != null) CoreDatabase.instance.close();
        CoreDatabase.instance = null;
        SchedulerHolder.instance = null;
    }

    /** A paired phone, the intro trial running, the disclosure accepted and pings going to a local port. */
    ServerSocket readyPhone() throws Exception {
        phone.wirelessDebugging("246810");
        phone.pairApp("246810");
        FontResultListener.introStart = System.currentTimeMillis();
        new PanelPrefs(phone.app).prefs.edit().putBoolean("disclosure_accepted", true).commit();
        ServerSocket pinged = new ServerSocket(0);
        new PanelPrefs(phone.app).prefs.edit().putString("ping_target", "127.0.0.1:" + pinged.getLocalPort()).commit();
        phone.app.getSharedPreferences("servers", 0).edit().putString("ping", "127.0.0.1").commit();
        installGame();
        scanLibrary();
        return pinged;
    }

    /** Idles the main thread until the condition holds; session work goes through the phone's shell and takes a while. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    public static String text(android.view.View v) {
        StringBuilder out = new StringBuilder(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "\n" : "");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    ServiceController<GameSessionService> deliver(ServiceController<GameSessionService> service) {
        Intent sent = shadowOf(phone.app).getNextStartedService();
        if (service == null) service = Robolectric.buildService(GameSessionService.class, sent).create();
        service.get().onStartCommand(sent, 0, 1);
        return service;
    }

    @Test
    public void aSessionIsRecordedAndEndsInAMatchReport() throws Exception {
        try (ServerSocket pinged = readyPhone()) {
            GameSessionService.start(phone.app, GAME, true);
            ServiceController<GameSessionService> service = deliver(null);
            until(() -> GAME.equals(GameSessionService.sessionPackage));
            NotificationManager nm = phone.app.getSystemService(NotificationManager.class);
            assertNotNull(shadowOf(nm).getNotification(2201));

            // The game runs on the phone: SurfaceFlinger shows its layer, whose frames are sampled.
            phone.shell.run("am start -n " + GAME + "/.MainActivity");
            SessionRecorder recorder = SessionRecorder.instance;
            until(() -> recorder.frameBuffer.size > 0 && recorder.fpsSamples.size > 0);
            // The shade shows the session's ongoing notification: the game's name over its timer.
            assertTrue(text(shadowOf(nm).getNotification(2201).contentView.apply(phone.app, null)).contains("Standin Arena"));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(90));

            // The quick-settings tile shows the running game; a tap ends the session.
            GameModeTile tile = Robolectric.buildService(GameModeTile.class).create().get();
            tile.onStartListening();
            until(() -> tile.getQsTile().getState() == Tile.STATE_ACTIVE);
            assertEquals("Standin Arena", tile.getQsTile().getSubtitle());
            tile.onClick();
            deliver(service);
            until(() -> shadowOf(nm).getNotification(2202) != null);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Notification report = shadowOf(nm).getNotification(2202);

            // The report holds the phone's 60 Hz frames, its CPU zone and battery temperatures and the
            // local ping; the notification's lines name the battery's.
            SessionReport saved = ActMemory.readReport(new File(phone.app.getFilesDir(), "reports/1.json"));
            assertEquals(60f, saved.frameStats.avgFps, 0.5f);
            assertEquals(48.1f, saved.samples.get(0).cpuLoad, 0.01f);
            assertEquals(31.2f, saved.maxTempC(), 0.01f);
            assertTrue(text(report.contentView.apply(phone.app, null)).contains(phone.app.getString(2132018682, 31)));
            assertEquals("127.0.0.1", saved.pingTarget);
            assertTrue(saved.pingMs[0] >= 0);

            // Its tap opens the report screen, whose chart draws those frames per second.
            Intent open = shadowOf(report.contentIntent).getSavedIntent();
            ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
            until(() -> screen.repository != null);
            assertTrue(text(screen.getWindow().getDecorView()).contains("Standin Arena"));
            assertEquals(60f, screen.repository.series.get(0).maxValue, 0.5f);

            // The report list holds it under the game; the game's card lists the session, whose
            // row (the match card's first, as wide as the screen shows it) opens the report.
            ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
            until(() -> !list.cardViews.isEmpty());
            assertEquals(GAME, list.cardViews.keySet().iterator().next());
            list.cardViews.get(GAME).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            android.view.View row = ((android.view.ViewGroup) ((android.view.ViewGroup) list.cardContainer.getChildAt(1)).getChildAt(0)).getChildAt(0);
            assertTrue(row.getWidth() > 0);
            row.performClick();
            assertEquals(ReportActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            service.destroy();
        }
    }

    @Test
    public void twoRecordedSessionsShowOnTheHomeTab() throws Exception {
        try (ServerSocket pinged = readyPhone()) {
            ServiceController<GameSessionService> service = null;
            for (int round = 0; round < 2; round++) {
                SessionRecorder before = SessionRecorder.instance;
                GameSessionService.start(phone.app, GAME, true);
                service = deliver(service);
                // The session's start is written on a worker, which then starts its recorder.
                until(() -> SessionRecorder.instance != null && SessionRecorder.instance != before);
                GameSessionService.requestEnd(phone.app);
                service = deliver(service);
                until(() -> GameSessionService.sessionPackage == null);
            }
            // The end is written on a worker too: both sessions are done once both have an end.
            long[] played = new long[2];
            until(() -> {
                android.database.Cursor c = CoreDatabase.getInstance(phone.app).getOpenHelper().getReadableDatabase()
                        .query("SELECT COUNT(*), SUM(ended_at - started_at) FROM sessions WHERE ended_at > started_at");
                c.moveToFirst();
                played[0] = c.getLong(0);
                played[1] = c.getLong(1);
                c.close();
                return played[0] == 2;
            });
            service.destroy();

            phone.app.getSharedPreferences(phone.app.getPackageName() + "_preferences", 0).edit()
                    .putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
            new PanelPrefs(phone.app).prefs.edit().putBoolean("backend_step_done", true).commit();
            inc.trilokia.gfxtool.StartDriver driver = new inc.trilokia.gfxtool.StartDriver() {
                @Override
                public void show(android.app.Activity a) {
                }
            };
            driver.launch();
            HomeFragment home = (HomeFragment) ((androidx.fragment.app.FragmentActivity) driver.top())
                    .getSupportFragmentManager().findFragmentById(inc.trilokia.gfxtool.R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            until(() -> home.rightScore == 2);
            // the scoreboard style is chosen in the card sheet, opened with a long press on the hero
            home.rootView.findViewById(inc.trilokia.gfxtool.R.id.hero_toolbar).performLongClick();
            until(() -> home.getChildFragmentManager().findFragmentByTag("home_card") != null);
            ((androidx.fragment.app.DialogFragment) home.getChildFragmentManager().findFragmentByTag("home_card"))
                    .requireView().findViewById(inc.trilokia.gfxtool.R.id.modeScoreboard).performClick();
            // One game, two sessions, and the week's chart holds their play time.
            assertEquals(1, home.leftScore);
            long week = 0;
            for (long day : home.weekUsage) week += day;
            assertEquals(played[1], week);
            // the scoreboard card draws the week and names its best day, today
            android.view.View card = home.scoreboardFrame.getChildAt(0);
            PlayWeekView chart = card.findViewById(inc.trilokia.gfxtool.R.id.popup_github_link);
            assertEquals(week, chart.dayTotals[6]);
            assertEquals(home.getString(inc.trilokia.gfxtool.R.string.home_game_best_today, HomeFragment.formatDuration(phone.app, (int) (week / 60_000L))),
                    ((android.widget.TextView) card.findViewById(inc.trilokia.gfxtool.R.id.popup_apk_read_desc)).getText().toString());
        }
    }

    @Test
    public void autoDetectStartsASessionWhenALibraryGameComesToTheFront() throws Exception {
        FontResultListener.introStart = System.currentTimeMillis();
        installGame();
        scanLibrary();
        new PanelPrefs(phone.app).setSessionAutoDetect(true);
        shadowOf(phone.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), phone.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        GameSessionService.syncWatcher(phone.app);
        ServiceController<GameSessionService> service = deliver(null);

        shadowOf(phone.app.getSystemService(UsageStatsManager.class))
                .addEvent(GAME, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        until(() -> GAME.equals(GameSessionService.sessionPackage));
        service.destroy();
        until(() -> GameSessionService.sessionPackage == null);
    }

    @Test
    public void withoutTrialOrPurchaseOnlyTheGameIsLaunched() {
        installGame();
        GameSessionService.start(phone.app, GAME, true);
        assertNull(shadowOf(phone.app).getNextStartedService());
        assertEquals(GAME, shadowOf(phone.app).getNextStartedActivity().getPackage());
        assertFalse(GameSessionService.running);
    }
}
