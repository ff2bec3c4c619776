package overlays;

/** An overlay that may take touches: its window is focusable when its bounds say so. */
public interface FocusOverlay extends Overlay {
}
