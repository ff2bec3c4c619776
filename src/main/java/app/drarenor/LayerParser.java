package app.drarenor;

import app.paint.LatencyReport;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Static parsing utilities for SurfaceFlinger layer names and timing dumps.
 */
public abstract class LayerParser {

    /** A RequestedLayerState{...} line, capturing the layer name with its #N id. */
    public static final Pattern REQUESTED_LAYER_STATE =
            Pattern.compile("^RequestedLayerState\\{(.*#\\d+)(?: \\S+)*\\}$");

    /** Start of a SurfaceView layer name, optionally preceded by a hex id. */
    public static final Pattern SURFACE_VIEW_PATTERN =
            Pattern.compile("^(?:[0-9a-f]+ )?SurfaceView\\[");

    /** #N id suffix at the end of a layer name. */
    public static final Pattern LAYER_ID_SUFFIX = Pattern.compile("#(\\d+)$");

    /**
     * Parses a timing dump: a first line holding a single number is the header
     * value; every later row with at least three columns contributes its second
     * column when that is positive, not {@code Long.MAX_VALUE} and larger than
     * the last kept value.
     */
    public static LatencyReport parseVsyncTimes(String stats) {
        boolean firstLine = true;
        long constraint = 0;
        long last = 0;
        ArrayList<Long> list = new ArrayList<>();
        for (String line : stats.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] parts = line.split("\\s+");
            // Only the first non-empty line can be the header; if it has several columns it falls
            // through and is parsed as a data row.
            if (firstLine) {
                firstLine = false;
                // A first line with a single number is the header value
                if (parts.length == 1) {
                    try {
                        // A single non-numeric first token leaves the header value at 0, and the
                        // line is still skipped.
                        constraint = Long.parseLong(parts[0]);
                    } catch (NumberFormatException ignored) {
                    }
                    continue;
                }
            }
            try {
                // Rows with fewer than three columns are skipped, even though only the second
                // column is read.
                if (parts.length < 3) continue;
                long vsync = Long.parseLong(parts[1]);
                if (vsync > 0 && vsync != Long.MAX_VALUE) {
                    /* Only strictly increasing values are kept. */
                    if (vsync > last) {
                        last = vsync;
                        list.add(vsync);
                    }
                }
            } catch (NumberFormatException ignored) {
                // rows whose second column is not a number
            }
        }
        long[] values = new long[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return new LatencyReport(constraint, values, 8);
    }

    /** Classifies a layer name line: 0 for a BLAST SurfaceView, 1 for another
        SurfaceView, 2 for a layer of the package, -1 otherwise. */
    public static int classifyLayer(String line, String pkg) {
        // The pattern is anchored with ^, so find() only succeeds at the start of the line, for
        // example "a1b2 SurfaceView[...".
        if (SURFACE_VIEW_PATTERN.matcher(line).find()) {
            return line.contains("(BLAST)") ? 0 : 1;
        }
        // This is a plain prefix test against the package name, with or without the "VRI-" prefix.
        return (line.startsWith(pkg) || line.startsWith("VRI-" + pkg)) ? 2 : -1;
    }
}
