package app.drarenor;

/**
 * One CPU cluster as the frequency spec lists it ("cores | max cur limit"): its lowest and highest
 * core id, the number of core ids given, and the maximum frequency in MHz.
 */
public final class CpuCluster {
    public final int firstCpu;
    public final int lastCpu;
    public final int coreCount;
    public final int maxFreq;

    public CpuCluster(int firstCpu, int lastCpu, int coreCount, int maxFreq) {
        this.firstCpu = firstCpu;
        this.lastCpu = lastCpu;
        this.coreCount = coreCount;
        this.maxFreq = maxFreq;
    }
}
