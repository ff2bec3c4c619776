package overlay;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Outline of a view as a rectangle with rounded corners of the given radius in pixels. */
public final class RoundedOutline extends ViewOutlineProvider {
	public final float radius;

	public RoundedOutline(float radius) {
		this.radius = radius;
	}

	@Override
	public void getOutline(View view, Outline outline) {
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
	}
}
