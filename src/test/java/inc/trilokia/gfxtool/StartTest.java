/*
 * Drives the launcher start in a simulated process and checks the device facts written to the
 * default shared preferences and the screens opened, in order. A fresh install goes splash, device
 * info, onboarding. A stored GPU_INFO skips device info. A table of renderer strings is run
 * through GpuInfoTask to check the GPU name and manufacturer derived from each.
 */
package inc.trilokia.gfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import app.ui.GpuInfoTask;

import inc.trilokia.gfxtool.activity.DeviceInfoActivity;
import inc.trilokia.gfxtool.activity.SplashActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher: device facts on a fresh install, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Reads the same preference file the start writes to; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("inc.trilokia.gfxtool_preferences", 0);
    }

    @Test
    public void freshStartCollectsDeviceFactsThenOpensOnboarding() {
        StartDriver driver = new StartDriver();
        driver.launch();

        assertEquals(Arrays.asList(SplashActivity.class.getName(), DeviceInfoActivity.class.getName(),
                OnboardingActivity.class.getName()), driver.opened);
        SharedPreferences p = prefs();
        // The API fact joins SDK_INT and RELEASE with a trailing space, e.g. "API: 33 (13) ".
        assertEquals("API: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ") ", p.getString("ANDROID_API", null));
        assertEquals(Runtime.getRuntime().availableProcessors() + " Core", p.getString("NUM_OF_CORE", null));
        assertEquals(Build.MODEL, p.getString("DEVICE_NAME", null));
        assertEquals(Build.MANUFACTURER, p.getString("DEVICE_MANUFACTURER", null));
        // Capacities depend on the test machine, so only the whole-gigabyte "<digits> GB" form is
        // checked.
        assertTrue(p.getString("RAM_CAPACITY", "").matches("\\d+ GB"));
        assertTrue(p.getString("STORAGE_CAPACITY", "").matches("\\d+ GB"));
        // The GPU, from the renderer's GL surface on the phone.
        assertEquals("Adreno (TM) 740 Qualcomm", p.getString("GPU_INFO", null));
        assertEquals("Adreno", p.getString("DEVICE_GPU_NAME", null));
    }

    @Test
    public void secondStartWithGpuInfoSkipsDeviceInfo() {
        // commit() writes synchronously, so the value is stored before the splash reads it.
        prefs().edit().putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
        StartDriver driver = new StartDriver();
        driver.launch();

        assertEquals(SplashActivity.class.getName(), driver.opened.get(0));
        assertFalse(driver.opened.contains(DeviceInfoActivity.class.getName()));
        // A later screen still opens, so skipping device info does not stop the start.
        assertTrue(driver.opened.size() > 1);
    }

    @Test
    public void gpuFamilyFollowsTheRendererString() {
        String[][] cases = {
            {"Adreno (TM) 650 Qualcomm", "Adreno", "Qualcomm"},
            {"Mali-G78 MP14 ARM", "Mali", "ARM"},
            {"NVIDIA Tegra X1 NVIDIA Corporation", "Tegra", "Nvidia"},
            {"PowerVR Rogue GE8320 Imagination Technologies", "Powervr", "Imagination"},
            {"Mali and Adreno both named", "Adreno", "Qualcomm"},
            {"Maleoon 910 HiSilicon", "Unknown", "Unknown"},
        };
        // One activity serves every row; each run overwrites the stored keys, so a row's
        // assertions see only its own result.
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).create().get();
        for (String[] c : cases) {
            // The task stores this field as GPU_INFO, as the loop's last assertion checks.
            activity.gpuInfo = c[0];
            new GpuInfoTask(activity, 2).run();
            // The renderer string is the failure message, so a failing row names itself.
            assertEquals(c[0], c[1], prefs().getString("DEVICE_GPU_NAME", null));
            assertEquals(c[0], c[2], prefs().getString("DEVICE_GPU_MANUFACTURER", null));
            assertEquals(c[0], prefs().getString("GPU_INFO", null));
        }
    }
}
