package app.drarenor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.backup.FileNameFilter;

/**
 * Various system metrics: battery, CPU clock, network latency, memory, display and thermal state.
 */
public abstract class SystemInfo {

    public static final File CPU_DIR = new File("/sys/devices/system/cpu");

    /**
     * Matches, for example, "time=12.3 ms"; the value may have decimals.
     */
    public static final Pattern PING_TIME = Pattern.compile("time=([0-9.]+)\\s*ms");

    /**
     * Estimates the battery power draw in mW from current and voltage: P = I * V.
     * The absolute current is used, so the result is not signed. Returns -1 when unknown.
     */
    public static int getBatteryPower(Context context) {
        final BatteryManager bm = (BatteryManager)
                context.getSystemService(Context.BATTERY_SERVICE);
        // A null receiver returns the last sticky battery intent without registering anything.
        final Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (bm == null || battery == null) return -1;

        long currentUa = Math.abs(bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
        final int voltageMv = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        if (currentUa <= 0 || currentUa == Long.MAX_VALUE || voltageMv <= 0) return -1;
        // Values below 10000 are taken as milliamps, larger ones as microamps.
        if (currentUa < 10000) {
            // For example, 450 becomes 450000 µA, read as 450 mA.
            currentUa *= 1000;
        }
        // µA times mV gives nW, and dividing by 1e6 gives mW. For example, 500000 µA at 4000 mV
        // gives 2000 mW.
        return (int) Math.round(currentUa * (double) voltageMv / 1_000_000.0);
    }

    /** Battery level 0 to 100, or -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        final Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        final int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) return -1;
        // For example, level 50 on scale 200 gives 25.
        return Math.round(100f * level / scale);
    }

    /** Battery temperature in Celsius degrees, or -1 when unavailable. */
    public static float getBatteryTemperature(Context context) {
        final Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        final int tenths = battery == null ? Integer.MIN_VALUE
                : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
        // The extra is in tenths of a degree, so 325 gives 32.5. MIN_VALUE marks it as missing, so
        // negative readings stay valid.
        return tenths == Integer.MIN_VALUE ? -1f : tenths / 10f;
    }

    /** Whether the device is plugged in and the battery is charging or full. */
    public static boolean isCharging(Context context) {
        final Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery; only a plugged device can count as charging.
        if (battery == null
                || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) <= 0) {
            return false;
        }
        final int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Highest value of the given file across the CPU directories, in MHz (the files hold kHz).
     * Files that cannot be read are skipped.
     *
     * @param file name of the file in each CPU directory.
     * @return MHz, or {@code -1} when no file could be read.
     */
    public static int readCpuFileMax(String file) {
        final File[] cores = CPU_DIR.listFiles(new FileNameFilter(3));
        if (cores == null) {
            return -1;
        }
        long khz = -1;
        for (File core : cores) {
            try (BufferedReader reader =
                         new BufferedReader(new FileReader(new File(core, file)))) {
                // A missing or empty file throws (readLine returns null) and is skipped. For
                // example, 2841600 kHz gives 2841 MHz, truncated.
                khz = Math.max(khz, Long.parseLong(reader.readLine().trim()));
            } catch (Exception ignored) {
                // unreadable file: skip it
            }
        }
        return khz < 0 ? -1 : (int) (khz / 1000);
    }

    /**
     * Round-trip ping to Cloudflare DNS ({@code 1.1.1.1}, the "ping" server setting), in milliseconds.
     *
     * @return the round-trip time, or {@code -1} on failure (offline, timeout, {@code ping}
     *         missing, etc.).
     */
    public static int pingLatency(Context context) {
        Process process = null;
        try {
            // -c 1: a single request; -W 1: 1-second timeout.
            process = new ProcessBuilder("/system/bin/ping", "-c", "1", "-W", "1", context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("ping", "1.1.1.1"))
                    .redirectErrorStream(true)
                    .start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                String ln;
                while ((ln = reader.readLine()) != null) {
                    // e.g.: 64 bytes from 1.1.1.1: seq=0 ttl=59 time=1 ms
                    final Matcher m = PING_TIME.matcher(ln);
                    if (m.find()) {
                        try {
                            final float ms = Float.parseFloat(m.group(1));
                            // negative/NaN/very long value = unusable reading
                            return (ms >= 0 && ms <= 60_000) ? Math.round(ms) : -1;
                        } catch (NumberFormatException e) {
                            return -1;
                        }
                    }
                }
            }
            return -1; // no "time=" line: request timeout or host unreachable
        } catch (Exception e) {
            return -1; // /system/bin/ping missing or start-up error
        } finally {
            if (process != null) {
                process.destroy(); // don't leave the process running
            }
        }
    }

    /** Available/Total RAM in MB. */
    public static long[] getMemoryInfo(Context context) {
        final ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return new long[]{-1, -1};
        }
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Bytes to MB by integer division; for example, 3.5 GiB gives 3584.
        return new long[]{mi.availMem / (1024 * 1024), mi.totalMem / (1024 * 1024)};
    }

    /**
     * Current refresh rate of the default display, rounded (Hz).
     *
     * @return Hz (e.g.: 60/90/120) or 0 when the display is not available.
     */
    public static int getRefreshRate(Context context) {
        final DisplayManager dm = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        final Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        // For example, 59.94 Hz rounds to 60.
        return display == null ? 0 : Math.round(display.getRefreshRate());
    }

    /**
     * Value read from the {@link PowerManager} on API 30 and later, or {@link Float#NaN} when it
     * is unavailable or not positive.
     */
    public static float getBrightness(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            final float value = pm == null ? Float.NaN : pm.getThermalHeadroom(0);
            // NaN fails this test as well, so it also ends in NaN.
            if (value > 0) {
                return value;
            }
        }
        return Float.NaN;
    }

    /**
     * Current thermal status, from {@link PowerManager#THERMAL_STATUS_NONE} up to
     * {@link PowerManager#THERMAL_STATUS_SHUTDOWN}.
     *
     * <p>Requires API 29; before that (or when the PowerManager is unavailable) returns -1.</p>
     */
    public static int getThermalStatus(Context context) {
        final PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // getCurrentThermalStatus exists only from API 29.
        return pm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? pm.getCurrentThermalStatus() : -1;
    }

    /**
     * Heat level as an unboxed enum: 1 unknown, 2 normal, 3 warm, 4 hot. A thermal status of 1
     * (light) or a battery at 40 C makes it warm; a status of 2 (moderate) or more, or 45 C, hot.
     */
    public static int heatLevel(int thermalStatus, float temperature) {
        if (thermalStatus >= 2 || temperature >= 45f) return 4;
        if (thermalStatus == 1 || temperature >= 40f) return 3;
        return thermalStatus >= 0 || temperature > 0f ? 2 : 1;
    }
}
