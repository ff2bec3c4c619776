/*
 * Exercises the editions screen, started with the intent the program sends. It checks the listed
 * editions, that a free pick themes later screens and that a locked pick is refused. It checks the
 * gate that resolves a locked or old id to another edition until payment. It round-trips a
 * .gltheme pack through export, a wiped install and import, and checks that broken packs are
 * refused. open() and settle() drain the screen's executor and the main looper, then lay the grid
 * out so rows have view holders. pickFile() answers the import button's document picker with a
 * file, and pay() sets the preference flag the gate reads.
 */
package inc.trilokia.gfxtool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.EditionsUtils;
import app.badge.PatternDrawable;
import app.badge.ThemeHelper;
import app.blur.Edition;
import app.blur.EditionStore;
import app.trial.TrialUtils;
import app.util4.FontResultListener;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The editions screen as Settings and Home start it: list, pick, gate, .gltheme export and import. */
@RunWith(RobolectricTestRunner.class)
public class EditionsActivityTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so settle() can re-read the live activity and a test can tear the screen down before
     * simulating a fresh install.
     */
    private ActivityController<EditionsActivity> controller;

    /** Starts the screen with the intent the program sends and lets its list load. */
    private EditionsActivity open() throws Exception {
        controller = Robolectric.buildActivity(EditionsActivity.class, new Intent(app, EditionsActivity.class)).setup();
        return settle();
    }

    /** Waits for the screen's worker, runs what it posted and lays the grid out. */
    private EditionsActivity settle() throws Exception {
        // Repeats the wait-then-idle cycle three times, so work the main thread hands back to the
        // worker after one round is also finished.
        for (int i = 0; i < 3; i++) {
            EditionsActivity a = controller.get();
            // Blocks until the empty task has run. The executor is skipped once shut down, where
            // submit would throw RejectedExecutionException.
            if (!a.executor.isShutdown()) a.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without an explicit measure and layout the RecyclerView binds no rows, and row() would
        // get a null holder.
        View grid = controller.get().findViewById(R.id.themeGrid);
        // An exact 480 px width and an unspecified height let the grid grow to fit its rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        // Callers reassign their reference from this result after actions that may recreate the
        // screen.
        return controller.get();
    }

    private static List<String> ids(EditionsActivity a) {
        List<String> ids = new ArrayList<>();
        // Adapter items are typed Object, so each is cast to Edition for its id.
        for (Object e : a.editionAdapter.items) ids.add(((Edition) e).id);
        return ids;
    }

    private static View row(EditionsActivity a, String id) {
        RecyclerView grid = a.findViewById(R.id.themeGrid);
        // Relies on settle()'s layout; an id not in the list gives index -1, a null holder and a
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(ids(a).indexOf(id)).itemView;
    }

    private static String patternOf(Activity a) {
        LayerDrawable bg = (LayerDrawable) a.getWindow().getDecorView().getBackground();
        // Layer 1 of the window background is the pattern drawable, and its style identifies the
        // edition's pattern, e.g. "circuit" for gltool and "hex" for acid.
        return ((PatternDrawable) bg.getDrawable(1)).spec.style;
    }

    private String saved() {
        return TrialUtils.getDefaultPreferences(app).getString("APP_EDITION", null);
    }

    private void pay() {
        // The "unlocked" flag is what the gate treats as paid; theGateFallsBackToGltoolUntilPaid
        // shows the switch.
        FontResultListener.getPrefs(app).edit().putBoolean("unlocked", true).commit();
    }

    /** Picks a file in the system picker that the import button opened. */
    private void pickFile(EditionsActivity a, File file) throws Exception {
        a.findViewById(R.id.btnImportFont).performClick();
        // The picker is started for a result, so it is taken from the started-for-result queue and
        // answered with a file URI, as a real pick would be.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    private File resource(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (InputStream in = getClass().getResourceAsStream("/editions/" + name)) {
            // Fixtures come from the classpath folder /editions; REPLACE_EXISTING allows the same
            // name to be copied again.
            Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /** A pack holding only the given edition.json. */
    private File pack(String json) throws Exception {
        // A temp name keeps several packs in one test from overwriting each other.
        File f = File.createTempFile("pack", ".gltheme", app.getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("edition.json"));
            // getBytes uses the platform charset, which is enough for the ASCII JSON passed here.
            zip.write(json.getBytes());
        }
        return f;
    }

    @Test
    public void listsEditionsAndAFreePickThemesTheScreensThatFollow() throws Exception {
        EditionsActivity a = open();
        List<String> ids = ids(a);
        // On a fresh state only the 14 built-in editions are listed, with gltool first and active.
        assertEquals(14, ids.size());
        assertEquals("gltool", ids.get(0));
        assertEquals("circuit", patternOf(a));
        int gltoolPrimary = ThemeHelper.resolveColorAttr(a, R.attr.colorPrimary);

        // acid is a free edition, so the click saves it without a prompt.
        row(a, "acid").performClick();
        a = settle();
        assertEquals("acid", saved());
        assertEquals("acid", EditionStore.currentEdition(a).id);

        // The rig card, started from this screen, is drawn in the picked edition.
        a.findViewById(R.id.btnSavePreview).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RigCardActivity.class.getName(), next.getComponent().getClassName());
        // Building the rig card from the intent that was actually started shows the pick carries
        // over to the next screen.
        RigCardActivity rig = Robolectric.buildActivity(RigCardActivity.class, next).setup().get();
        assertEquals("hex", patternOf(rig));
        assertNotEquals(gltoolPrimary, ThemeHelper.resolveColorAttr(rig, R.attr.colorPrimary));

        // the theme mode buttons switch dark to light and back
        assertTrue(ThemeHelper.isDarkTheme(app));
        // Re-settled before each click because switching mode may recreate the activity, and the
        // button must come from the live one.
        settle().findViewById(R.id.btnLight).performClick();
        assertFalse(ThemeHelper.isDarkTheme(app));
        settle().findViewById(R.id.btnDark).performClick();
        assertTrue(ThemeHelper.isDarkTheme(app));
    }

    @Test
    public void aLockedEditionIsRefusedWithTheUpgradePrompt() throws Exception {
        EditionsActivity a = open();
        row(a, "gunmetal").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The upgrade prompt is a fragment tagged EditionsUtils.TAG; the refusal leaves nothing
        // saved and gltool current.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(EditionsUtils.TAG));
        assertNull(saved());
        assertEquals("gltool", EditionStore.currentEdition(a).id);
    }

    @Test
    public void theGateFallsBackToGltoolUntilPaid() throws Exception {
        Edition gunmetal = EditionStore.loadEdition(app, "gunmetal");
        Edition acid = EditionStore.loadEdition(app, "acid");
        // The locked id is still written, but resolution yields gltool while unpaid.
        EditionStore.saveEdition(app, "gunmetal");
        assertEquals("gltool", EditionStore.resolveEditionId(app));
        assertTrue(EditionsActivity.isGatedEdition(app, gunmetal));
        assertFalse(EditionsActivity.isGatedEdition(app, acid));
        // an old brand id is read as its edition and written back
        EditionStore.saveEdition(app, "razer");
        assertEquals("acid", EditionStore.resolveEditionId(app));
        assertEquals("acid", saved());

        pay();
        EditionStore.saveEdition(app, "gunmetal");
        assertEquals("gunmetal", EditionStore.resolveEditionId(app));
        assertFalse(EditionsActivity.isGatedEdition(app, gunmetal));
    }

    @Test
    public void anExportedEditionComesBackOnAFreshInstall() throws Exception {
        pay();
        EditionsActivity a = open();
        // Importing saves the pack's id and installs it under editionsDir/terminal, where the
        // current edition is loaded from.
        pickFile(a, resource("terminal.gltheme"));
        assertEquals("terminal", saved());
        a = settle();
        assertTrue(ids(a).contains("terminal"));
        assertEquals(new File(EditionStore.editionsDir(app), "terminal").getPath(),
                EditionStore.currentEdition(a).dir.getPath());

        // long press, "export": a .gltheme goes to the share sheet
        row(a, "terminal").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item id 1 is the menu's export entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        a = settle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject uses the display name, while the pack file under cache/share is named after
        // the id.
        assertEquals("Terminal.gltheme", send.getStringExtra(Intent.EXTRA_SUBJECT));
        File pack = new File(new File(app.getCacheDir(), "share"), "terminal.gltheme");
        try (ZipFile zip = new ZipFile(pack)) {
            assertNotNull(zip.getEntry("edition.json"));
            assertNotNull(zip.getEntry("tile.png"));
            // extra.png is left out of the export; the pack carries only edition.json and
            // tile.png.
            assertNull(zip.getEntry("extra.png"));
        }
        // Copied beside, not inside, the editions directory, so the wipe below leaves it in place.
        File kept = new File(app.getFilesDir().getParentFile(), "kept.gltheme");
        Files.copy(pack.toPath(), kept.toPath());

        // a fresh install: no editions, no settings
        controller.pause().stop().destroy();
        EditionStore.deleteRecursive(EditionStore.editionsDir(app));
        TrialUtils.getDefaultPreferences(app).edit().clear().commit();
        EditionStore.resetCurrent();
        pay();
        a = open();
        assertFalse(ids(a).contains("terminal"));
        pickFile(a, kept);
        Edition back = EditionStore.currentEdition(settle());
        assertEquals("terminal", back.id);
        assertEquals("Terminal", back.name);
        // Colours from edition.json come back as ARGB ints, e.g. 0xFF18FF6A for the accent.
        assertEquals(0xFF18FF6A, back.accent);
        assertEquals(0xFF000000, back.darkSurfaces.background);
        assertEquals("tile.png", back.pattern.style);
        assertTrue(new File(back.dir, "tile.png").isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Terminal"));
    }

    @Test
    public void brokenFilesAreRefusedWithTheirError() throws Exception {
        pay();
        EditionsActivity a = open();
        File notZip = new File(app.getCacheDir(), "broken.gltheme");
        Files.write(notZip.toPath(), "not a pack".getBytes());
        pickFile(a, notZip);
        // A file that is not a zip is reported as empty; the toast text doubles as the failure
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("the file is empty"));

        pickFile(a, pack("{\"format\":1,\"id\":\"plain\",\"name\":\"Plain\"}"));
        // A pack without an accent is refused by name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("accent is missing"));

        pickFile(a, pack("{\"format\":1,\"id\":\"acid\",\"name\":\"Acid\",\"accent\":\"#44D62C\"}"));
        // An id that matches a built-in edition is refused rather than overriding it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("is the id of a built-in edition"));
        // None of the three refused files installed anything or changed the saved edition.
        assertEquals(0, EditionStore.editionsDir(app).list().length);
        assertNull(saved());
    }
}
