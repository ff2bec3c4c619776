package app.drarenor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GPU frequency sampling: the sysfs paths that expose the current frequency,
 * the available frequencies and the maximum clock, a shell command that dumps
 * them as key=value lines, a parser for that dump and a local reader that
 * works without the shell.
 */
public final class GpuFrequency {

    /* Paths are tried in order; the first positive value wins. A segment
       containing '*' is matched against the directory listing. */
    public static final String[] GPU_CUR_FREQ_PATHS = {
            "/sys/class/kgsl/kgsl-3d0/gpuclk",
            "/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq",
            "/sys/kernel/gpu/gpu_clock",
            "/sys/class/misc/mali0/device/devfreq/*/cur_freq",
            "/sys/devices/platform/*.mali/devfreq/*/cur_freq",
            "/sys/class/misc/mali0/device/cur_freq",
            "/sys/devices/platform/*.mali/cur_freq",
            "/sys/class/devfreq/*.mali/cur_freq",
            "/sys/class/devfreq/*.gpu/cur_freq",
            "/sys/class/devfreq/*kgsl-3d0/cur_freq",
    };

    public static final String[] GPU_AVAILABLE_FREQ_PATHS = {
            "/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies",
            "/sys/class/kgsl/kgsl-3d0/devfreq/available_frequencies",
            "/sys/kernel/gpu/gpu_freq_table",
            "/sys/class/misc/mali0/device/devfreq/*/available_frequencies",
            "/sys/devices/platform/*.mali/devfreq/*/available_frequencies",
            "/sys/class/misc/mali0/device/available_frequencies",
            "/sys/devices/platform/*.mali/available_frequencies",
            "/sys/class/devfreq/*.mali/available_frequencies",
            "/sys/class/devfreq/*.gpu/available_frequencies",
    };

    public static final String[] GPU_MAX_FREQ_PATHS = {
            "/sys/class/kgsl/kgsl-3d0/max_gpuclk",
            "/sys/kernel/gpu/gpu_max_clock",
            "/sys/class/kgsl/kgsl-3d0/devfreq/max_freq",
            "/sys/class/misc/mali0/device/devfreq/*/max_freq",
            "/sys/devices/platform/*.mali/devfreq/*/max_freq",
            "/sys/class/misc/mali0/device/max_freq",
            "/sys/devices/platform/*.mali/max_freq",
            "/sys/class/devfreq/*.mali/max_freq",
            "/sys/class/devfreq/*.gpu/max_freq",
    };

    /* Shell command that prints a now=, steps= or max= line for every readable
       path of each group; head reads at most 400 characters and tr replaces
       newlines by spaces so each value stays on one line. */
    public static final String DUMP_COMMAND =
            buildDumpCommand("now", GPU_CUR_FREQ_PATHS)
                    + "; " + buildDumpCommand("steps", GPU_AVAILABLE_FREQ_PATHS)
                    + "; " + buildDumpCommand("max", GPU_MAX_FREQ_PATHS);

    public static final Pattern DIGITS = Pattern.compile("\\d+");

    /** Current GPU frequency in MHz, or -1 when unknown. */
    public int now = -1;

    /** Maximum operating point (MHz), or -1 when unknown. */
    public int steps = -1;

    /** A {@code for} loop that prints {@code key=<head of the file>} for every
        readable path of the list. */
    public static String buildDumpCommand(String key, String[] paths) {
        StringBuilder builder = new StringBuilder()
                .append("for f in");
        for (String path : paths) {
            builder.append(' ').append(path);
        }
        return builder
                .append("; do [ -r \"$f\" ] && echo \"")
                .append(key)
                .append("=$(head -c 400 \"$f\" 2>/dev/null | tr '\\n' ' ')\"; done")
                .toString();
    }

