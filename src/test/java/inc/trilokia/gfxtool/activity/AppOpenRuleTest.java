package inc.trilokia.gfxtool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.ads.NativeAdLoader;
import app.util4.FontResultListener;

import inc.trilokia.cyvolio.tier.TrialScreensTest;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash's app-open ad rule: launcher opens, consent, tier, game session and the time limits. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenRuleTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private static final long DAY = 86400000L;

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Before
    public void setUp() {
        TrialScreensTest.onlineDeviceWithFacts();
        // Free tier: the trial ended and its end screen was seen; consent was given earlier.
        prefs("tier_trials").edit().putLong("intro_start", System.currentTimeMillis() - 30 * DAY)
                .putBoolean("intro_end_seen", true).commit();
        prefs("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__").edit().putInt("consent_status", 3).commit();
    }

    /** Starts the splash in a new process; true when it asked for an app-open ad. */
    private static boolean start(Intent intent) {
        NativeAdLoader.appOpenChecked = false;
        NativeAdLoader.initStarted.set(false);
        FontResultListener.introStart = 0L;
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // With no fill (or no ad) the start goes on.
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        return NativeAdLoader.initStarted.get();
    }

    private static boolean launcherStart() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void appOpenAdRule() {
        assertFalse(launcherStart());
        assertFalse(launcherStart());
        assertFalse(launcherStart());
        assertTrue(launcherStart());
        assertEquals(4, prefs("tier_ads").getInt("launcher_opens", 0));

        // Not from the launcher (recents, a shortcut): not counted, no ad.
        assertFalse(start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)));
        assertFalse(start(new Intent()));
        assertEquals(4, prefs("tier_ads").getInt("launcher_opens", 0));

        long now = System.currentTimeMillis();
        prefs("tier_ads").edit().putLong("app_open_shown", now - 3 * 3600000L).commit();
        assertFalse(launcherStart());
        prefs("tier_ads").edit().putLong("app_open_shown", now - 5 * 3600000L).putLong("session_end", now - 60000L).commit();
        assertFalse(launcherStart());
        prefs("tier_ads").edit().putLong("session_end", now - 180000L).commit();
        assertTrue(launcherStart());

        // Once per process: a second splash in the same process is not counted.
        int opens = prefs("tier_ads").getInt("launcher_opens", 0);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertEquals(opens, prefs("tier_ads").getInt("launcher_opens", 0));

        // Consent required or unknown: no ad.
        prefs("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__").edit().putInt("consent_status", 2).commit();
        assertFalse(launcherStart());
        prefs("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__").edit().putInt("consent_status", 0).commit();
        assertFalse(launcherStart());

        // In the trial: no ad.
        prefs("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__").edit().putInt("consent_status", 3).commit();
        prefs("tier_trials").edit().putLong("intro_start", System.currentTimeMillis() - DAY).commit();
        assertFalse(launcherStart());
    }
}
