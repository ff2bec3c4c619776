package app.paint;

/**
 * A parsed SurfaceFlinger latency dump: the refresh period from its header line, in nanoseconds,
 * and the frame vsync timestamps that followed, oldest first.
 */
public final class LatencyReport {
    public final long vsyncNanos;
    public final Object timestamps;
    public final int kind;

    public LatencyReport(long vsyncNanos, Object timestamps, int kind) {
        this.vsyncNanos = vsyncNanos;
        this.timestamps = timestamps;
        this.kind = kind;
    }
}
