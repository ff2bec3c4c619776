/*
 * Opens the licences screen, whose list sits in an AlertDialog, and checks it against the raw
 * aboutlibraries JSON resource. The row count must equal the JSON's "libraries" array length, and
 * the titles must be in ascending collation order. The Material Components row must show its
 * version and licence. A click on that row must start an activity whose data is the Apache licence
 * page.
 */
package inc.trilokia.publishly.kit.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import inc.trilokia.gfxtool.FreshProcess;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The licences screen lists every library of the raw aboutlibraries resource; a tap opens its licence. */
@RunWith(RobolectricTestRunner.class)
public class OpenSourceActivityTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void listsTheBundledLibrariesAndOpensALicence() throws Exception {
        OpenSourceActivity activity = Robolectric.buildActivity(OpenSourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenSourceActivity.class)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list is nested somewhere inside the dialog's layout, so the decor view is searched
        // rather than read at a fixed position.
        ListView list = findList(dialog.getWindow().getDecorView());

        InputStream raw = activity.getResources().openRawResource(activity.getResources()
                .getIdentifier("aboutlibraries", "raw", activity.getPackageName()));
        // One row per JSON entry is expected, so the adapter may neither drop nor merge entries.
        int bundled = new JSONObject(new String(raw.readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("libraries").length();
        assertEquals(bundled, list.getAdapter().getCount());
        Collator collator = Collator.getInstance(Locale.getDefault());
        // PRIMARY strength ignores case and accents, so "apache" and "Apache" compare equal, and
        // the check's <= 0 lets equal neighbours pass.
        collator.setStrength(Collator.PRIMARY);
        int material = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
            if (i > 0) {
                // A null convertView makes the adapter build a fresh row for the previous index
                // instead of reusing the current one.
                String before = ((TextView) ((ViewGroup) list.getAdapter().getView(i - 1, null, list)).getChildAt(0)).getText().toString();
                assertTrue(before + " before " + name, collator.compare(before, name) <= 0);
            }
            if (name.equals("Material Components for Android")) {
                material = i;
                // The second child joins version and licence name with two spaces, a middle dot
                // and two spaces.
                assertEquals("1.12.0  \u00b7  Apache License 2.0", ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
            }
        }
        // The click uses the position the loop recorded for the Material row.
        list.performItemClick(null, material, material);
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The search is depth-first and pre-order, returning the first ListView met, or null when the
     * tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
