/*
 * Writes a recorded game session as JSON under files/benchmarks, opens TagActivity on its id and
 * checks how the recorded settings map onto the game's entry in the bundled database. The rows can
 * all be refilled from the tier stored in glt_ext_optimizer, or changed one at a time. Saving
 * writes the chosen values and the database game id back into the same file. ContributeActivity
 * then reads that file to build its example. An id naming no session, or a path leading out of the
 * directory, finishes the screen with nothing loaded.
 */
package inc.trilokia.cyvolio.ext.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import inc.trilokia.gfxtool.FreshProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Phone;

/** A recorded benchmark session is tagged with the game's settings, then offered as the contribution example. */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Writes benchmarks/run-1.json as the benchmark extension records a two-minute game session. */
    File recordSession() throws Exception {
        File dir = new File(app.getFilesDir(), "benchmarks");
        dir.mkdirs();
        File file = new File(dir, "run-1.json");
        // frames holds the numbers the contribution later reports, such as avgFps 58.2.
        JSONObject frames = new JSONObject().put("activeSeconds", 120).put("avgFps", 58.2).put("low1Fps", 41);
        Files.write(file.toPath(), new JSONObject().put("id", "run-1").put("kind", "game").put("package", "com.tencent.ig")
                .put("label", "PUBG MOBILE").put("profile", "{}").put("refreshHz", 60).put("frames", frames)
                .put("settings", new JSONObject().put("Graphics", "Smooth").put("Frame rate", "Turbo"))
                .put("settingsOrder", new org.json.JSONArray().put("Graphics").put("Frame rate"))
                .toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String value(LinearLayout rows, int i) {
        // Reads the value view inside the i-th row of the tag list.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void taggingASessionSavesItsSettingsForTheContribution() throws Exception {
        File file = recordSession();
        // Stores tier HIGH, which the default-level fill reads when it chooses HD and Ultra.
        app.getSharedPreferences("glt_ext_optimizer", 0).edit().putString("tier", "HIGH").commit();
        TagActivity tag = Robolectric.buildActivity(TagActivity.class,
                new Intent(app, TagActivity.class).putExtra("id", "run-1")).setup().get();
        // Waits for the background load; tweakInfo is set once the session and its database entry
        // are read.
        Phone.await(() -> tag.tweakInfo != null);

        // The game's two settings from the bundled database; a recorded value that is none of the
        // choices shows as missing.
        assertEquals(2, tag.tagList.getChildCount());
        assertEquals("Smooth", value(tag.tagList, 0));
        assertEquals(tag.getString(R.string.tag_missing), value(tag.tagList, 1));
        // The device's tier at the default level 2 fills both.
        tag.findViewById(R.id.add_into_booker).performClick();
        assertEquals("HD", value(tag.tagList, 0));
        assertEquals("Ultra", value(tag.tagList, 1));
        // A row's dialog picks another choice.
        tag.tagList.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        assertEquals("Extreme", value(tag.tagList, 1));

        tag.saveButton.performClick();
        // Saving finishes the activity, so the file is read only after isFinishing turns true.
        Phone.await(tag::isFinishing);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("pubgm", saved.getString("dbGame"));
        // The saved settings keep the recorded key order and hold the chosen values in place of
        // the recorded ones.
        assertEquals("{\"Graphics\":\"HD\",\"Frame rate\":\"Extreme\"}", saved.getJSONObject("settings").toString());
        // Tagging leaves contributed false.
        assertFalse(saved.getBoolean("contributed"));

        // The contribute screen shows the tagged session as the example it would send.
        ContributeActivity contribute = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        TextView info = contribute.findViewById(R.id.info_text);
        // The example text is filled in asynchronously; an empty view means it is not ready yet.
        Phone.await(() -> info.getText().length() > 0);
        JSONObject example = new JSONObject(info.getText().toString());
        // game carries the saved dbGame, and numbers carries the frames' avgFps.
        assertEquals("pubgm", example.getString("game"));
        assertEquals("Extreme", example.getJSONObject("settings").getString("Frame rate"));
        assertEquals(58.2, example.getJSONObject("numbers").getDouble("avgFps"), 0.01);
    }

    @Test
    public void aSessionThatIsNoGameOrNotThereClosesTheScreen() throws Exception {
        // run-2 has no file, and ../prefs points outside benchmarks; both must finish with
        // tweakInfo still unset.
        for (String id : new String[]{"run-2", "../prefs"}) {
            TagActivity tag = Robolectric.buildActivity(TagActivity.class,
                    new Intent(app, TagActivity.class).putExtra("id", id)).setup().get();
            Phone.await(tag::isFinishing);
            assertTrue(tag.tweakInfo == null);
        }
    }
}