    /** Parses the key=value lines of the dump; lines without '=' are ignored
        and the first value for a key wins (priority by path order). */
    public static GpuFrequency parseSnapshot(String output) {
        GpuFrequency frequency = new GpuFrequency();
        // Kept apart from steps because a max= line only counts when no steps= line yields a
        // usable value.
        int maxFallback = -1;
        if (output != null) {
            // Each dump line holds one value; a file's own newlines were turned into spaces by the
            // shell command.
            for (String line : output.split("\n")) {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1);
                // A later now= line is tried only while no earlier one parsed to a usable value,
                // so a -1 result does not block the next path.
                if ("now".equals(key) && frequency.now < 0) {
                    frequency.now = parseFirstValue(value);
                } else if ("steps".equals(key) && frequency.steps < 0) {
                    int maxMhz = -1;
                    Matcher matcher = DIGITS.matcher(value);
                    // A frequency table can list its entries in any order, so the largest in-range
                    // token is taken; out-of-range tokens count as -1.
                    while (matcher.find()) {
                        maxMhz = Math.max(maxMhz, parseMhz(matcher.group()));
                    }
                    frequency.steps = maxMhz;
                } else if ("max".equals(key) && maxFallback < 0) {
                    maxFallback = parseFirstValue(value);
                }
            }
            // Runs only after all lines are read, so a steps= line anywhere in the dump outranks
            // every max= line.
            if (frequency.steps < 0) {
                frequency.steps = maxFallback;
            }
            /* Never publish now above steps. */
            if (frequency.now > 0 && frequency.steps > 0 && frequency.now > frequency.steps) {
                // Raising steps keeps now <= steps whenever both are known; now itself is never
                // lowered.
                frequency.steps = frequency.now;
            }
        }
        return frequency;
    }

    /**
     * Reads the GPU frequencies directly from sysfs in the app, without the
     * shell.
     */
    public static GpuFrequency read() {
        GpuFrequency frequency = new GpuFrequency();
        frequency.now = readFirstValue(GPU_CUR_FREQ_PATHS, false);
        frequency.steps = readFirstValue(GPU_AVAILABLE_FREQ_PATHS, true);
        if (frequency.steps < 0) {
            // Max-clock fallback when no frequency table is readable.
            frequency.steps = readFirstValue(GPU_MAX_FREQ_PATHS, false);
        }
        if (frequency.now > 0 && frequency.steps > 0 && frequency.now > frequency.steps) {
            frequency.steps = frequency.now;
        }
        return frequency;
    }

    /** The first positive value in path order wins; with {@code maxOfAll} the
        largest value inside a file is taken. */
    public static int readFirstValue(String[] paths, boolean maxOfAll) {
        for (String path : paths) {
            List<File> files = new ArrayList<>();
            // Glob expansion starts at the root; substring(1) drops the leading '/' so split
            // yields no empty first segment.
            files.add(new File("/"));
            for (String segment : path.substring(1).split("/")) {
                List<File> next = new ArrayList<>();
                for (File directory : files) {
                    if (segment.contains("*")) {
                        // Pattern.quote wraps the segment in \Q...\E, and each '*' becomes \E.*\Q;
                        // "*.mali" turns into \Q\E.*\Q.mali\E, which matches any name ending in
                        // ".mali".
                        Pattern wildcard = Pattern.compile(Pattern.quote(segment).replace("*", "\\E.*\\Q"));
                        File[] matches = directory.listFiles(new PatternFileFilter(wildcard));
                        // listFiles returns null for a missing or unreadable directory; that
                        // branch then simply adds nothing.
                        if (matches != null) {
                            for (File match : matches) {
                                next.add(match);
                            }
                        }
                    } else {
                        // Literal segments are appended without checking that they exist; the
                        // exists() test below filters them.
                        next.add(new File(directory, segment));
                    }
                }
                files = next;
            }
            for (File file : files) {
                if (!file.exists()) continue;
                String content = null;
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    // A single read of at most 400 characters, the same limit the shell dump
                    // applies with head -c 400.
                    char[] buffer = new char[400];
                    int read = reader.read(buffer);
                    if (read > 0) content = new String(buffer, 0, read);
                } catch (Exception ignored) {
                }
                // A read failure leaves content null, which yields -1 here, so the loop moves on
                // to the next match or path.
                int value;
                if (maxOfAll) {
                    value = -1;
                    if (content != null) {
                        Matcher matcher = DIGITS.matcher(content);
                        while (matcher.find()) {
                            value = Math.max(value, parseMhz(matcher.group()));
                        }
                    }
                } else {
                    value = parseFirstValue(content);
                }
                // Zero and rejected values fall through, so a later file or path can still supply
                // the result.
                if (value > 0) return value;
            }
        }
        return -1;
    }

    /** The first number in a sysfs value, normalised to MHz, or -1. */
    public static int parseFirstValue(String value) {
        if (value == null) return -1;
        Matcher matcher = DIGITS.matcher(value);
        return matcher.find() ? parseMhz(matcher.group()) : -1;
    }

    /** One frequency token normalised to MHz (10,000,000 and up is taken as
        Hz, 10,000 and up as kHz), or -1 when outside 50..5000 MHz. */
    public static int parseMhz(String token) {
        long frequency;
        try {
            // A digit run too long for a long throws here and is reported as -1 instead of
            // propagating.
            frequency = Long.parseLong(token);
        } catch (NumberFormatException exception) {
            return -1;
        }
        // Examples: 585000000 (Hz) gives 585, 585000 (kHz) gives 585, and 585 stays 585; anything
        // that ends up outside 50..5000 is rejected.
        if (frequency >= 10_000_000L) {
            frequency /= 1_000_000L; // Hz
        } else if (frequency >= 10_000L) {
            frequency /= 1_000L; // kHz
        }
        return frequency >= 50 && frequency <= 5_000 ? (int) frequency : -1;
    }
}
