package overlay;

import android.graphics.drawable.Drawable;

/** Entry of the side panel list, with a mutable selection state. */

public final class SidePanelItem {
	public final String id;
	public final CharSequence title;
	public final Drawable icon;
	/**
	 * The only mutable field; id, title and icon are fixed.
	 */
	public boolean selected;

	public SidePanelItem(String id, CharSequence title, Drawable icon, boolean selected) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.selected = selected;
	}

}
