package gamemode.ui;

// Seven bucket counters; total() sums them
public final class FrameHistogram {
    /**
     * The array reference is fixed, but callers write its seven slots directly.
     */
    public final long[] buckets = new long[7];

    public final long total() {
        long t = 0;
        for (long b : buckets) t += b;
        return t;
    }
}
