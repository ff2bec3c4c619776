package app.chart;

/** An extra line of a chart row: values parallel to the row's x values, drawn in its own colour, optionally dashed, with a legend label. */
public final class SeriesLine {
    public final float[] values;
    public final int color;
    public final String label;
    public final boolean dashed;

    public SeriesLine(float[] values, int color, String label, boolean dashed) {
        this.values = values;
        this.color = color;
        this.label = label;
        this.dashed = dashed;
    }
}
