package overlays;

/** Where an overlay window sits, how opaque it is, and whether it takes touches. */
public final class OverlayBounds {
    public final int gravity;
    public final int x;
    public final int y;
    public final float alpha;
    public final boolean focusable;

    public OverlayBounds(int gravity, int x, int y, float alpha, boolean focusable) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        this.alpha = alpha;
        this.focusable = focusable;
    }
}
