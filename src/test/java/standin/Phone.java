package standin;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import adb.shell.AdbStatus;

import app.badge.DispatchTask;

import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;
import inc.trilokia.gfxtool.FreshProcess;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone for backend tests: developer options and wireless debugging on, its adb daemon
 * (showing a pairing code) reachable through the app's adb port settings, its battery, memory and
 * GL ES version ({@link #hardware}); rooted on request (its su reaches {@link SuDaemon}). After each
 * test the app's process-wide state is dropped, as a new process would.
 */
public class Phone extends FreshProcess {
    public final Application app = RuntimeEnvironment.getApplication();
    public DeviceShell shell;
    public AdbDaemon adbd;
    public SuDaemon su;

    @Override
    protected void before() {
        super.before();
        hardware(app);
    }

    /**
     * What the stand-in phone's system tells apps of its hardware, as its shell (DeviceShell) and GPU
     * (Gpu) name it: the sticky battery broadcast (`dumpsys battery`), the battery's current and charge
     * counter (BatteryManager's properties), the memory (/proc/meminfo) and
     * the device configuration's GL ES version.
     */
    public static void hardware(Application app) {
        DeviceShell shell = new DeviceShell(null, 2000);
        Map<String, String> b = new HashMap<>();
        for (String line : shell.run("dumpsys battery").output.split("\n")) {
            String[] kv = line.trim().split(": ", 2);
            if (kv.length == 2) b.put(kv[0], kv[1]);
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, Boolean.parseBoolean(b.get("present")))
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(b.get("level")))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(b.get("scale")))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(b.get("status")))
                .putExtra(BatteryManager.EXTRA_HEALTH, Integer.parseInt(b.get("health")))
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.parseInt(b.get("voltage")))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(b.get("temperature")))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, b.get("technology")));
        // Its battery's current (sysfs current_now) and charge counter, as BatteryManager's properties.
        BatteryManager bm = app.getSystemService(BatteryManager.class);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW,
                Long.parseLong(shell.run("cat /sys/class/power_supply/battery/current_now").output.trim()));
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, Long.parseLong(b.get("Charge counter")));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : shell.run("cat /proc/meminfo").output.split("\n")) {
            String[] kv = line.split(":?\\s+");
            if (kv[0].equals("MemTotal")) memory.totalMem = Long.parseLong(kv[1]) << 10;
            if (kv[0].equals("MemAvailable")) memory.availMem = Long.parseLong(kv[1]) << 10;
        }
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setMemoryInfo(memory);
        // "OpenGL ES 3.2 ..." is version 0x30002.
        String[] gl = Gpu.VERSION.split(" ")[2].split("\\.");
        ConfigurationInfo config = new ConfigurationInfo();
        config.reqGlEsVersion = Integer.parseInt(gl[0]) << 16 | Integer.parseInt(gl[1]);
        shadowOf(am).setDeviceConfigurationInfo(config);
    }

    /** Switches wireless debugging on; the pairing dialog shows {@code code}. */
    public AdbDaemon wirelessDebugging(String code) throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), "adb_wifi_enabled", 1);
        if (shell == null) shell = new DeviceShell(app, 2000);
        adbd = new AdbDaemon(shell, code);
        app.getSharedPreferences("servers", 0).edit().putInt("adb-tls-pairing", adbd.pairingPort())
                .putInt("adb-tls-connect", adbd.connectPort()).commit();
        return adbd;
    }

    /** The phone is rooted: its su (stubs/standin/su) runs commands on its shell as uid 0. */
    public SuDaemon root() throws Exception {
        if (shell == null) shell = new DeviceShell(app, 2000);
        su = new SuDaemon(shell);
        return su;
    }

    /** Pairs the app with the code, as its pairing service does once the user typed it. */
    public void pairApp(String code) throws Exception {
        AdbPairingService service = Robolectric.buildService(AdbPairingService.class).create().get();
        service.executor.execute(new DispatchTask(service, adbd.pairingPort(), code, 8));
        await(() -> AdbStatus.level == 5 || AdbStatus.level == 6);
    }

    /** Idles the main thread until the condition holds, as the app's background work reports to it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    protected void after() {
        try {
            if (adbd != null) adbd.close();
            if (su != null) su.close();
        } catch (Exception ignored) {
            // Already closed.
        }
        super.after();
    }
}
