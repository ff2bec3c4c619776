package app.drarenor;

/**
 * Observer of session events.
 */
public interface SessionListener {

    /** Receives a session record. */
    void onSaved(SessionRecord record);

    /**
     * Signals a change without passing the new state.
     */
    void onStateChanged();
}
