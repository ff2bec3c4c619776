package app.drarenor;

/**
 * Controls the shared session and its listeners.
 */
public interface SessionController {

    /** Starts a session for {@code packageName}. */
    void start(String packageName);

    /** Stops the running session. */
    void stop();

    /** Registers a listener for session events. */
    void addListener(SessionListener listener);

    /** Unregisters a listener. */
    void removeListener(SessionListener listener);

    /** Whether a session is running. */
    boolean isRunning();

    /** Elapsed time of the running session in milliseconds. */
    long elapsedMs();
}
