package inc.trilokia.gfxtool.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.render.text.CardSlot;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;

/** The Home tab shows live device stats read from the phone, through the backend where needed. */
@RunWith(RobolectricTestRunner.class)
public class HomeStatsTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void statsComeFromThePhoneAndItsShell() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        phone.app.getSharedPreferences("glt_core", 0).edit().putBoolean("backend_step_done", true).commit();
        phone.app.getSharedPreferences(phone.app.getPackageName() + "_preferences", 0).edit()
                .putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
        StartDriver driver = new StartDriver() {
            @Override
            public void show(android.app.Activity a) {
            }
        };
        driver.launch();
        driver.step("tap:v2131363058"); // the trial's welcome, shown until the trial starts
        HomeFragment home = (HomeFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();

        Phone.await(() -> !text(home, CardSlot.GPU_NOW).isEmpty());
        // The phone's battery, as its shell's `dumpsys battery`: 78 of 100.
        assertEquals(home.getString(R.string.sc_battery_fmt, 78), text(home, CardSlot.BATTERY));
        // Its power draw, BatteryManager's current (412 mA) at the broadcast's 3987 mV: 1.6 W.
        assertEquals(home.getString(R.string.sc_power_load_fmt, "1.6"), text(home, CardSlot.POWER));
        // The hero line names its memory, /proc/meminfo's 7.45 GiB rounded up.
        assertTrue(((TextView) home.requireView().findViewById(R.id.clear_bmp_btn)).getText().toString()
                .contains(home.getString(2132018797, 8)));
        // The GPU clock is only known to the shell: 401000000 Hz in the phone's kgsl node.
        assertEquals(home.getString(R.string.home_gpu_freq_fmt, 401), text(home, CardSlot.GPU_NOW));
        // each cell's label names its reading (the grid picks ids and labels by the slot's place)
        Phone.await(() -> !text(home, CardSlot.CPU_TEMP).isEmpty());
        assertEquals(home.getString(R.string.sc_temp_fmt, 48), text(home, CardSlot.CPU_TEMP));
        assertEquals(home.getString(R.string.sc_cpu_temp), label(home, CardSlot.CPU_TEMP));
        assertEquals(home.getString(R.string.sc_temp), label(home, CardSlot.GPU_TEMP));
        assertEquals(home.getString(R.string.sc_memory_now), label(home, CardSlot.MEMORY));
    }

    private static String text(HomeFragment home, CardSlot slot) {
        return ((TextView[]) home.statViews.get(slot))[0].getText().toString();
    }

    private static String label(HomeFragment home, CardSlot slot) {
        return ((TextView[]) home.statViews.get(slot))[1].getText().toString();
    }
}
