/*
 * Parses text output from top into process names with CPU percentages, paired with an idle
 * percentage the caller supplies.
 */
package app.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TopReport {

    public final List<ProcessCpu> processes;

    public final float idlePercent;

    /**
     * Matches two integer columns, then a numeric CPU column, then the rest of the line starting
     * at a non-blank character. Group 3 is the CPU value and group 4 becomes the trimmed name.
     */
    public static final Pattern LINE_PATTERN =
            Pattern.compile("^\\s*(\\d+)\\s+(\\d+)\\s+([0-9.]+)\\s+(\\S.*)$");

    public static final String[] KNOWN_PROCESSES = {
            "surfaceflinger",
            "android.hardware.graphics.composer",
            "vendor.qti.hardware.display.composer",
            "composer",
            "system_server",
            "audioserver",
            "top"
    };

    public TopReport(float idlePercent, List processes) {
        this.idlePercent = idlePercent;
        this.processes = Collections.unmodifiableList(processes);
    }

    public static TopReport parse(String output, float idlePercent) {
        ArrayList entries = new ArrayList();
        // Null output gives an empty report that still carries the given idle percentage.
        if (output == null) return new TopReport(idlePercent, entries);
        for (String line : output.split("\n")) {
            // Each header line containing %CPU drops the rows gathered so far, so with several
            // refreshes only the rows after the last header remain.
            if (line.contains("%CPU")) {
                entries.clear();
                continue;
            }
            Matcher m = LINE_PATTERN.matcher(line);
            if (!m.matches()) continue;
            // Values such as "1.2.3" fit [0-9.]+ but fail to parse, and those lines are skipped.
            try {
                entries.add(new ProcessCpu(m.group(4).trim(),
                        Float.parseFloat(m.group(3))));
            } catch (NumberFormatException ignored) {
            }
        }
        return new TopReport(idlePercent, entries);
    }
}
