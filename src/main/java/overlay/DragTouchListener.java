/*
 * Lets an overlay window be dragged by its view. On down it records the raw touch point and the
 * window's layout position. Once the finger passes touchSlop, each move shifts params by the
 * finger's offset and pushes the change through the window manager. When a drag ends, the final x
 * and y are saved in preferences under keys built from the overlay id, while a touch that never
 * passed the slop acts as a tap.
 */
package overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import overlays.Overlay;

import app.cyvolio.settings.PanelPrefs;

public final class DragTouchListener implements View.OnTouchListener {

	public final OverlayController service;
	public final WindowManager.LayoutParams params;
	public final int touchSlop;

	/**
	 * Multiplied into the finger offset on each axis; a value of -1 makes the window coordinate
	 * change opposite to the finger's movement on that axis.
	 */
	public final int xSign, ySign;
	public final View view;
	public final Overlay profile;

	public float downX, downY;
	public int startX, startY;
	public boolean moved;

	public boolean onTouch(View src, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = params.x;
			startY = params.y;
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			final float XLoc = event.getRawX() - downX;
			final float YLoc = event.getRawY() - downY;
			// Slop is the straight-line distance from the down point; with touchSlop 16 an offset
			// of (10, 10) is about 14.1, still a tap. Once moved is set this test is skipped, so
			// small later motions are still tracked.
			if (!moved && Math.hypot(XLoc, YLoc) < touchSlop) {
				return true;
			}
			moved = true;
			// The position is recomputed from the start point plus the total offset rather than
			// added step by step, so rounding never accumulates.
			params.x = startX + (xSign * Math.round(XLoc));
			params.y = startY + (ySign * Math.round(YLoc));
			final View v = view;
			OverlayController.getWindowManager(v.getContext()).updateViewLayout(v, params);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!moved) {
				// A cancel without movement does nothing; only an up counts as a click.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					view.performClick();
				}
				return true;
			}
			final PanelPrefs settings = service.settings;
			final String id = profile.getId();
			// Positions are stored as "overlay_x_" and "overlay_y_" plus the id; apply writes them
			// asynchronously.
			settings.prefs.edit().putInt("overlay_x_".concat(id), params.x)
					.putInt("overlay_y_".concat(id), params.y).apply();
			return true;
		default:
			return false;
		}
	}

	public DragTouchListener(OverlayController service, WindowManager.LayoutParams params, int touchSlop, int xSign,
			int ySign, View view, Overlay profile) {

		this.service = service;
		this.params = params;
		this.touchSlop = touchSlop;
		this.xSign = xSign;
		this.ySign = ySign;
		this.view = view;
		this.profile = profile;

	}

}
