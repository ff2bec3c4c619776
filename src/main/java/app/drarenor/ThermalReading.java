/*
 * Finds the hottest CPU, GPU and skin temperatures from two sources: the HAL records of a
 * thermalservice dump, and name=value thermal-zone lines. parse reads Temperature records of type
 * 0 (CPU), 1 (GPU) and 3 (skin) into one reading and the lines after a "---zones---" marker into
 * another through addReading, then mergeWith keeps the HAL values and fills gaps from sysfs.
 * readThermalZones walks /sys/class/thermal and feeds each zone's type and temp to the same
 * addReading. NaN marks a missing temperature and -1 a missing status.
 */
package app.drarenor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.backup.FileNameFilter;

/**
 * Named CPU, GPU and skin temperatures, parsed from {@code dumpsys thermalservice} output and
 * sysfs thermal zones.
 */
public final class ThermalReading {
    /**
     * parse reads groups 1, 2 and 4 as value, type and status; the value group also accepts
     * exponents such as 4.5E1.
     */
    public static final Pattern TEMP_PATTERN = Pattern.compile(
            "Temperature\\{mValue=([-0-9.eE]+), mType=(-?\\d+), mName=([^,]*), mStatus=(-?\\d+)\\}");
    /**
     * The anchors bind only the second alternative, so "cpu" matches anywhere, while big, mid or
     * little must be the whole name with an optional suffix such as "-1".
     */
    public static final Pattern CPU_PATTERN = Pattern.compile("cpu|^(big|mid|little)(-\\d+)?$");
    public static final Pattern GPU_PATTERN = Pattern.compile("gpu|^g3d");
    public static final Pattern SKIN_PATTERN = Pattern.compile("skin");

    /** CPU temperature in Celsius, or NaN when unavailable. */
    public float cpuTemp = Float.NaN;
    /** GPU temperature in Celsius, or NaN when unavailable. */
    public float gpuTemp = Float.NaN;
    /** Skin/system temperature in Celsius, or NaN when unavailable. */
    public float skinTemp = Float.NaN;

    /** Android thermal status for the CPU sensor, or -1 when unavailable. */
    public int cpuStatus = -1;
    /** Android thermal status for the GPU sensor, or -1 when unavailable. */
    public int gpuStatus = -1;

