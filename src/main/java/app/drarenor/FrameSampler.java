/*
 * Polls SurfaceFlinger through the shell callback for the frame timestamps of the foreground app's
 * layer and turns each poll into a FrameBatch carrying an fps estimate, per-frame deltas in ms and
 * the report's refresh period. sample() is meant to be called repeatedly: the fields carry state
 * between calls, namely the package and layer being followed, the newest timestamp already
 * reported, a one-second window of frame times and a count of empty polls. A change of foreground
 * package resets that state. The layer is searched again when none has been chosen yet or after
 * MAX_STALLS polls in a row bring no new frames.
 */
package app.drarenor;

import app.logging.LogSink;
import app.paint.LatencyReport;
import app.render.text.PrefixComparator;
import app.shell.ActionCallback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

public final class FrameSampler {
        /**
         * Span the one-second window must cover before fps is computed from the time span rather
         * than taken as the frame count.
         */
        private static final long STABLE_WINDOW_NS = 500_000_000L;
        /**
         * The newest frame must be younger than this for the span-based fps to be used.
         */
        private static final long RECENT_GUARD_NS = 200_000_000L;
        private static final int MAX_STALLS = 4;
        public static final float[] EMPTY_FLOATS = new float[0];
        public static final long[] EMPTY_LONGS = new long[0];

        public final ActionCallback shell;
        public final LogSink clock;
        public final ActionCallback appState;
        /**
         * Timestamps in ns from roughly the last second, oldest first; only the fps estimate reads
         * them.
         */
        public final ArrayDeque<Long> frameTimes = new ArrayDeque<>();

        public String lastPackage;
        public String layerName;
        /**
         * Newest timestamp already turned into deltas; 0 means there is no reference frame yet.
         */
        public long lastTimestamp;
        /**
         * Layer that produced lastTimestamp; compared with layerName to tell whether the layer has
         * changed since then.
         */
        public String lastLayer;
        public int stalls;

        public FrameSampler(ActionCallback shell, LogSink clock, ActionCallback appState) {
            this.shell = shell;
            this.clock = clock;
            this.appState = appState;
        }

        /**
         * Reads the frame timestamps of the foreground package's layer from
         * SurfaceFlinger and returns the frame times that are new since the last call.
         */
        public FrameBatch sample() {
            String pkg = (String) appState.foregroundPackage;
            // With no foreground app, all per-app state is cleared so the next app starts fresh.
            if (pkg == null) {
                lastPackage = null;
                layerName = null;
                lastTimestamp = 0;
                lastLayer = null;
                stalls = 0;
                frameTimes.clear();
                return FrameBatch.withStatus(FrameBatch.STATUS_NO_FOREGROUND);
            }
            // A different package invalidates the chosen layer, the timestamp reference and the
            // fps window.
            if (!pkg.equals(lastPackage)) {
                lastPackage = pkg;
                layerName = null;
                lastTimestamp = 0;
                lastLayer = null;
                stalls = 0;
                frameTimes.clear();
            }
            // Runs when no layer is chosen yet or after MAX_STALLS empty polls; stalls is reset
            // first so that a failed search does not trigger another one on the very next call.
            if (layerName == null || stalls >= MAX_STALLS) {
                stalls = 0;
                String output = shell.run("dumpsys SurfaceFlinger --list");
                if (output == null) {
                    return FrameBatch.withStatus(FrameBatch.STATUS_IDLE);
                }
                // The trailing slash keeps package "com.a" from matching a layer of "com.ab".
                String prefix = pkg.concat("/");
                ArrayList<String> candidates = new ArrayList<>();
                for (String line : output.split("\n")) {
                    String name = line.trim();
                    // When a line matches LayerParser.REQUESTED_LAYER_STATE, only its first
                    // captured group is kept as the name.
                    Matcher matcher = LayerParser.REQUESTED_LAYER_STATE.matcher(name);
                    if (matcher.matches()) {
                        name = matcher.group(1);
                    }
                    if (name.contains(prefix) && !name.contains("Background for")
                        && LayerParser.classifyLayer(name, prefix) >= 0) {
                        candidates.add(name);
                    }
                }
                // This ordering decides which candidate is probed first and which one is the
                // fallback.
                Collections.sort(candidates, new PrefixComparator(2, prefix));
                // First candidate that reports frames; else the first candidate at all.
                String chosen = null;
                for (String candidate : candidates) {
                    // Wrapping in single quotes and turning each embedded quote into '\'' makes
                    // the shell pass the layer name as one literal argument.
                    String probe = shell.run("dumpsys SurfaceFlinger --latency "
                        + "'" + candidate.replace("'", "'\\''") + "'");
                    if (probe != null && ((long[]) LayerParser.parseVsyncTimes(probe).timestamps).length > 0) {
                        chosen = candidate;
                        break;
                    }
                }
                // If no candidate reports any frames, the first in sorted order is still used so
                // that later polls can pick up frames on it.
                if (chosen == null && !candidates.isEmpty()) {
                    chosen = candidates.get(0);
                }
                layerName = chosen;
                if (layerName == null) {
                    return FrameBatch.withStatus(FrameBatch.STATUS_NO_LAYER);
                }
            }
            String latencyOutput = shell.run("dumpsys SurfaceFlinger --latency "
                + "'" + layerName.replace("'", "'\\''") + "'");
            if (latencyOutput == null) {
                return FrameBatch.withStatus(FrameBatch.STATUS_IDLE);
            }
            LatencyReport report = LayerParser.parseVsyncTimes(latencyOutput);
            long[] vsyncTimes = (long[]) report.timestamps;

            long now = System.nanoTime();
            // Only timestamps newer than the last one reported and not later than now enter the
            // window.
            for (long t : vsyncTimes) {
                if (t > lastTimestamp && t <= now) {
                    frameTimes.addLast(t);
                }
            }
            // Keep only the last second of frames for the fps readout.
            while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > 1_000_000_000L) {
                frameTimes.removeFirst();
            }
            float totalFpf;
            // With fewer than two frames there is no span, so fps is simply the count (0 or 1).
            if (frameTimes.size() < 2) {
                totalFpf = frameTimes.size();
            } else {
                long lastFrame = frameTimes.peekLast();
                long firstFrame = frameTimes.peekFirst();
                long spanNs = lastFrame - firstFrame;
                boolean recentEnough = now - lastFrame < RECENT_GUARD_NS;
                boolean couldBeStable = spanNs >= STABLE_WINDOW_NS;
                // Example: 31 frames spanning 500 ms, the last one 50 ms ago, gives 30 * 1e9 / 5e8
                // = 60 fps; otherwise fps is the number of frames in the last second.
                totalFpf = (recentEnough && couldBeStable)
                    ? ((frameTimes.size() - 1) * 1_000_000_000f / spanNs)
                    : frameTimes.size();
            }
            long vsyncNanos = report.vsyncNanos;

