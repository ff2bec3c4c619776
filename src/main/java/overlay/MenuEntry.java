/*
 * Value holder for a menu entry's id, title, description, colour and enabled flag, each set once
 * by the constructor.
 */
package overlay;

/** Immutable menu entry. */
public final class MenuEntry {
	public final String id;
	public final String title;
	public final String description;
	public final int color;
	public final boolean enabled;

	public MenuEntry(String id, String title, String description, int color, boolean enabled) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.color = color;
		this.enabled = enabled;
	}

}