    /**
     * Returns null for an empty file or any read error, so callers treat null as a missing value.
     */
    public static String readFirstLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Parses a thermalservice snapshot, preferring the HAL source over sysfs fallbacks. */
    public static ThermalReading parse(String dump) {
        ThermalReading hal = new ThermalReading();
        if (dump == null) return hal;

        // Without the marker, the whole dump is treated as HAL text and the sysfs part is empty.
        int sep = dump.indexOf("---zones---");
        String halSection = sep < 0 ? dump : dump.substring(0, sep);
        String sysfsSection = sep < 0 ? "" : dump.substring(sep + "---zones---".length());

        int halStart = halSection.indexOf("Current temperatures from HAL");
        if (halStart >= 0) {
            String tail = halSection.substring(halStart);
            StringBuilder hs = new StringBuilder();
            String[] lines = tail.split("\n");
            // Starts after the header line and keeps only the empty or indented lines that follow;
            // the first unindented line ends the block, so later sections are not scanned.
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i];
                if (line.isEmpty() || Character.isWhitespace(line.charAt(0))) {
                    hs.append(line).append('\n');
                } else {
                    break;
                }
            }
            halSection = hs.toString();
        }

        Matcher matcher = TEMP_PATTERN.matcher(halSection);
        while (matcher.find()) {
            final float value;
            final int type;
            final int status;
            try {
                value = Float.parseFloat(matcher.group(1));
                type = Integer.parseInt(matcher.group(2));
                status = Integer.parseInt(matcher.group(4));
            } catch (NumberFormatException e) {
                continue;
            }

            // Uses the same 1 to 150 degree bounds as addReading.
            if (Float.isNaN(value) || value < 1 || value > 150) {
                continue;
            }

            // The status comes from the same record as the highest temperature; skin readings keep
            // no status.
            if (type == 0 && (!hal.hasCpuTemp() || value > hal.cpuTemp)) {
                hal.cpuTemp = value;
                hal.cpuStatus = status;
            } else if (type == 1 && (!hal.hasGpuTemp() || value > hal.gpuTemp)) {
                hal.gpuTemp = value;
                hal.gpuStatus = status;
            } else if (type == 3 && (!hal.hasSkinTemp() || value > hal.skinTemp)) {
                hal.skinTemp = value;
            }
        }

        ThermalReading sysfs = new ThermalReading();
        for (String line : sysfsSection.split("\n")) {
            // Splits at the last '=' and needs a non-empty name; "cpu-0=45000" gives name cpu-0
            // and value 45000, which addReading turns into 45.0.
            int eq = line.lastIndexOf('=');
            if (eq > 0) {
                sysfs.addReading(line.substring(0, eq), line.substring(eq + 1));
            }
        }

        return hal.mergeWith(sysfs);
    }

    /** Reads the CPU, GPU and skin temperatures from the sysfs thermal zones. */
    public static ThermalReading readThermalZones() {
        ThermalReading out = new ThermalReading();
        File zones = new File("/sys/class/thermal");
        File[] dirs = zones.listFiles(new FileNameFilter(4));
        if (dirs == null) return out;
        for (File dir : dirs) {
            String type = readFirstLine(new File(dir, "type"));
            // The temp file is read only when the zone's type could be read.
            String temp = type == null ? null : readFirstLine(new File(dir, "temp"));
            if (temp != null) {
                out.addReading(type, temp);
            }
        }
        return out;
    }

    public final boolean hasCpuTemp() {
        return !Float.isNaN(cpuTemp);
    }

    public final boolean hasGpuTemp() {
        return !Float.isNaN(gpuTemp);
    }

    public final boolean hasSkinTemp() {
        return !Float.isNaN(skinTemp);
    }

    /** Keeps these readings and takes the other's values for any temperature missing here. */
    public final ThermalReading mergeWith(ThermalReading other) {
        ThermalReading out = new ThermalReading();
        out.cpuTemp = hasCpuTemp() ? cpuTemp : other.cpuTemp;
        // Each status follows the source of its temperature, so a HAL temperature is never paired
        // with a sysfs status.
        out.cpuStatus = hasCpuTemp() ? cpuStatus : other.cpuStatus;
        out.gpuTemp = hasGpuTemp() ? gpuTemp : other.gpuTemp;
        out.gpuStatus = hasGpuTemp() ? gpuStatus : other.gpuStatus;
        out.skinTemp = hasSkinTemp() ? skinTemp : other.skinTemp;
        return out;
    }

    /**
     * Adds a named reading, scaling milli- and deci-degree values to degrees; the highest value
     * per kind is kept.
     */
    public final void addReading(String rawName, String rawValue) {
        String name = rawName.trim().toLowerCase(Locale.ROOT);
        float value = Float.NaN;
        if (rawValue != null) {
            try {
                float n = Float.parseFloat(rawValue.trim());
                float abs = Math.abs(n);
                // 45000 becomes 45.0 and 450 becomes 45.0, while 45 stays; values from 150 to 199
                // are left unscaled and then fail the range check below.
                if (abs >= 1000) {
                    n /= 1000;
                } else if (abs >= 200) {
                    n /= 10;
                }
                value = n;
            } catch (NumberFormatException ignored) {
            }
        }

        if (name.isEmpty() || Float.isNaN(value) || value < 1 || value > 150) {
            return;
        }

        // GPU is tested before CPU, so a name matching both counts as GPU; readings added here
        // never set a status.
        if (GPU_PATTERN.matcher(name).find()) {
            if (!hasGpuTemp() || value > gpuTemp) gpuTemp = value;
        } else if (CPU_PATTERN.matcher(name).find()) {
            if (!hasCpuTemp() || value > cpuTemp) cpuTemp = value;
        } else if (SKIN_PATTERN.matcher(name).find()) {
            if (!hasSkinTemp() || value > skinTemp) skinTemp = value;
        }
    }
}
