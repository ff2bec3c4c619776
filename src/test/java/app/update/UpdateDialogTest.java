/*
 * Each test points the servers preference's update URL at one JSON file served by LocalServer from
 * src/test/resources/update. It then builds MainActivity and inspects the single dialog that
 * appears. A forced newer version gives a non-cancelable AlertDialog whose positive button opens
 * the update page while the dialog stays up. A plain newer version gives a cancelable dialog
 * showing its notes. The installed version gives a different dialog that one of its views closes.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.kit.SDENativeLoader;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.LocalServer;

/** The main screen's update check against the served update file: forced, plain, and none. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private LocalServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The update check needs INTERNET, so the grant is made before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Clears the static cached flag so a value from an earlier test cannot carry over.
        SDENativeLoader.cachedFlag = null;
        server = new LocalServer(new File("src/test/resources/update"));
    }

    @After
    public void stop() {
        server.close();
    }

    /** Opens the main screen with the update file at {@code file} and waits for the first dialog. */
    private Dialog open(String file) throws Exception {
        // commit writes synchronously, so the URL is stored before MainActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", 0).edit()
                .putString("update", server.url() + "/" + file).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 400 times at 25 ms, about ten seconds. Each round idles the main looper so
        // the background fetch can post its dialog.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one dialog must be shown, so a timed-out poll or an extra dialog fails here.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aForcedNewerVersionBlocksWithItsNotesAndOpensItsPage() throws Exception {
        AlertDialog dialog = (AlertDialog) open("forced-newer.json");
        assertEquals(activity.getString(R.string.update_available_title), text(dialog, androidx.appcompat.R.id.alertTitle));
        // The message is the formatted template, a blank line, then the two lines of release notes
        // from the served file.
        assertEquals(activity.getString(R.string.update_available_message, activity.getString(R.string.app_name))
                + "\n\nFaster start\nFixes", text(dialog, android.R.id.message));
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button starts a view intent for the file's page URL, yet the dialog stays showing,
        // so a forced update cannot be passed by.
        assertEquals("https://app.example/get", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aPlainNewerVersionIsOfferedAndCanBeLeft() throws Exception {
        AlertDialog dialog = (AlertDialog) open("newer.json");
        assertEquals(activity.getString(R.string.update_dialog_title), text(dialog, androidx.appcompat.R.id.alertTitle));
        // A plain update's message is just its release notes.
        assertEquals("Faster start", text(dialog, android.R.id.message));
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void theInstalledVersionShowsNoUpdateButWhatsNew() throws Exception {
        Dialog dialog = open("same.json");
        // Compares the dialog's text view with a string resource, then clicks another of its
        // views, which must close it.
        assertEquals(activity.getString(2132018561), text(dialog, R.id.v2131363078));
        dialog.findViewById(R.id.v2131363086).performClick();
        assertFalse(dialog.isShowing());
    }
}
