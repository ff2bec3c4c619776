package app.drarenor;

import java.util.Arrays;

public final class FrameStats {
    public final int frames;
    public final int pauses;
    public final float activeSeconds;
    public final float avgFps;
    public final float low1Fps;
    public final float low01Fps;
    public final float medianMs;
    public final float p99Ms;
    public final float worstMs;
    public final int stutters;

    public FrameStats(int frames, int pauses, float activeSeconds, float avgFps,
                      float low1Fps, float low01Fps, float medianMs,
                      float p99Ms, float worstMs, int stutters) {
        this.frames = frames;
        this.pauses = pauses;
        this.activeSeconds = activeSeconds;
        this.avgFps = avgFps;
        this.low1Fps = low1Fps;
        this.low01Fps = low01Fps;
        this.medianMs = medianMs;
        this.p99Ms = p99Ms;
        this.worstMs = worstMs;
        this.stutters = stutters;
    }

    /**
     * The mean fps of the slowest {@code fraction} of frames, from a sorted
     * frame-time array: count / total time (harmonic mean of fps).
     */
    public static float percentileFps(float[] sortedMs, float fraction) {
        // Example: 500 frames at fraction 0.01 take the 5 slowest. If they sum to 150 ms, the
        // result is 5 * 1000 / 150 = 33.3 fps.
        int count = (int) Math.ceil(sortedMs.length * fraction);
        if (count < 1) {
            count = 1;
        }
        double totalMs = 0;
        // sortedMs must be ascending and non-empty so the slowest frames sit at the end.
        for (int i = sortedMs.length - count; i < sortedMs.length; i++) {
            totalMs += sortedMs[i];
        }
        // totalMs cannot be 0: count >= 1 and every clean sample is positive.
        return (float) (count * 1000.0 / totalMs);
    }

    /**
     * Computes the stats over the first {@code n} frame times. Non-positive values
     * are skipped and values over 1000 ms are counted as pauses.
     */
    public static FrameStats fromFrameTimes(float[] intervalsMs, int n) {
        float[] clean = new float[n];
        int count = 0;
        int pauses = 0;
        double mean = 0;
        for (int i = 0; i < n; i++) {
            float v = intervalsMs[i];
            // Pauses are left out of every other figure, including activeSeconds.
            if (v <= 0) {
                continue;
            } else if (v > 1000) {
                pauses++;
            } else {
                clean[count++] = v;
                mean += v;
            }
        }
        if (count == 0) {
            // With no usable frames, low01Fps is -1 and every other figure except pauses is 0.
            return new FrameStats(0, pauses, 0, 0, 0, -1, 0, 0, 0, 0);
        }
        float[] sorted = Arrays.copyOf(clean, count);
        Arrays.sort(sorted);
        // For an even count this is the upper middle value, e.g. sorted[2] of 4.
        float median = sorted[count / 2];
        // Frames longer than twice the median (and at least 20 ms) count as stutters.
        float cap = Math.max(2 * median, 20);
        int last = count - 1;
        int stutters = 0;
        // Counting from the top stops at the first frame within the cap, since the array is
        // ascending.
        for (int k = last; k >= 0 && sorted[k] > cap; k--) {
            stutters++;
        }
        // activeSeconds is the sum of clean frame times, and avgFps is frames over that sum, e.g.
        // 600 frames in 10000 ms give 60 fps. p99 takes index floor(count * 0.99), clamped to the
        // last, so 1000 frames give sorted[990].
        return new FrameStats(count, pauses, (float) (mean / 1000),
            (float) (1000.0 * count / mean),
            percentileFps(sorted, 0.01f),
            // -1 when there are too few frames for a 0.1% low.
            count >= 1000 ? percentileFps(sorted, 0.001f) : -1,
            median, sorted[Math.min(last, (int) Math.floor(count * 0.99))],
            sorted[last], stutters);
    }
}
