/*
 * Recenters a view on the panel's seat whenever its laid-out width changes, storing the new left
 * margin in the shared layout params and posting it to the view.
 */
package overlay;

import android.view.View;
import android.widget.FrameLayout;

import app.shell.DispatchRunnable;

/** Keeps a view centred on the panel's seat when its width changes, clamped
 *  to {@code [0, maxWidth - width]}. */

public final class PanelLayoutListener implements View.OnLayoutChangeListener {
	public final FrameLayout.LayoutParams params;
	public final ChoiceDispatcher panel;
	public final int maxWidth;
	public final int offset;
	public PanelLayoutListener(ChoiceDispatcher panel, int maxWidth, int offset, FrameLayout.LayoutParams params) {
		this.panel = panel;
		this.maxWidth = maxWidth;
		this.offset = offset;
		this.params = params;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		int width = right - left;
		if (width==oldRight-oldLeft) return;
		// The seat fraction times the track length, minus the offset and half the width: seat 0.5,
		// track 1000, offset 20 and width 100 give 430, which a maxWidth of 400 clamps to 300.
		int x=Math.max(0,Math.min(maxWidth-width,Math.round(panel.seat*(panel.isHorizontal()?panel.trackWidth():panel.trackHeight()))-offset-width/2));
		if (x==params.leftMargin) return;
		params.leftMargin=x;
		v.post(new DispatchRunnable(29,v,params));
	}
}
