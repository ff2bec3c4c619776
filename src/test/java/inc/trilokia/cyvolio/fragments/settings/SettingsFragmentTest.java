/*
 * Robolectric tests for the Settings screen. Each test opens SettingsActivity, clicks a row found
 * by its numeric view id, and then checks one of three outcomes: the intent that was started, the
 * dialog that was shown, or what ended up in SharedPreferences and LocaleManager. State that a
 * test needs before the screen reads it is written first, with synchronous commits.
 */
package inc.trilokia.cyvolio.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.LocaleList;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.ads.EditionsUtils;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.activity.SettingsActivity;
import inc.trilokia.gfxtool.activity.SplashActivity;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Settings tab, hosted by SettingsActivity as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * setup() runs the activity through create, start and resume, so its rows are ready to click.
     * Each call builds a new instance, which lets a test reopen the screen to see state stored by
     * an earlier one.
     */
    private SettingsActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
    }

    /**
     * Returns the next activity intent recorded by the application, or null if the click started
     * none. A null makes the callers' getComponent() or getAction() throw. The looper is idled
     * first so work the click posted to the main thread runs before the check.
     */
    private static Intent tap(SettingsActivity a, int rowId) {
        a.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensWhatItNames() {
        SettingsActivity a = open();
        assertEquals(HelpActivity.class.getName(), tap(a, 2131362843).getComponent().getClassName());
        assertEquals(BackendSetupActivity.class.getName(), tap(a, 2131362835).getComponent().getClassName());
        assertEquals(DisclosureActivity.class.getName(), tap(a, 2131362839).getComponent().getClassName());
        assertEquals(EditionsActivity.class.getName(), tap(a, 2131362837).getComponent().getClassName());
        assertEquals(OpenSourceActivity.class.getName(), tap(a, 2131362845).getComponent().getClassName());
        // Only the action of these two rows is checked, not where they point.
        assertEquals(Intent.ACTION_VIEW, tap(a, 2131362849).getAction());
        assertEquals(Intent.ACTION_VIEW, tap(a, 2131362857).getAction());
        // The notification-settings intent must carry this app's package name as the APP_PACKAGE
        // extra.
        Intent notifications = tap(a, 2131362847);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals(a.getPackageName(), notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, tap(a, 2131362846).getAction());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, tap(a, 2131362838).getAction());
        // Remove ads opens the upgrade sheet.
        tap(a, 2131362842);
        // The upgrade sheet is a fragment found by tag rather than an activity, so tap's return
        // value is ignored here.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(EditionsUtils.TAG) instanceof EditionsUtils);
    }

    @Test
    public void languageRowStoresAndAppliesTheChoiceMatchedByLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        LocaleManager lm = app.getSystemService(LocaleManager.class);
        // The application locale is set before the screen opens so the language dialog can
        // preselect from it.
        lm.setApplicationLocales(LocaleList.forLanguageTags("pt-BR"));
        SettingsActivity a = open();
        a.findViewById(2131362844).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // "pt-BR" checks the supported "pt" (item 8: item 0 is the system language).
        assertEquals(8, list.getCheckedItemPosition());

        // Clicking item 9 must store "ru" both in the glt_language file under "tag" and as the
        // application locale.
        list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
        assertEquals("ru", app.getSharedPreferences("glt_language", 0).getString("tag", null));
        assertEquals("ru", lm.getApplicationLocales().toLanguageTags());

        // A new activity is opened to show the dialog again. Item 0 stores an empty tag and clears
        // the application locales.
        open().findViewById(2131362844).performClick();
        list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("", app.getSharedPreferences("glt_language", 0).getString("tag", null));
        assertTrue(lm.getApplicationLocales().isEmpty());
    }

    @Test
    public void companionAccessRowShowsWhileAnAppIsAllowedAndTakesTheAccessBack() {
        Context app = RuntimeEnvironment.getApplication();
        // With no "allowed" set stored, the row stays hidden.
        assertEquals(android.view.View.GONE, open().findViewById(2131362848).getVisibility());
        // commit() writes synchronously, so the activity opened next sees the allowed package.
        app.getSharedPreferences("glt_pgt_access", 0).edit()
                .putStringSet("allowed", java.util.Collections.singleton("inc.trilokia.gfxtool.free")).commit();
        SettingsActivity a = open();
        android.view.View row = a.findViewById(2131362848);
        assertEquals(android.view.View.VISIBLE, row.getVisibility());
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The "allowed" key must be removed entirely, not left as an empty set, since the lookup
        // returns the null default.
        assertTrue(app.getSharedPreferences("glt_pgt_access", 0).getStringSet("allowed", null) == null);
        // The same row view hides after confirming, without reopening the screen.
        assertEquals(android.view.View.GONE, row.getVisibility());
    }

    @Test
    public void resetClearsEveryPreferenceFileAndStartsAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("glt_tour", 0).edit().putBoolean("tips_on", false).commit();
        // The default preferences file is named after the package with "_preferences" appended.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("APP_EDITION", "acid").commit();
        SettingsActivity a = open();
        a.findViewById(2131362850).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment f = (SettingsFragment) a.getSupportFragmentManager().findFragmentById(inc.trilokia.gfxtool.R.id.settings_fragment);
        // Waits up to 20 seconds for an empty task on the fragment's executor; the test relies on
        // it finishing after the reset's background work. A timeout throws and fails the test.
        f.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // Idling again runs anything the reset posted back to the main thread, such as the
        // restart.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getSharedPreferences("glt_tour", 0).getAll().isEmpty());
        SharedPreferences main = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        assertTrue(main.getAll().isEmpty());
        // After the reset, the app must start again at SplashActivity.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}
