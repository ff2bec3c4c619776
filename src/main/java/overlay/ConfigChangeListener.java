/*
 * Reacts to configuration changes by storing the new orientation on the shared controller and
 * asking ChoiceDispatcher.pickEdge which side the handle belongs on for that orientation and the
 * current settings. It then compares that side with the side of the open panel. A panel whose side
 * changes is hidden; a panel that keeps its side gets a DispatchRunnable posted on the main
 * handler with a 300 ms delay.
 */
package overlay;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.Log;

import app.layout.LayoutHelpers;
import app.shell.DispatchRunnable;

public final class ConfigChangeListener implements ComponentCallbacks {

	public final OverlayController service;

	public ConfigChangeListener(OverlayController service) {
		this.service = service;
	}

	@Override
	public void onConfigurationChanged(Configuration c) {
		final boolean landscape = c.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Stored before pickEdge and the log line, so both see the new orientation.
		service.landscape = landscape;
		final int newSide = ChoiceDispatcher.pickEdge(service.settings, landscape);
		Log.d("Overlay", "orientation " + (service.landscape ? "landscape" : "portrait")
				+ ", handle on the " + LayoutHelpers.sideName(newSide)
				+ (service.panel == null ? ", no panel" : (service.panel.side == newSide ? ", stays" : ", moves")));
		// A local copy, so the null check and the side comparison read the same panel object.
		final ChoiceDispatcher panel = service.panel;
		if (panel != null && panel.side != newSide) {
			service.hidePanel();
		} else if (panel != null) {
			service.mainHandler.postDelayed(new DispatchRunnable(28, service, panel), 300);
		}
	}

	@Override
	public void onLowMemory() {
	}
}
