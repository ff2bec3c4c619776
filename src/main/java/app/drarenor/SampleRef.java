/*
 * Immutable holder pairing a CpuCluster source with an index and a count.
 */
package app.drarenor;

public final class SampleRef {
    public final CpuCluster source;
    public final int index;
    public final int count;

    public SampleRef(CpuCluster source, int index, int count) {
        this.source = source;
        this.index = index;
        this.count = count;
    }
}
