package app.tweak;

/** Slider of a tweak: the params key it sets, its range and step, and the label string that shows the value. */
public final class SliderSpec {

    public final String key;
    public final int min;
    public final int max;
    public final int step;
    /** String resource formatting the value for the label. */
    public final int labelRes;
    /** Value used when the params hold none: the middle of the range, on a step. */
    public final int defaultValue;

    public SliderSpec(String key, int min, int max, int step, int labelRes) {
        this.key = key;
        this.min = min;
        this.max = max;
        this.step = step;
        this.labelRes = labelRes;
        this.defaultValue = normalize(min + (max - min) / 2);
    }

    /** The value clamped to the range and moved down onto a step. */
    public int normalize(int value) {
        int v = Math.max(min, Math.min(max, value));
        return step > 0 ? min + (v - min) / step * step : v;
    }

    /** The stored value as a slider position. */
    public float toSliderValue(int value) {
        return normalize(value);
    }

    /** The value written to the device for a slider position. */
    public int toNodeValue(int slider) {
        return normalize(slider);
    }
}
