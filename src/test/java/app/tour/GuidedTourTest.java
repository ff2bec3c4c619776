package app.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The guided tour on the main screen: a tab's tips on its first visit, a tour asked for from Help, and stepping through. */
@RunWith(RobolectricTestRunner.class)
public class GuidedTourTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private MainActivity activity;

    @Before
    public void setUp() {
        ValueAnimator.setDurationScale(0f);
        // Robolectric carries the instrumentation registry the tips look for to stay out of UI tests
        TourConfig.debugFlag = Boolean.FALSE;
        // no update server: the update check ends at once
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", 0).edit()
                .putString("update", "http://127.0.0.1:9/none").commit();
    }

    private void open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        idle(1000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown step as "counter | title". */
    private String card() {
        GuideOverlay tour = activity.tourView;
        return tour.counterView.getText() + " | " + tour.titleView.getText();
    }

    private String step(int index, int count, int titleRes) {
        return activity.getString(2132019181, index, count) + " | " + activity.getString(titleRes);
    }

    private void tap(View button) {
        button.performClick();
        idle(2000);
    }

    @Test
    public void aTabsTipsShowOnItsFirstVisitOnlyAndReplayFromTheTourButton() {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Home's tips start on the first open
        assertTrue(TourConfig.getTourPreferences(activity).getBoolean("seen_inputFragment", false));
        idle(1000);
        assertEquals(step(1, 5, 2132019202), card());
        tap(activity.tourView.closeButton);
        assertNull(activity.tourView);

        // Library, first visit: with no games its list and games card are empty or hidden, so its last tip shows
        activity.navigationBarView.setSelectedItemId(R.id.presetFragment);
        idle(5000);
        assertEquals(step(1, 1, 2132019208), card());
        assertEquals(activity.getString(2132019182), activity.tourView.nextButton.getText().toString());
        tap(activity.tourView.nextButton);
        assertNull(activity.tourView);

        // seen: no tips on the next visit, until the tour button asks for them
        activity.navigationBarView.setSelectedItemId(R.id.inputFragment);
        idle(1000);
        activity.navigationBarView.setSelectedItemId(R.id.presetFragment);
        idle(5000);
        assertNull(activity.tourView);
        activity.findViewById(R.id.tourButton).performClick();
        idle(5000);
        assertEquals(step(1, 1, 2132019208), card());
    }

    @Test
    public void aTabsTourReachesEachOfItsViews() {
        TourConfig.getTourPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_on", false).commit();
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int tab : new int[] {R.id.inputFragment, R.id.sarFragment, R.id.extensionsFragment}) {
            activity.navigationBarView.setSelectedItemId(tab);
            idle(2000);
            activity.findViewById(R.id.tourButton).performClick();
            idle(2000);
            java.util.List<GuideStep> steps = TourConfig.stepsFor(tab);
            for (int i = 0; i < steps.size(); i++) {
                assertEquals(step(i + 1, steps.size(), steps.get(i).titleRes), card());
                assertFalse(activity.tourView.findTargetViews(steps.get(i)).isEmpty());
                tap(activity.tourView.nextButton);
            }
            assertNull(activity.tourView);
        }
    }

    @Test
    public void aTourAskedForFromHelpIsConsumedAndOpensItsTab() {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("inc.trilokia.gfxtool.tour", "session"));
        assertTrue(activity.tourView != null);
        assertNull(activity.tourExtra);
        assertFalse(activity.getIntent().hasExtra("inc.trilokia.gfxtool.tour"));
        // its first step is on the Library tab, which it opens
        assertEquals(R.id.presetFragment, activity.navController.getCurrentDestination().getId());
        GuideOverlay tour = activity.tourView;
        tap(tour.closeButton);
        assertTrue(tour.dismissed);
    }

    @Test
    public void aStepWhoseViewIsMissingIsDroppedAndTheTourGoesOn() {
        TourConfig.getTourPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_on", false).commit();
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.showTourOverlay(Arrays.asList(
                TourConfig.createStep(0, 2132019202, 2132019201, R.id.tourButton),
                TourConfig.createStep(0, 2132019198, 2132019197, 2131362859),
                TourConfig.createStep(0, 2132019200, 2132019199, R.id.txtVersion, R.id.settingsButton)));
        idle(500);
        assertEquals(step(1, 3, 2132019202), card());
        // the second step's view is not on the screen: after its wait the third one shows in its place
        tap(activity.tourView.nextButton);
        assertEquals(step(2, 2, 2132019200), card());
        assertEquals(2, activity.tourView.steps.size());
        tap(activity.tourView.prevButton);
        assertEquals(step(1, 2, 2132019202), card());
        tap(activity.tourView.closeButton);
        assertNull(activity.tourView);
    }
}
