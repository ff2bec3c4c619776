/*
 * Immutable record of a CPU load and a memory figure in megabytes, tied to a process id, user id,
 * sample index and charging flag.
 */
package app.session;

public final class Reading {
    public final int pid;

    public final int sampleIndex;

    public final float cpuLoad;

    public final float memoryMb;

    public final boolean charging;

    public final int uid;

    /**
     * Loads come first here, then sampleIndex, pid and uid, which differs from the field order.
     */
    public Reading(float cpuLoad, float memoryMb,
            int sampleIndex, int pid, int uid, boolean charging) {
        this.cpuLoad  = cpuLoad;
        this.memoryMb = memoryMb;
        this.sampleIndex = sampleIndex;
        this.pid         = pid;
        this.uid         = uid;
        this.charging    = charging;
    }
}
