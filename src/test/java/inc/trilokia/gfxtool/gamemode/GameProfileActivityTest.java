package inc.trilokia.gfxtool.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.cyvolio.settings.TaskHolder;
import app.sensei.ActMemory;
import app.session.SessionReport;
import app.tweak.TweakEngine;
import app.tweak.TweakRegistry;

import inc.trilokia.gfxtool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Phone;
import webkit.WebViewMessageHandler;

/** The disclosure and the profile editor, with wireless ADB live on the stand-in phone. */
@RunWith(RobolectricTestRunner.class)
public class GameProfileActivityTest {
    @Rule
    public final Phone phone = new Phone();
    private final Application app = phone.app;

    /** Installs a game on the phone, as the store does. */
    public static void installGame(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens a profile as the library does and waits until its rows are built from the store. */
    GameProfileActivity openProfile(String pkg) throws Exception {
        GameProfileActivity screen = Robolectric.buildActivity(GameProfileActivity.class,
                new Intent(app, GameProfileActivity.class).putExtra("package", pkg)).setup().get();
        Phone.await(() -> screen.savedState != null);
        return screen;
    }

    /** Taps Apply and waits for the save (and apply) to finish. */
    static void apply(GameProfileActivity screen) throws Exception {
        screen.findViewById(R.id.apply).performClick();
        Phone.await(() -> screen.applyButton.isEnabled());
    }

    /** Runs store work on a worker thread, as the app does (Room refuses the main thread). */
    public static <T> T offMain(java.util.concurrent.Callable<T> work) throws Exception {
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            java.util.concurrent.Future<T> result = worker.submit(work);
            for (int i = 0; i < 6 && !result.isDone(); i++) {
                Phone.await(() -> true);
                try {
                    Phone.await(result::isDone);
                } catch (AssertionError slow) {
                    // A loaded machine: keep idling the main thread a while longer.
                }
            }
            return result.get();
        } finally {
            worker.shutdown();
        }
    }

    String shell(String command) {
        return phone.shell.run(command).output.trim();
    }

    @Test
    public void profileEditedSavedAppliedThroughTheBackendAndRevertedFromTheDisclosure() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        installGame(app, "com.example.racer");
        phone.shell.run("settings put global private_dns_mode opportunistic");

        DisclosureActivity disclosure = Robolectric.buildActivity(DisclosureActivity.class,
                new Intent(app, DisclosureActivity.class)).setup().get();
        LinearLayout rows = disclosure.findViewById(R.id.list);
        assertEquals(TweakRegistry.getAll().size(), rows.getChildCount());
        assertEquals(13, rows.getChildCount());
        // A row opens on a tap to show what the tweak does.
        rows.getChildAt(0).findViewById(R.id.row).performClick();
        assertEquals(android.view.View.VISIBLE, rows.getChildAt(0).findViewById(R.id.glt_row_panel).getVisibility());
        assertEquals(disclosure.getString(R.string.disclosure_summary_empty), disclosure.summaryView.getText().toString());
        disclosure.findViewById(R.id.play).performClick();
        assertTrue(app.getSharedPreferences("glt_core", 0).getBoolean("disclosure_accepted", false));

        // The all-apps profile: private DNS on.
        GameProfileActivity all = openProfile("*");
        all.tweakSwitches.get("dns").setChecked(true);
        apply(all);
        // The game follows it.
        GameProfileActivity game = openProfile("com.example.racer");
        assertTrue(game.masterSwitch.isChecked());
        apply(game);

        // A game session applies the game's effective profile through the backend.
        String pkg = "com.example.racer";
        TaskHolder th = offMain(() -> TweakEngine.getInstance(app).applyTweaks(pkg,
                new TweakEngine(app, 27).buildEffectiveProfile(pkg), 1, false));
        // The default's background kill and private DNS.
        assertEquals(2, th.countActive());
        assertEquals("hostname", shell("settings get global private_dns_mode"));
        assertEquals("one.one.one.one", shell("settings get global private_dns_specifier"));

        // The disclosure lists the record; revert all restores what stood before.
        disclosure = Robolectric.buildActivity(DisclosureActivity.class, new Intent(app, DisclosureActivity.class)).setup().get();
        assertTrue(disclosure.summaryView.getText().toString().contains(disclosure.getString(R.string.disclosure_summary_row,
                disclosure.getString(R.string.tweak_private_dns_title), pkg)));
        disclosure.acceptButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DisclosureActivity shown = disclosure;
        Phone.await(() -> shown.summaryView.getText().toString().equals(shown.getString(R.string.disclosure_summary_empty)));
        assertEquals("opportunistic", shell("settings get global private_dns_mode"));
        assertEquals("null", shell("settings get global private_dns_specifier"));
        assertFalse(disclosure.acceptButton.isEnabled());

        // Reopened, the all-apps profile shows what was saved.
        assertTrue(openProfile("*").tweakSwitches.get("dns").isChecked());
    }

    @Test
    public void aFourthGameWithItsOwnProfileMeetsTheProfilesGate() throws Exception {
        TweakEngine store = new TweakEngine(app, 27);
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c"}) {
            assertTrue(offMain(() -> store.saveProfile(pkg, false, WebViewMessageHandler.fromJson("{}"))));
        }
        installGame(app, "com.example.d");
        GameProfileActivity fourth = openProfile("com.example.d");
        assertFalse(fourth.unlocked);
        fourth.masterSwitch.setChecked(false);
        fourth.findViewById(R.id.apply).performClick();
        // Turning its own profile on asks for the upgrade; the game keeps following the default.
        assertTrue(fourth.masterSwitch.isChecked());
        assertTrue(offMain(() -> store.loadProfile("com.example.d").useGlobal));
        // A game that already has its own profile keeps it; the fourth is stored following the default.
        assertTrue(offMain(() -> store.hasOwnProfile("com.example.b")));
        assertFalse(offMain(() -> store.saveProfile("com.example.d", false, WebViewMessageHandler.fromJson("{}"))));
        assertTrue(offMain(() -> store.loadProfile("com.example.d").useGlobal));
    }

    @Test
    public void aGamesReportsPastTheFreeLimitShowAsALockedCountRow() throws Exception {
        // The game's one report is older than ten of another game: a free install lists none of it.
        ActMemory reports = new ActMemory(app, 1);
        for (int i = 0; i <= 10; i++) {
            SessionReport r = new SessionReport();
            r.sessionId = i + 1;
            r.packageName = i == 0 ? "com.example.a" : "com.example.b";
            reports.saveReport(r);
            assertTrue(new java.io.File(reports.file, r.sessionId + ".json").setLastModified(1_000_000_000L * (i + 1)));
        }
        installGame(app, "com.example.a");
        GameProfileActivity screen = openProfile("com.example.a");
        Phone.await(() -> screen.findViewById(R.id.list_title) != null);
        assertEquals(app.getResources().getQuantityString(R.plurals.report_more_sessions, 1, 1),
                ((android.widget.TextView) screen.findViewById(R.id.list_title)).getText().toString());
    }
}
