package overlay;

/**
 * This is a single callback, invoked after each refresh of the overlays.
 */
public interface Callback {

    void onDismissed();
}
