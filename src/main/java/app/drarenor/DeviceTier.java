package app.drarenor;

import android.app.ActivityManager;

/**
 * Buckets the running device into one of four performance tiers
 * (low / mid / high / flagship) from a blend of total RAM, GPU model
 * family, and max CPU frequency.
 */
public enum DeviceTier {
    /**
     * values()[index] maps 0..3 onto this order, so reordering or adding constants changes every
     * result.
     */
    LOW,
    MID,
    HIGH,
    FLAGSHIP;

    // First 3-4 digit number in the lowercase GPU string, e.g. an Adreno or
    // Xclipse model number.
    public static final java.util.regex.Pattern NUMBER_PATTERN =
        java.util.regex.Pattern.compile("(\\d{3,4})");
    /**
     * Two or three digits after "mali-g": "mali-g710" gives 710 and "mali-g76" gives 76.
     */
    public static final java.util.regex.Pattern MALI_PATTERN =
        java.util.regex.Pattern.compile("mali-g(\\d{2,3})");
    // Core count suffix of a Mali name, e.g. "mc4" or "mp2".
    public static final java.util.regex.Pattern MEDIA_PATTERN =
        java.util.regex.Pattern.compile("m[cp](\\d{1,2})");

    /** Computes the tier for the current device. */
    public static DeviceTier classify(android.content.Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
            android.content.Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(mem);
        }
        android.content.SharedPreferences prefs =
            app.trial.TrialUtils.getDefaultPreferences(context);
        // Null when nothing is stored; then only RAM and CPU vote.
        String gpu = prefs.getString("GPU_INFO", null);
        // totalMem stays 0 when the service is missing, which gives the lowest RAM vote.
        long totalMb = mem.totalMem / (1024 * 1024);
        int cpuMaxKhz = SystemInfo.readCpuFileMax("cpufreq/cpuinfo_max_freq");

        // RAM vote from total memory in MiB.
        int ramTier;
        if (totalMb >= 10500) {
            ramTier = 3;
        } else if (totalMb >= 7000) {
            ramTier = 2;
        } else if (totalMb >= 5000) {
            ramTier = 1;
        } else {
            ramTier = 0;
        }

        // -1 means no recognized GPU; in that case the GPU casts no vote.
        int gpuTier = -1;
        if (gpu != null) {
            String g = gpu.toLowerCase(java.util.Locale.US);
            if (g.contains("adreno")) {
                java.util.regex.Matcher m = NUMBER_PATTERN.matcher(g);
                if (m.find()) {
                    int n = Integer.parseInt(m.group(1));
                    // Example: 830 and 730 give 3, while 810 and 710 give 2.
                    if (n >= 800) {
                        gpuTier = n >= 820 ? 3 : 2;
                    } else if (n >= 700) {
                        gpuTier = n >= 725 ? 3 : 2;
                    } else if (n >= 640) {
                        gpuTier = 2;
                    } else if (n >= 612) {
                        gpuTier = 1;
                    } else {
                        gpuTier = 0;
                    }
                }
            } else if (g.contains("immortalis")) {
                gpuTier = 3;
            } else {
                java.util.regex.Matcher im = MALI_PATTERN.matcher(g);
                if (im.find()) {
                    int n = Integer.parseInt(im.group(1));
                    java.util.regex.Matcher mc = MEDIA_PATTERN.matcher(g);
                    // Zero when no mc or mp suffix is found.
                    int gen = mc.find() ? Integer.parseInt(mc.group(1)) : 0;
                    if (n >= 700) {
                        gpuTier = 3;
                    } else if (n >= 600) {
                        gpuTier = 2;
                    } else if (n >= 100) {
                        // Three-digit numbers below 600: 500 to 599 give 1, and 100 to 499 give 0.
                        gpuTier = n >= 500 ? 1 : 0;
                    } else if (n >= 76) {
                        // Small core counts drop a tier.
                        gpuTier = (gen > 0 && gen <= 4) ? 1 : 2;
                    } else if (n >= 57 && gen != 1) {
                        // Reached for 57 to 75 with a suffix other than 1, including no suffix at
                        // all.
                        gpuTier = 1;
                    } else {
                        gpuTier = 0;
                    }
                } else if (g.contains("mali")) {
                    // A Mali name without a "mali-g" number gets the lowest vote.
                    gpuTier = 0;
                } else if (g.contains("xclipse")) {
                    java.util.regex.Matcher m = NUMBER_PATTERN.matcher(g);
                    gpuTier = (m.find() && Integer.parseInt(m.group(1)) >= 900) ? 3 : 2;
                } else if (g.contains("powervr")) {
                    gpuTier = g.contains("dxt") ? 3 : (g.contains("ge8") ? 0 : 1);
                } else if (g.contains("tegra") || g.contains("nvidia")) {
                    gpuTier = 2;
                }
            }
        }

        // RAM always votes, CPU only when its max frequency is known, and a
        // known GPU tier counts double.
        float sum = ramTier;
        int n = 1;
        if (cpuMaxKhz > 0) {
            // Example: 2800 gives a vote of 2, and 2299 gives 0.
            float cpu = cpuMaxKhz >= 3000 ? 3f
                : (cpuMaxKhz >= 2700 ? 2f : (cpuMaxKhz >= 2300 ? 1f : 0f));
            sum += cpu;
            n++;
        }
        if (gpuTier >= 0) {
            sum += gpuTier * 2f;
            n += 2;
        }
        // Example: RAM 2, CPU 1 and GPU 3 give (2 + 1 + 6) / 4 = 2.25, which rounds to 2, HIGH.
        // The clamp keeps the index within 0..3.
        int tierIndex = Math.max(0, Math.min(3, Math.round(sum / n)));
        return values()[tierIndex];
    }
}
