/*
 * Sets the trial start in both the static FontResultListener.introStart and the tier_trials
 * preference. It then checks the derived day count, the ending-soon hint, the start intent and the
 * feature gates. Days left round up: 10.5 days into 21 leaves 11, 18.2 leaves 3, and just past 21
 * gives 0. Before any start, the welcome screen is the start intent; during the trial there is
 * none; after it, the end screen. After the trial the gates close until a rewarded DispatchTask
 * opens one feature for a day, with its expiry kept in ends_panel.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.EditionsUtils;
import app.render.text.DispatchTask;

import inc.trilokia.cyvolio.tier.TrialEndActivity;
import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 21-day trial from tier_trials.intro_start, its "ending soon" days and the feature gates. */
@RunWith(RobolectricTestRunner.class)
public class FontResultListenerTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Taken from the class itself so the day arithmetic here matches its own.
     */
    private static final long DAY = FontResultListener.DAY_MS;

    /** The intro start as MyApplication reads it from tier_trials at process start. */
    private static void trialStartedDaysAgo(double days) {
        // Scales the double to milliseconds before the cast, so fractional days such as 0.01 keep
        // their precision.
        FontResultListener.introStart = System.currentTimeMillis() - (long) (days * DAY);
        // Written as well, so code reading the preference sees the same start as the static field.
        RuntimeEnvironment.getApplication().getSharedPreferences("tier_trials", 0).edit()
                .putLong("intro_start", FontResultListener.introStart).commit();
    }

    @Test
    public void trialDaysAndTheEndingSoonCard() {
        trialStartedDaysAgo(0.01);
        assertEquals(21, FontResultListener.trialDaysLeft());
        trialStartedDaysAgo(10.5);
        assertEquals(11, FontResultListener.trialDaysLeft());
        // With 11 days left no hint shows; at 3 days left it does.
        assertFalse(FontResultListener.shouldShowHint(RuntimeEnvironment.getApplication()));

        trialStartedDaysAgo(18.2);
        assertEquals(3, FontResultListener.trialDaysLeft());
        assertTrue(FontResultListener.isInTrial());
        assertTrue(FontResultListener.shouldShowHint(RuntimeEnvironment.getApplication()));
        // The trial card turns to its ending-soon variant with the upgrade button.
        Activity welcome = Robolectric.buildActivity(TrialWelcomeActivity.class).setup().get();
        // The card shows the same 3 that trialDaysLeft returns.
        assertEquals("3", ((TextView) welcome.findViewById(R.id.days_remaining_text)).getText().toString());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.upgrade_button).getVisibility());
        // Upgrade: no purchase is found through Play Billing, so the upgrade sheet opens.
        welcome.findViewById(R.id.upgrade_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by EditionsUtils.TAG only after the looper has run the work the click
        // posted.
        assertNotNull(((FragmentActivity) welcome).getSupportFragmentManager().findFragmentByTag(EditionsUtils.TAG));

        // 21.001 days puts the start just past the end: 0 days left and out of the trial.
        trialStartedDaysAgo(21.001);
        assertEquals(0, FontResultListener.trialDaysLeft());
        assertFalse(FontResultListener.isInTrial());
    }

    @Test
    public void gatesOpenInTheTrialCloseAfterItAndA24hEditionOpensOneFeature() {
        Context app = RuntimeEnvironment.getApplication();
        // Trial not started yet: the welcome screen comes first.
        assertEquals(TrialWelcomeActivity.class.getName(), FontResultListener.getStartIntent(app).getComponent().getClassName());

        trialStartedDaysAgo(5);
        // Mid-trial no screen comes before the app, so the intent is null.
        assertNull(FontResultListener.getStartIntent(app));
        for (String feature : new String[] {"panel", "profiles", "editions", "color", "reports"}) {
            assertFalse(feature, FontResultListener.isRestricted(app, feature));
        }
        assertFalse(FontResultListener.isRestricted(app));
        // Both report false during the trial and true once it has ended.
        assertFalse(FontResultListener.isTrialAllowed());
        assertFalse(FontResultListener.isLaunchAllowed());

        trialStartedDaysAgo(22);
        assertEquals(TrialEndActivity.class.getName(), FontResultListener.getStartIntent(app).getComponent().getClassName());
        // After 22 days every gate variant reports its feature closed.
        assertTrue(FontResultListener.isRestricted(app));
        assertTrue(FontResultListener.isLocked(app, "profiles"));
        assertTrue(FontResultListener.isGated(app, "panel"));
        assertTrue(FontResultListener.hasAccess(app, "editions"));
        assertTrue(FontResultListener.hasColorSupport(app, "color"));
        assertTrue(FontResultListener.isTrialAllowed());
        assertTrue(FontResultListener.isLaunchAllowed());

        // The rewarded ad grants one feature for 24 hours.
        new DispatchTask(4, app, "panel").run();
        assertFalse(FontResultListener.isGated(app, "panel"));
        assertTrue(FontResultListener.isLocked(app, "profiles"));
        // Moving ends_panel one millisecond into the past expires the grant, so the gate closes
        // again.
        app.getSharedPreferences("tier_trials", 0).edit().putLong("ends_panel", System.currentTimeMillis() - 1).commit();
        assertTrue(FontResultListener.isGated(app, "panel"));
    }
}
