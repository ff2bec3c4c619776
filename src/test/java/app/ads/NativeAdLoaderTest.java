package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.util4.FontResultListener;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Native ad slots: requested only for the free tier with consent, and empty (hidden) without an ad. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void slotsStayEmptyWithoutAnAd() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        // Free tier (trial over), consent not given: no request.
        FontResultListener.introStart = System.currentTimeMillis() - 30 * FontResultListener.DAY_MS;
        NativeAdLoader.loadNativeAd(activity, activity, slot, true, "home");
        assertEquals(View.GONE, slot.getVisibility());
        assertFalse(NativeAdLoader.loading.get());

        // Consent given: a request is made; with no fill the slot hides and later loads may run.
        activity.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", Context.MODE_PRIVATE).edit()
                .putInt("consent_status", 3).commit();
        slot.setVisibility(View.VISIBLE);
        NativeAdLoader.loadNativeAd(activity, activity, slot, false, "library");
        assertTrue(NativeAdLoader.loading.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
        assertFalse(NativeAdLoader.loading.get());
    }

    @Test
    public void homeAndExtensionsTabsAskForAnAdInTheirSlots() throws Exception {
        FontResultListener.introStart = System.currentTimeMillis() - 30 * FontResultListener.DAY_MS;
        Context app = RuntimeEnvironment.getApplication();
        FontResultListener.getPrefs(app).edit().putBoolean("intro_end_seen", true).commit();
        app.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", Context.MODE_PRIVATE).edit()
                .putInt("consent_status", 3).commit();
        app.getSharedPreferences("glt_core", 0).edit().putBoolean("backend_step_done", true).commit();
        StartDriver driver = new StartDriver() {
            @Override
            public void show(android.app.Activity a) {
            }
        };
        driver.launch();
        // A slot that took the request hides once it ends with no fill.
        View home = driver.find("homeAdSlot");
        assertTrue(home instanceof FrameLayout);
        assertEquals(View.GONE, home.getVisibility());
        driver.step("tap:extensionsFragment");
        ExtensionsFragment extensions = (ExtensionsFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(extensions.divider instanceof FrameLayout);
        assertEquals(View.GONE, extensions.divider.getVisibility());
    }
}
