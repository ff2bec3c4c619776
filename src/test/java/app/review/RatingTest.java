/*
 * Drives the main screen with the review-ask counters already past use (4 events, first seen 3
 * days ago) and waits for the rating dialog. It then selects five stars with key presses, taps the
 * positive button, and checks the stored rating and the store intent. find walks the dialog's
 * views to locate the rating bar.
 */
package app.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rating ask on the main screen after enough use; five stars go to the store's review (here its listing). */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Depth-first over the children in order; returns the first RatingBar found, or null when the
     * tree has none.
     */
    private static RatingBar find(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void afterEnoughUseFiveStarsOpenTheStore() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Points the update check at a local port with no server, so it ends at once instead of
        // waiting on a network.
        app.getSharedPreferences("servers", 0).edit().putString("update", "http://127.0.0.1:9/none").commit();
        app.getSharedPreferences("inc.trilokia.gfxtool_preferences", 0).edit().putBoolean("IS_WHATS_NEW", false).commit();
        SharedPreferences ask = app.getSharedPreferences("kit_review_ask", 0);
        // The use already recorded: 4 events and a first sighting three days back. The test
        // expects this to be enough for exactly one ask on this start.
        ask.edit().putInt("events", 4).putLong("first_seen", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 400 times at 25 ms each (about 10 s), idling the main looper each round,
        // because the dialog can be posted from background work.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Showing the dialog counts one ask.
        assertEquals(1, ask.getInt("asks", 0));
        RatingBar stars = find(dialog.getWindow().getDecorView());
        // Five DPAD-right presses raise the bar to five stars, which the stored rating checked
        // below confirms.
        for (int i = 0; i < 5; i++) {
            stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // With five stars chosen, the positive button's label changes to this string resource.
        assertEquals(activity.getString(2132018019), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = null;
        // The same 400 × 25 ms polling, now waiting for the store activity to be started after the
        // click.
        for (int i = 0; i < 400 && store == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            store = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(5, ask.getInt("rating", 0));
        assertEquals("market://details?id=inc.trilokia.gfxtool", store.getDataString());
        // The intent opens the app's own details page and is aimed at the store app's package.
        assertTrue("com.android.vending".equals(store.getPackage()));
    }
}
