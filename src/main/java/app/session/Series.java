/*
 * Mutable holder for parallel time and value arrays, a count of used entries and a fitted slope.
 */
package app.session;

public final class Series {

    public float[] times;

    public float[] values;

    public int count;

    public float slope;
}
