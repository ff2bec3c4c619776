package overlay;

/** Radial menu and drag callbacks of the side panel: only a drag release
 *  acts, by dismissing the panel. */

public final class PanelCallbacks implements SelectionListener, DragCallback {

	/**
	 * DelayedViewTask reaches the panel through this field after casting the menu's listener.
	 */
	public final ChoiceDispatcher panel;

	public PanelCallbacks(ChoiceDispatcher panel) {
		super();
		this.panel = panel;
	}

	/**
	 * Drag movement and settling are ignored.
	 */
	@Override public void onDrag(int delta) {}
	@Override public void onSettle(){}
	@Override public void onRelease() {
		panel.dismiss();
	}
}
