package overlay;

import android.view.ViewManager;

/** Drags the side panel's seat along its edge, moving the dock and the pill
 *  with it, and stores the seat when the drag settles. */

public final class SidePanelDragCallback implements DragCallback {
	public final ChoiceDispatcher panel;

	public SidePanelDragCallback(ChoiceDispatcher panel){this.panel=panel;}

	@Override
	public void onDrag(int delta) {
		ChoiceDispatcher panel = this.panel;
		// The first drag dismisses the hint once. Clearing it makes later drags skip this.
		if (panel.hint != null) {
			panel.hint.dismissHint(true);
			panel.hint = null;
		}
		// Seat is a fraction of the track, kept within [0, 1]
		panel.seat = Math.max(0f, Math.min(1f, panel.seat
			+ (float) delta / (panel.isHorizontal()
			? panel.trackWidth() : panel.trackHeight())));
		ViewManager wm = OverlayController.getWindowManager(panel.context);
		if (panel.dock != null && panel.dockParams != null) {
			// placeAt gets the dock's current screen position and no peek.
			int[] y = ChoiceDispatcher.locationOf(panel.dock);
			panel.placeAt(y[0], y[1], 0,panel.dockParams);
			wm.updateViewLayout(panel.dock, panel.dockParams);
		}
		// For example, horizontal with the dock at x=200 gives a peek of 199. A detached pill or
		// no dock gives 0.
		if (panel.pill != null && panel.pillParams != null) {
			// One pixel short of the dock's position along the track
			int peek = panel.dock != null
				&& !panel.isPillDetached() ? (panel.isHorizontal()
				? ChoiceDispatcher.locationOf(panel.dock)[0] : ChoiceDispatcher.locationOf(panel.dock)[1]) - 1 : 0;
			panel.placeAt(panel.pill.pillX(), panel.pill.pillY(), peek, panel.pillParams);
			wm.updateViewLayout(panel.pill, panel.pillParams);
		}
	}

	@Override public void onRelease() {
		this.panel.onDragReleased();
	}

	@Override
	public void onSettle() {
		ChoiceDispatcher panel = this.panel;
		// The seat is stored per seatKey, and a null key uses the bare "side_panel_seat_" prefix.
		// It is clamped to [0, 1] again.
		panel.settings.prefs.edit().putFloat("side_panel_seat_".concat(panel.seatKey == null ? "" : panel.seatKey),
			Math.max(0f, Math.min(1f, panel.seat))).apply();
	}
}
