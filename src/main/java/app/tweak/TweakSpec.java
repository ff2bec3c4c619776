/*
 * Immutable holder that pairs a tweak with enabled and checked flags and a label, keeping the four
 * constructor values unchanged.
 */
package app.tweak;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;

public final class TweakSpec {

    public final BaseTweak tweak;
    public final boolean   enabled;
    public final boolean   checked;
    public final String    label;

    public TweakSpec(BaseTweak tweak, boolean enabled, boolean checked, String label) {
        this.tweak   = tweak;
        this.enabled = enabled;
        this.checked = checked;
        this.label   = label;
    }
}
