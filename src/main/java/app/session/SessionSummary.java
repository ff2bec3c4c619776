/*
 * Immutable summary of a session: start and end frame rates, a DropEstimate, a GaugeReading of
 * stats and a timestamp in milliseconds.
 */
package app.session;

import app.badge.GaugeReading;

public final class SessionSummary {

    public final float startFps;

    public final float endFps;

    public final DropEstimate estimate;

    public final GaugeReading stats;

    public final long timestampMs;

    /**
     * The projection argument is stored in the estimate field.
     */
    public SessionSummary(float startFps, float endFps,
            DropEstimate projection, GaugeReading stats,
            long timestampMs) {
        this.startFps = startFps;
        this.endFps = endFps;
        this.estimate = projection;
        this.stats = stats;
        this.timestampMs = timestampMs;
    }
}
