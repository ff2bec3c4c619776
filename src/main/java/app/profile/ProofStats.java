package app.profile;

/** Measured performance figures of a profile. */
public final class ProofStats {
    /**
     * fromJson caps matches at 100000 and clamps each rate to a fixed ceiling.
     */
    public int matches;
    public double avgFps;
    public double low1;
    public double batteryPerHour;
    public double tempEndC;

    /** True once at least three matches back the stats. */
    public final boolean isReliable() {
        return matches >= 3;
    }
}
