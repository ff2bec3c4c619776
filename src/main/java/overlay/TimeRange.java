/*
 * Holds a start and end time pair in long fields; the no-argument constructor sets both to one
 * shared sentinel value.
 */
package overlay;

public final class TimeRange {
    public long endUs;
    public long startUs;

    public TimeRange() {
        this.startUs = -9223372036854775807L;
        this.endUs = -9223372036854775807L;
    }

    public TimeRange(long j, long j2) {
        this.startUs = j;
        this.endUs = j2;
    }

    public TimeRange(int i) {
    }
}
