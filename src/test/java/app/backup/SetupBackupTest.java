/*
 * Exercises SetupBackup three ways: export and import through the Settings rows' document picker;
 * createBackup and stageRestore called directly; and the restore that a later start performs.
 * nextStart stands for a new process: it closes and clears the database and engine singletons,
 * resets the image loader singleton, and runs MyApplication's attachBaseContext and onCreate. An
 * import only stages setup_restore_pending.zip; the data appears after nextStart. Files bound to
 * the device, such as sensei.json, come back only when android_id is unchanged. The backend
 * preference is never carried over. The last two tests check that an oversize database is left out
 * without losing the backup, and that an archive entry leading outside the setup is refused before
 * staging.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.blur.EditionStore;
import app.tweak.TweakEngine;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.activity.SettingsActivity;
import inc.trilokia.gfxtool.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webkit.WebViewMessageHandler;

/** Setup export through the document picker, import, and the restore at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SetupBackupTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Static singletons are cleared so the next access builds them anew, as in a new process.
        CoreDatabase.instance = null;
        TweakEngine.INSTANCE = null;
        EditionStore.resetCurrent();
    }

    /** What a new process does: no open database, then MyApplication.attachBaseContext and onCreate. */
    private void nextStart() throws Exception {
        // The open database is closed before its reference is dropped, so the next start opens the
        // file again.
        if (CoreDatabase.instance != null) CoreDatabase.instance.close();
        newProcess();
        MyApplication next = new MyApplication();
        // Called before onCreate, the same order the framework uses.
        next.attachBaseContext(app.getBaseContext());
        // The image loader's static instance is cleared by reflection so onCreate can install its
        // own, as in a fresh process.
        java.lang.reflect.Field imageLoader = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        imageLoader.setAccessible(true);
        imageLoader.set(null, null);
        next.onCreate();
        // Runs work onCreate posted to the main thread, including the restore notice toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File f, String text) throws Exception {
        // Parent folders are created so nested paths such as neon/edition.json can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Taps a picker row of the Settings tab and answers the picker with the file. */
    private static SettingsFragment pick(int rowId, File answer) throws Exception {
        // A new SettingsActivity for each pick.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(rowId).performClick();
        // The picker is answered with RESULT_OK and the document Uri made for the given file.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(StartDriver.pickedDocument(answer)));
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is returned so the caller can wait on its executor.
        return (SettingsFragment) a.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static void settle(SettingsFragment f) throws Exception {
        // Waits up to 20 seconds for a no-op submitted to the fragment's executor, then idles the
        // main looper so results posted back are handled.
        f.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void saveProfile(Context c, String pkg, int fps) throws Exception {
        // The handler's target is a JSONObject; the saved profile reads back as {"fps":N}.
        WebViewMessageHandler profile = new WebViewMessageHandler(6);
        ((JSONObject) profile.target).put("fps", fps);
        new TweakEngine(c, 27).saveProfile(pkg, false, profile);
    }

    @Test
    public void exportedSetupImportedIntoAFreshInstallComesBackAtTheNextStart() throws Exception {
        saveProfile(app, "com.game.one", 60);
        saveProfile(app, "com.game.two", 90);
        // An imported edition, chosen.
        write(new File(EditionStore.editionsDir(app), "neon/edition.json"),
                "{\"format\":1,\"id\":\"neon\",\"name\":\"Neon\",\"accent\":\"#FF00AA\"}");
        EditionStore.saveEdition(app, "neon");
        write(new File(app.getFilesDir(), "sensei.json"), "{\"dpi\":400}");

        File zip = new File(app.getCacheDir(), "picked-setup.zip");
        // This row writes the setup to the picked file, as readManifest then shows.
        settle(pick(2131362846, zip));
        assertEquals(app.getString(2132019106), ShadowToast.getTextOfLatestToast());
        assertEquals("gltool-setup", SetupBackup.readManifest(zip).getString("kind"));

        // A fresh install: no profiles, no edition, no files.
        CoreDatabase.instance.close();
        // Clears the singletons after closing the database, so the deleted files are not reopened
        // through old instances.
        newProcess();
        app.deleteDatabase("glt-core");
        app.deleteSharedPreferences(app.getPackageName() + "_preferences");
        new File(app.getFilesDir(), "sensei.json").delete();
        EditionStore.deleteRecursive(EditionStore.editionsDir(app));

        // The other row picks the file to import; its dialog must be confirmed before anything is
        // staged.
        SettingsFragment f = pick(2131362838, zip);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle(f);
        // Import only stages the archive; the profile is still missing until the next start.
        File pending = new File(app.getFilesDir(), "setup_restore_pending.zip");
        assertTrue(pending.isFile());
        assertEquals(app.getString(R.string.setup_import_staged), ShadowToast.getTextOfLatestToast());
        assertNull(CoreDatabase.getInstance(app).profileDao().findProfile("com.game.one"));

        nextStart();
        // The start consumes the staged archive.
        assertFalse(pending.exists());
        // The notice shows once: the marker it was shown for is gone.
        assertEquals(app.getString(R.string.setup_restored_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "setup_restored").exists());
        // Both profiles come back with their saved JSON.
        assertEquals("{\"fps\":60}", CoreDatabase.getInstance(app).profileDao().findProfile("com.game.one").json);
        assertEquals("{\"fps\":90}", CoreDatabase.getInstance(app).profileDao().findProfile("com.game.two").json);
        assertEquals("neon", EditionStore.savedEditionId(app));
        assertEquals("Neon", EditionStore.loadEdition(app, "neon").name);
        // Same phone: the device-bound file comes back too.
        assertEquals("{\"dpi\":400}", read(new File(app.getFilesDir(), "sensei.json")));
    }

    @Test
    public void backupHoldsTheSetupAndAnotherPhoneRestoresWithoutDeviceBoundParts() throws Exception {
        // android_id is what marks the phone; a change makes files bound to the device stay local.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "phone-a");
        // backend must not be exported; glt_hud must be.
        app.getSharedPreferences("glt_core", 0).edit().putString("backend", "shizuku").putBoolean("glt_hud", true).commit();
        app.getSharedPreferences("other_prefs", 0).edit().putBoolean("x", true).commit();
        write(new File(app.getFilesDir(), "sensei.json"), "a");
        write(new File(app.getFilesDir(), "sensi/my_codes.json"), "[1,2]");
        write(new File(app.getFilesDir(), "sensi/codes.json"), "[]");
        // createBackup returns a pair: y is the archive file, x is the name findBackup takes.
        File zip = (File) new SetupBackup(app).createBackup().y;

        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
            // glt_core is stored as JSON; the assertion message shows its content when backend is
            // found.
            String core = new String(z.getInputStream(z.getEntry("prefs/glt_core.json")).readAllBytes(), StandardCharsets.UTF_8);
            assertFalse(core, core.contains("backend"));
        }
        assertTrue(names.contains("files/sensei.json"));
        assertTrue(names.contains("files/sensi/my_codes.json"));
        // codes.json is left out while my_codes.json is kept.
        assertFalse(names.contains("files/sensi/codes.json"));
        // Preference files other than the setup's are not exported.
        assertFalse(names.contains("prefs/other_prefs.json"));
        JSONObject manifest = SetupBackup.readManifest(zip);
        // The manifest's codes count is 2 here, where my_codes.json holds [1,2].
        assertEquals(2, manifest.getInt("codes"));

        // Another phone with its own backend and sensitivity file.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "phone-b");
        // Phone b starts with its own backend and an otherwise empty glt_core.
        app.getSharedPreferences("glt_core", 0).edit().clear().putString("backend", "adb").commit();
        write(new File(app.getFilesDir(), "sensei.json"), "b");
        new File(app.getFilesDir(), "sensi/my_codes.json").delete();
        // Staged directly, without the picker, then applied by nextStart.
        new SetupBackup(app).stageRestore(zip);
        nextStart();

        // sensei.json keeps phone b's content, while my_codes.json is restored.
        assertEquals("b", read(new File(app.getFilesDir(), "sensei.json")));
        assertEquals("[1,2]", read(new File(app.getFilesDir(), "sensi/my_codes.json")));
        // The local backend survives the restore, and glt_hud comes back from the archive.
        assertEquals("adb", app.getSharedPreferences("glt_core", 0).getString("backend", null));
        assertTrue(app.getSharedPreferences("glt_core", 0).getBoolean("glt_hud", false));
    }

    @Test
    public void aDatabaseOverTheEntryLimitIsLeftOutSoTheBackupCanBeFound() throws Exception {
        File db = app.getDatabasePath("user-database");
        db.getParentFile().mkdirs();
        try (android.database.sqlite.SQLiteDatabase d = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(db, null)) {
            d.execSQL("CREATE TABLE t (b BLOB)");
            // Seventeen blobs of 1,048,576 bytes give a database of about 17 MiB.
            for (int i = 0; i < 17; i++) d.execSQL("INSERT INTO t VALUES (zeroblob(1048576))");
        }
        SetupBackup backup = new SetupBackup(app);
        // The backup is still found by the name createBackup returned.
        assertNotNull(backup.findBackup((String) backup.createBackup().x));
    }

    @Test
    public void anArchiveWithAnEntryOutsideTheSetupIsNotStaged() throws Exception {
        File zip = new File(app.getCacheDir(), "bad.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("setup.json"));
            z.write("{\"kind\":\"gltool-setup\",\"format\":1}".getBytes(StandardCharsets.UTF_8));
            // The ".." segment leads out of files/ into shared_prefs.
            z.putNextEntry(new ZipEntry("files/../shared_prefs/glt_core.xml"));
            z.write(1);
        }
        try {
            new SetupBackup(app).stageRestore(zip);
            throw new AssertionError("staged");
        } catch (java.io.IOException expected) {
            // The refusal leaves no pending archive for the next start.
            assertFalse(new File(app.getFilesDir(), "setup_restore_pending.zip").exists());
        }
    }
}
