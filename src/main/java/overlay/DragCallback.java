package overlay;

/** Events of a drag along the side panel's edge. */

public interface DragCallback {
	/** Pixels moved since the previous call. */
	void onDrag(int delta);
	/**
	 * SidePanelDragCallback stores the seat here. PanelCallbacks dismisses the panel on release.
	 */
	void onSettle();
	void onRelease();
}
