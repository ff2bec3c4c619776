/*
 * Opens the help screen and shows the support sheet of a given kind. It taps option rows and
 * checks the intents they start or the preferences they write. show adds the sheet and returns its
 * view. tapOption clicks one row of the options list and returns the next started activity, or
 * null when nothing started.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support sheet's options start the intents they name. */
@RunWith(RobolectricTestRunner.class)
public class SupportSheetTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Built when the test instance is created, so each test method gets its own help screen.
     */
    private final HelpActivity host = Robolectric.buildActivity(HelpActivity.class).setup().get();

    private View show(int kind) {
        // Idling first finishes work queued by the activity's setup before the sheet is added.
        shadowOf(Looper.getMainLooper()).idle();
        SupportSheet.show(host.getSupportFragmentManager(), kind);
        // Runs the show transaction now, so the fragment and its view exist when it is looked up
        // by tag.
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentByTag("SupportSheet").getView();
    }

    /** Taps option row {@code row} of a new sheet of {@code kind} and returns what it started. */
    private Intent tapOption(int kind, int row) {
        ((ViewGroup) show(kind).findViewById(R.id.supportOptions)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns and consumes the next started activity. It is null when the tap started nothing,
        // which several checks below rely on.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void contactShareAndRateOptionsStartWhatTheyName() {
        // contact: mail, mail with the device details, then the community card's link
        Intent mail = tapOption(4, 0);
        // Kind 4, row 0: plain mail, a SENDTO with a mailto address and no body text.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@support.example", mail.getDataString());
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        // Row 1 is the same mail, with device details in the body.
        assertTrue(tapOption(4, 1).getStringExtra(Intent.EXTRA_TEXT).contains("Android"));
        // Row 2 starts nothing. Instead it shows the community card and hides the options row
        // inside the same sheet.
        assertNull(tapOption(4, 2));
        View sheet = host.getSupportFragmentManager().findFragmentByTag("SupportSheet").getView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.supportCommunity).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.supportOptionsRow).getVisibility());
        // The card's secondary button opens the community link.
        sheet.findViewById(R.id.supportSecondary).performClick();
        assertEquals("https://t.me/examplecommunity", shadowOf(host).getNextStartedActivity().getDataString());

        // share: the app's store link through the chooser, then the spec card
        Intent share = tapOption(3, 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The message argument prints the real text if the link is missing.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=inc.trilokia.gfxtool"));
        // Share row 2 opens the rig card screen by explicit component.
        assertEquals(RigCardActivity.class.getName(), tapOption(3, 2).getComponent().getClassName());

        // rate reminder: "don't show again" is kept; rating opens the store page
        assertNull(tapOption(2, 1));
        assertTrue(host.getSharedPreferences("APP_REVIEW", 0).getBoolean("APP_REVIEW_DONT_SHOW_AGAIN", false));
        // Kind 1's secondary button opens the app's store page.
        show(1).findViewById(R.id.supportSecondary).performClick();
        assertEquals("market://details?id=inc.trilokia.gfxtool", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
