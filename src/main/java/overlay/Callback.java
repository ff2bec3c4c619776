package overlay;

/**
 * This is a single callback, invoked when going back is requested.
 */
public interface Callback {

    void onBackRequest();
}
