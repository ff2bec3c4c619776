/*
 * Robolectric tests of HelpActivity, each starting from a fresh activity built by open() and
 * driven by clicks on its views. After a tap, next() reports where it led: the next started
 * activity's class, or the action and data of an implicit intent, or the "kind" argument of the
 * dialog fragment tagged "SupportSheet". shownQuestions() collects the question text of each
 * visible row, so the search test can compare what stays on screen as the query changes.
 */
package inc.trilokia.gfxtool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen: each question's button opens the screen it names; the cards start the tour and the contact sheet; the search filters the answers. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private static HelpActivity open() {
        // setup() drives the activity through create, start and resume, so its views exist and
        // respond to performClick().
        return Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    /** Where the last tap went: the started screen's class, the action of an outside intent, or the sheet shown. */
    private static String next(HelpActivity activity) {
        // DialogFragment.show() commits its transaction asynchronously, so the main looper is
        // drained first; without this the sheet would not be found by its tag yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes one started intent off the queue, so a later call only sees starts made
        // after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            // Explicit intents give their class name. Implicit ones give action plus data, e.g.
            // "android.settings.DISPLAY_SETTINGS null" when no data is set.
            return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
        }
        // When no activity was started, a sheet must be showing; if it is not, the lookup returns
        // null and the test fails on the next line.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SupportSheet");
        String kind = sheet.requireArguments().getString("kind");
        // dismissNow() removes the sheet synchronously, so the next tap's lookup by tag cannot
        // find this one again.
        sheet.dismissNow();
        return "SupportSheet " + kind;
    }

    @Test
    public void eachQuestionsButtonOpensItsScreen() {
        HelpActivity activity = open();
        ViewGroup sections = activity.findViewById(R.id.helpSectionsContainer);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            View button = row.findViewById(R.id.answerAction);
            // Rows with no action button, or with a hidden one, add nothing, so the expected list
            // has one entry per row whose button is visible.
            if (button == null || button.getVisibility() != View.VISIBLE) continue;
            // the question opens first, then its button is tapped
            row.findViewById(R.id.v2131362200).performClick();
            // The tap on v2131362200 must make the row's v2131362196 view visible before its
            // button is used.
            assertEquals(View.VISIBLE, row.findViewById(R.id.v2131362196).getVisibility());
            button.performClick();
            opened.add(next(activity));
        }
        String ext = "inc.trilokia.cyvolio.extensions.ExtensionsActivity";
        String setup = "inc.trilokia.gfxtool.gamemode.BackendSetupActivity";
        String disclosure = "inc.trilokia.gfxtool.gamemode.DisclosureActivity";
        // Order follows the container's child order; the sixteen entries must match exactly, so
        // adding, removing or reordering a row's action changes this list.
        assertEquals(Arrays.asList(ext, ext,
                disclosure, setup, setup, disclosure,
                "android.settings.DISPLAY_SETTINGS null",
                ext, ext, ext, ext, SettingsActivity.class.getName(),
                EditionsActivity.class.getName(), "SupportSheet SHARE",
                setup, "android.intent.action.VIEW https://app.example/free-privacy.html"), opened);
    }

    @Test
    public void cardsStartTheTourOnTheMainScreenAndOpenTheContactSheet() {
        HelpActivity activity = open();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.helpGrid)).getChildAt(0)).getChildAt(0).performClick();
        Intent tour = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals("session", tour.getStringExtra("inc.trilokia.gfxtool.tour"));
        // Starting the tour also finishes the help screen, which is why the next checks build a
        // new activity.
        assertTrue(activity.isFinishing());

        activity = open();
        activity.findViewById(R.id.backButton).performClick();
        // The back button also starts the tour, but with the "full" value rather than "session".
        assertEquals("full", shadowOf(activity).getNextStartedActivity().getStringExtra("inc.trilokia.gfxtool.tour"));

        activity = open();
        activity.findViewById(R.id.supportCard).performClick();
        assertEquals("SupportSheet CONTACT", next(activity));
    }

    /** The questions of the answers shown, in order. */
    private static List<String> shownQuestions(HelpActivity activity) {
        ViewGroup sections = activity.findViewById(R.id.helpSectionsContainer);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            TextView question = row.findViewById(R.id.question);
            if (question != null && row.getVisibility() == View.VISIBLE) shown.add(question.getText().toString());
        }
        return shown;
    }

    @Test
    public void searchFiltersTheAnswersAndSaysWhenNoneMatches() {
        HelpActivity activity = open();
        EditText search = activity.findViewById(R.id.helpSearch);
        // noResults and tours are fetched once; their visibility is read again after each query.
        View noResults = activity.findViewById(R.id.v2131362309);
        View tours = activity.findViewById(R.id.v2131362311);
        // The unfiltered count is taken before typing, so clearing the query can be checked
        // against it.
        int all = shownQuestions(activity).size();

        // The assertions follow setText() with no idling, so the filter must apply synchronously;
        // the mixed-case query still matching one question shows the match ignores case.
        search.setText("OVERLAY position");
        assertEquals(Arrays.asList(activity.getString(R.string.help_q_overlay_position)), shownQuestions(activity));
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(View.GONE, tours.getVisibility());

        search.setText("no such answer");
        // A query matching nothing hides every row and shows noResults.
        assertEquals(0, shownQuestions(activity).size());
        assertEquals(View.VISIBLE, noResults.getVisibility());

        // An empty query restores every row and the tours view, and hides noResults again.
        search.setText("");
        assertEquals(all, shownQuestions(activity).size());
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(View.VISIBLE, tours.getVisibility());
    }
}
