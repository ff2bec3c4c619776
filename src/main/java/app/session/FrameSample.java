/*
 * Mutable record of one device reading: frame rate and counts, load figures, battery, thermal and
 * network state, and two int arrays. Defaults of -1 or NaN mark readings that were not taken.
 */
package app.session;

public final class FrameSample {

    public int refreshRate = -1;

    public float fps;

    public int frameCount;

    public int sampleCount;

    public float loadPercent = -1f;

    public boolean screenOn;

    public int batteryLevel = -1;

    public boolean charging;

    public int jankFrames;

    /**
     * The default of -1 never reaches the threshold in isSteady, so an unread value counts as not
     * steady.
     */
    public int slowFrames = -1;

    public float slowRatio = Float.NaN;

    public int thermalState = -1;

    public float temperature = -1f;

    public int networkType = 0;

    public float cpuLoad = Float.NaN;

    public int[] frameTimes;

    public int[] frameValues;

    public float memoryLoad = Float.NaN;

    public float gpuLoad = Float.NaN;

    // Two or more slow frames, or a slow ratio of at least 0.95.
    public final boolean isSteady() {
        return slowFrames >= 2
                || (!Float.isNaN(slowRatio) && slowRatio >= 0.95f);
    }
}
