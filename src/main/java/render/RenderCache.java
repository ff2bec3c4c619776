package render;

import app.drarenor.SessionController;
import overlays.OverlayProvider;

/** Host of overlays pictured in a still scene (MergeScene): no game in front and no session. */
public final class RenderCache implements OverlayProvider {
	@Override
	public String getTargetPackage() {
		return null;
	}

	@Override
	public SessionController getStyle() {
		return null;
	}
}