            // Finds the first timestamp newer than lastTimestamp and treats everything after it as
            // new, so the report is expected in ascending order.
            int startIdx = 0;
            for (; startIdx < vsyncTimes.length; startIdx++) {
                if (vsyncTimes[startIdx] > lastTimestamp) {
                    break;
                }
            }

            int newCount = vsyncTimes.length - startIdx;
            // No new frames: the fps is still returned, with empty arrays, and the poll counts
            // toward a layer search.
            if (newCount == 0) {
                stalls++;
                return new FrameBatch(FrameBatch.STATUS_ACTIVE, totalFpf, EMPTY_FLOATS, EMPTY_LONGS, vsyncNanos);
            }
            stalls = 0;

            // With a previous timestamp to measure from, the first new frame gets a
            // delta too; otherwise it only serves as the reference.
            boolean sameLayer = layerName.equals(lastLayer);
            // If an older timestamp exists and the report also held already-seen frames, or the
            // layer changed, the first new frame is measured from lastTimestamp; otherwise it only
            // serves as the reference. Example with lastTimestamp 100 ms and report [90, 100, 116,
            // 133]: startIdx 2, deltas 16 and 17.
            boolean skipBoundary = lastTimestamp != 0 && (startIdx > 0 || !sameLayer);
            long reference = skipBoundary ? lastTimestamp : vsyncTimes[startIdx];
            int startK = skipBoundary ? 0 : 1;
            int deltaCount = newCount - startK;

            // deltaCount is newCount or newCount - 1, so it is 0 when a single new frame serves
            // only as the reference.
            float[] deltas = new float[deltaCount];
            long[] stamps = new long[deltaCount];
            for (int i = startIdx + startK; i < vsyncTimes.length; i++) {
                deltas[i - startIdx - startK] = (vsyncTimes[i] - reference) / 1_000_000f;
                stamps[i - startIdx - startK] = vsyncTimes[i];
                reference = vsyncTimes[i];
            }
            // Advances the reference to the newest frame in this report and records the layer it
            // came from.
            lastTimestamp = vsyncTimes[vsyncTimes.length - 1];
            lastLayer = layerName;
            return new FrameBatch(FrameBatch.STATUS_ACTIVE, totalFpf, deltas, stamps, vsyncNanos);
        }
    }
