/*
 * Finishes onboarding through the pager's Next button and checks where the app goes next. Next on
 * the second-to-last page starts nothing. Next on the last page starts MainActivity, finishes
 * onboarding, marks setup as complete and stores the typed name trimmed. A StartDriver launch then
 * shows that a later start opens MainActivity.
 */
package inc.trilokia.gfxtool.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.cyvolio.settings.TaskHolder;
import app.loader.ErrorLogger;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finishing onboarding records a completed setup, and the next start goes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingExitTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void nextOnTheLastPageOpensMainAndLaterStartsSkipOnboarding() {
        // A duration scale of zero makes animators end at once, so page changes need no waiting.
        ValueAnimator.setDurationScale(0f);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertFalse(ErrorLogger.hasCompletedSetup(activity));

        // With smoothScroll false, setCurrentItem jumps straight to the second-to-last page.
        activity.pager.setCurrentItem(activity.pageCount - 2, false);
        activity.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Before the last page, Next only moves the pager and starts no activity.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        activity.pager.setCurrentItem(activity.pageCount - 1, false);
        // Idling lets the last page bind before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.about_privacy_tv)).setText("Ada ");
        // The name was typed with a trailing space; the stored name checked below has none, so it
        // is trimmed when saved.
        activity.nextButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ErrorLogger.hasCompletedSetup(activity));
        // The name typed on the last page is the one the main screen greets.
        assertEquals("Ada", new TaskHolder(activity, 0).getUserName());

        RuntimeEnvironment.getApplication().getSharedPreferences("inc.trilokia.gfxtool_preferences", 0)
                .edit().putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
        // show is left empty, so launch only records its route in opened and displays nothing.
        StartDriver driver = new StartDriver() {
            @Override
            public void show(android.app.Activity a) {
            }
        };
        try {
            driver.launch();
        } catch (RuntimeException mainScreenNotReady) {
            // the main screen's own tabs are checked elsewhere; only the route matters here
        }
        // The second recorded entry is MainActivity, so onboarding is skipped once setup is
        // complete.
        assertEquals(MainActivity.class.getName(), driver.opened.get(1));
    }
}
