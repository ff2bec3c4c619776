package overlay;

import android.view.MotionEvent;
import android.view.View;

import floating.FloatingPill;

/** Touch handler shared by the side panel (outside touches dismiss it) and
 *  the floating pill (tap timing), selected by {@link #kind}. */
public final class TouchHandler implements View.OnTouchListener{
	/**
	 * Kind 0 needs a ChoiceDispatcher target, and any other kind a FloatingPill. A wrong type
	 * fails the cast.
	 */
	public final int kind;
	public final Object target;
	public TouchHandler(int kind,Object target) {
		this.kind = kind;
		this.target=target;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (kind){
			case 0:
				ChoiceDispatcher panel = (ChoiceDispatcher) target;
				// A touch outside the panel window dismisses it
				if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
					panel.dismiss();
					return true;
				}
				return false;
			default:
				FloatingPill game = (FloatingPill) target;
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					long delta = System.currentTimeMillis() - game.lastUpTime;
					// handleTap() sees doubleTap set only when the previous
					// release was at most 300 ms ago
					if (delta < 0 || delta > 300) game.doubleTap = false;
					game.handleTap();
					game.doubleTap = true;
					game.lastUpTime = System.currentTimeMillis();
				}
				// Returns false so the view still handles the event itself.
				return false;
		}
	}
}
