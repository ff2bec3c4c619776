/*
 * Eight int colours fixed at construction; every field is final, so a different colour scheme
 * needs a new Palette rather than a change to this one.
 */
package overlay;

/** Colours of the radial menu. */
public final class Palette {
	public final int accent;
	public final int text;
	public final int muted;
	public final int surface;
	public final int track;
	public final int beadFill;
	public final int beadRim;
	public final int onAccent;

	public Palette(int accent, int text, int muted, int surface, int track, int beadFill, int beadRim, int onAccent) {
		this.accent = accent;
		this.text = text;
		this.muted = muted;
		this.surface = surface;
		this.track = track;
		this.beadFill = beadFill;
		this.beadRim = beadRim;
		this.onAccent = onAccent;
	}
}
