package app.render.text;

import java.util.Locale;

/** One live reading on the card: label, value with its unit, optional subtitle, bar fraction (-1 for none) and colour (0 for none). */
public final class MetricRow {
    public final String label;
    public final float value;
    public final int decimals;
    public final String unit;
    public final String subtitle;
    public final float fraction;
    public final int colour;

    public MetricRow(String label, float value, int decimals, String unit, String subtitle, float fraction, int colour) {
        this.label = label;
        this.value = value;
        this.decimals = decimals;
        this.unit = unit;
        this.subtitle = subtitle;
        this.fraction = fraction;
        this.colour = colour;
    }

    /** The value counted up to the given progress (0..1), with its decimals, put into the unit format. */
    public final String valueAt(float progress) {
        String number = String.format(Locale.getDefault(), "%." + decimals + "f", value * progress);
        return String.format(unit, number);
    }
}
