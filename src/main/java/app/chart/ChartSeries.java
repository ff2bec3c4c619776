package app.chart;

import java.util.ArrayList;
import java.util.Locale;

/** One chart row: a main line plus optional extra lines that share its x values. */
public final class ChartSeries {
    public final int id;
    public final String name;       // row title
    public String label;            // legend label; null hides the legend
    public int color;               // 0 = use default accent
    public final float[] xValues;
    public final float[] yValues;
    public final float minValue, maxValue;
    public final int decimals;
    public final float rowHeight;   // dp
    public final float tolerance;   // max x distance at which valueAt still matches a point
    public final ArrayList<SeriesLine> subSeries = new ArrayList<>();
    public boolean visible = true;
    public float selectedValue = Float.NaN; // baseline of the area fill; NaN = no fill
    public boolean highlightPeak;           // readout shows the main value and the first extra value

    public ChartSeries(int id, String name, float[] xValues, float[] yValues,
                float minValue, float maxValue, int decimals, float rowHeight, float tolerance) {
        this.id = id;
        this.name = name;
        this.xValues = xValues;
        this.yValues = yValues;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.decimals = decimals;
        this.rowHeight = rowHeight;
        this.tolerance = tolerance;
    }

    /** Value of data series {@code v} (parallel to our x-axis) at position x, or NaN if too far. */
    public final float valueAt(float[] v, float x) {
        int best = -1;
        for (int i = 0; i < xValues.length; i++) {
            // Only non-NaN entries compete, and v must be at least as long as xValues. The strict
            // < keeps the earlier index when two points are equally close.
            if (!Float.isNaN(v[i]) && (best < 0 || Math.abs(xValues[i] - x) < Math.abs(xValues[best] - x))) {
                best = i;
            }
        }
        // With xValues {0, 10, 20} and tolerance 5, x = 14 matches index 1 (distance 4), while x =
        // 27 gives NaN (distance 7).
        if (best < 0 || Math.abs(xValues[best] - x) > tolerance) return Float.NaN;
        return v[best];
    }

    public final String format(float value) {
        // Locale.US keeps the dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
