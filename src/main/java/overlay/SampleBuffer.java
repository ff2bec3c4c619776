package overlay;

import java.util.Arrays;

/** Grow-only float buffer; samples beyond {@link #MAX_SAMPLES} are dropped. */
public final class SampleBuffer {
	private static final int MAX_SAMPLES = 2_100_000;

	public float[] samples;
	public int size;

	/** Kind 1 starts with room for 4096 samples, any other kind with 30. */
	public SampleBuffer(int kind) {
		samples = new float[kind == 1 ? 4096 : 30];
	}

	/** Appends as many samples as fit under the cap, growing the backing array as needed. */
	public synchronized void append(float[] frameMs) {
		// n is capped by the room left under MAX_SAMPLES, so once the buffer is full every call
		// returns here and drops the frame.
		int n = Math.min(frameMs.length, MAX_SAMPLES - size);
		if (n <= 0) return;
		int needed = size + n;
		if (needed > samples.length) {
			// Doubles, or jumps straight to needed when that is larger: 30 slots plus 100 new
			// samples gives 130.
			samples = Arrays.copyOf(samples, Math.max(samples.length * 2, needed));
		}
		System.arraycopy(frameMs, 0, samples, size, n);
		size += n;
	}

	public SampleBuffer() {
		samples = new float[0];
	}
}
