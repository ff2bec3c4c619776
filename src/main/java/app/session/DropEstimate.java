/*
 * Fits a per-minute trend through timed points and turns it into a projection of how many minutes
 * remain until the gap between two frame-rate figures closes, kept as an immutable record of a
 * kind code, a frame rate and a minute count. isLongEnough checks that a point list spans enough
 * time, fitSlope gives its trend, and estimate turns a trend into a record.
 */
package app.session;

import java.util.ArrayList;

public final class DropEstimate {

    private static final int REASON_KEEPS_PACE = 1;

    private static final int REASON_UNSTEADY = 2;

    public static final DropEstimate NONE =
            new DropEstimate(REASON_KEEPS_PACE, -1f, -1);

    public final int kind;

    public final int frames;

    public final float fps;

    /**
     * Arguments come in the order kind, fps, frames, which differs from the field order.
     */
    public DropEstimate(int kind, float fps, int frames) {
        this.kind = kind;
        this.frames = frames;
        this.fps = fps;
    }

    /**
     * Needs at least four float[] points whose element 0 is a time, and only the first and last
     * points are compared, so the list must be in time order for the 60-unit span check to hold.
     */
    public static boolean isLongEnough(ArrayList points) {
        if (points.size() < 4) return false;
        float spanSec = ((float[]) points.get(points.size() - 1))[0]
                - ((float[]) points.get(0))[0];
        return spanSec >= 60f;
    }

    /**
     * Least-squares slope of element 1 against element 0, scaled by 60. Empty, single-point or
     * same-time lists give 0 because the variance is 0. Example: points (0,10) and (60,12) give a
     * spread of 60 and a variance of 1800, so the slope is 60/1800·60 = 2.
     */
    public static float fitSlope(ArrayList points) {
        double sumT = 0;
        double sumF = 0;
        for (Object o : points) {
            float[] p = (float[]) o;
            sumT += p[0];
            sumF += p[1];
        }
        double meanT = sumT / points.size();
        double meanF = sumF / points.size();

        double spread = 0;
        double variance = 0;
        for (Object o : points) {
            float[] p = (float[]) o;
            double dt = p[0] - meanT;
            spread += dt * (p[1] - meanF);
            variance += dt * dt;
        }
        if (variance == 0) return 0f;
        return (float) (spread / variance * 60.0);
    }

    /**
     * The minute count is the gap divided by the slope, less 0.01, rounded up, so a quotient just
     * over a whole number is not bumped up a minute. Example: a gap of 10 at slope 2 gives
     * ceil(4.99) = 5. Slopes below minSlope or counts over 60 give kind 2, and zero or negative
     * counts become 1.
     */
    public static DropEstimate estimate(float thermalFps, float powerFps,
            float slopePerMinute, float minSlope, float current) {
        if (slopePerMinute < minSlope) {
            return new DropEstimate(REASON_UNSTEADY, current, -1);
        }
        float gap = thermalFps - powerFps;
        int minutes = (int) Math.ceil(gap / slopePerMinute - 0.01);
        if (minutes > 60) {
            return new DropEstimate(REASON_UNSTEADY, current, -1);
        }
        return new DropEstimate(3, current, Math.max(1, minutes));
    }
}
