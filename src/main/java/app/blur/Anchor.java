/*
 * Immutable holder pairing a point's x and y coordinates with an integer index.
 */
package app.blur;

public final class Anchor {
    public final int index;
    public final float x, y;

    public Anchor(float x, float y, int index) {
        this.index = index;
        this.x = x;
        this.y = y;
    }
}
