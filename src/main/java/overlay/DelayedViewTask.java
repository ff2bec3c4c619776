package overlay;

import android.view.HapticFeedbackConstants;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

/** Delayed radial menu actions: kind 0 marks a long press, any other kind
 *  resets the menu and exits the panel. */

public final class DelayedViewTask implements Runnable {
	public final RadialMenu radialMenu;
	public final int kind;
	public DelayedViewTask(RadialMenu radialMenu, int kind) {
		this.kind = kind;
		this.radialMenu = radialMenu;
	}

	@Override
	public final void run() {
		switch (kind){
			case 0:
				RadialMenu radialMenu=this.radialMenu;
				// The flag is set before invalidate so the redraw shows the long-press state.
				radialMenu.longPressed=true;
				radialMenu.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				radialMenu.invalidate();
			return;
			default:
				RadialMenu v=this.radialMenu;
				v.pressStart = 0L;
				v.longPressed = false;
				v.touchState = 0;
				v.invalidate();
				// The menu state is reset even when there is no listener.
				if (v.listener == null) {
					return;
				}
				// A game session is stopped through its service, otherwise the host stops
				ChoiceDispatcher panel = ((PanelCallbacks)v.listener).panel;
				// Read before dismiss(), which runs first in both branches.
				boolean game = panel.isGameSession();
				panel.dismiss();
				if (game) GameSessionService.requestEnd(panel.context);
				else panel.controller.setServiceEnabled(false);
			return;
		}
	}
}
