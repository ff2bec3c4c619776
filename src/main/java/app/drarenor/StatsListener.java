package app.drarenor;

/**
 * Callback for frame statistics and timestamped events.
 */
public interface StatsListener {
    /** Receives a new interval and buffer value. */
    void onChanged(int interval, int buffer);

    /** Receives a timestamped event; ignored by default. */
    default void onEvent(long nanos, String event) {
    }
}
