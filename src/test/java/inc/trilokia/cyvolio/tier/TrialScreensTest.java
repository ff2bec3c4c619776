/*
 * Tests what the start flow shows for the trial, under Robolectric. Before each test the device is
 * online and has its GPU facts stored. A StartDriver then launches the app, and the test checks
 * the order of screens it opened. It also checks the trial state the app keeps in the
 * "tier_trials" preferences: "intro_start" marks when the trial began, and "intro_end_seen"
 * records that the end screen was shown.
 */
package inc.trilokia.cyvolio.tier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.EditionsUtils;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.activity.SplashActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The trial screens the start routes to: the welcome on a fresh install, the end once 21 days are over. */
@RunWith(RobolectricTestRunner.class)
public class TrialScreensTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000, kept as a long so day multiples do
     * not overflow int.
     */
    static final long DAY = 86400000L;

    /** A device online with the device facts stored, so the splash checks the start intent. */
    public static void onlineDeviceWithFacts() {
        Context app = RuntimeEnvironment.getApplication();
        // Stores a GPU description in the app's default preferences, so the splash has device
        // facts and goes on to route the start.
        app.getSharedPreferences("inc.trilokia.gfxtool_preferences", 0).edit()
                .putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability, so a connectivity check on it reports
        // online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * The trial's own preferences, which the tests read after a launch and seed before one.
     */
    static SharedPreferences tier() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tier_trials", 0);
    }

    @Before
    public void setUp() {
        // Runs before every test, so each launch starts online with facts stored.
        onlineDeviceWithFacts();
    }

    @Test
    public void freshInstallShowsTrialWelcomeAndStartsThe21DayTrial() {
        StartDriver driver = new StartDriver();
        driver.launch();

        // driver.opened holds activity class names in launch order: the splash, then the welcome,
        // with nothing after.
        assertEquals(Arrays.asList(SplashActivity.class.getName(), TrialWelcomeActivity.class.getName()), driver.opened);
        long start = tier().getLong("intro_start", 0L);
        // A missing key reads as 0, which makes the difference enormous, so passing shows the
        // launch wrote the start time within the last minute.
        assertTrue(System.currentTimeMillis() - start < 60000L);
        Activity welcome = driver.top();
        assertEquals("21", ((TextView) welcome.findViewById(R.id.days_remaining_text)).getText().toString());
        // Continue leads to the main screen, the one already under the welcome when there is one.
        welcome.findViewById(2131363058).performClick();
        android.content.Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int reuse = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with both flags passes only when both are set, whatever other flags the intent
        // carries.
        assertEquals(reuse, main.getFlags() & reuse);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theMainScreenRoutesToTheWelcomeUntilTheTrialStarts() {
        org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(TrialWelcomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheTrialTheEndScreenShowsOnceAndOffersTheUpgrade() {
        // Backdates the start by 22 days (1,900,800,000 ms), one day past the 21-day trial.
        tier().edit().putLong("intro_start", System.currentTimeMillis() - 22 * DAY).commit();
        StartDriver driver = new StartDriver();
        driver.launch();

        assertEquals(Arrays.asList(SplashActivity.class.getName(), TrialEndActivity.class.getName()), driver.opened);
        assertTrue(tier().getBoolean("intro_end_seen", false));
        FragmentActivity end = (FragmentActivity) driver.top();
        end.findViewById(2131362148).performClick();
        // Lets pending main-thread work run, so the sheet opened by the tap is attached before the
        // lookup by tag.
        driver.settle();
        EditionsUtils sheet = (EditionsUtils) end.getSupportFragmentManager().findFragmentByTag(EditionsUtils.TAG);
        assertNotNull(sheet);
        // No Play Store: no price is known, so the purchase cannot start.
        assertFalse(sheet.isLoaded());

        StartDriver again = new StartDriver();
        // A second launch with "intro_end_seen" already set must skip the end screen and end on
        // onboarding.
        again.launch();
        assertFalse(again.opened.contains(TrialEndActivity.class.getName()));
        assertEquals(OnboardingActivity.class.getName(), again.opened.get(again.opened.size() - 1));
    }
}
