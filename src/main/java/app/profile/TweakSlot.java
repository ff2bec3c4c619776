/*
 * Immutable pairing of a tweak with a position and a display label, all fixed at construction.
 */
package app.profile;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;

public final class TweakSlot {
    public final BaseTweak tweak;
    public final int position;
    public final String label;
    public TweakSlot(BaseTweak tweak, int position, String label) {
        this.tweak = tweak;
        this.position = position;
        this.label = label;
    }
}
