package stats;

/** Summary of a session's ping readings in ms, where a negative reading is a lost ping. */
public final class FloatSeries {
    public final float[] values;
    /** Mean of the answered pings; NaN when none answered. */
    public final float average;
    /** Highest answered ping; -1 when none answered. */
    public final float max;
    /** The last reading as recorded (negative when lost); NaN for an empty series. */
    public final float latestValue;

    public FloatSeries(float[] values) {
        this.values = values;
        float sum = 0f;
        float top = -1f;
        int answered = 0;
        for (float v : values) {
            if (v < 0f) continue;
            sum += v;
            top = Math.max(top, v);
            answered++;
        }
        this.average = answered > 0 ? sum / answered : Float.NaN;
        this.max = top;
        this.latestValue = values.length > 0 ? values[values.length - 1] : Float.NaN;
    }

    public static FloatSeries of(float[] values) {
        return new FloatSeries(values);
    }

    public final boolean hasData() {
        return values.length > 0;
    }

    /** Share of lost pings, rounded to a whole percent. */
    public final int lossPercent() {
        int lost = 0;
        for (float v : values) if (v < 0f) lost++;
        return values.length == 0 ? 0 : Math.round(lost * 100f / values.length);
    }
}
