package overlay;

/** What the radial menu reports to: the side panel's callbacks. */
public interface SelectionListener {
}
