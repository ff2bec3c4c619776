/*
 * Immutable record of an emblem's animation settings: the layer list, frame and loop counts,
 * per-layer spin and pulse flags, a layer order and timing values. A helper turns a JSON list of
 * layer indices into a flag array.
 */
package app.blur;

import java.util.List;

import org.json.JSONArray;

public final class EmblemMotion {

    public final List layers;
    public final int frames;
    public final int loopCount;

    /** Per-layer flags. */
    public final boolean[] spin;
    public final boolean[] pulse;

    public final int[] order;

    public final float speed;
    public final float pulseAmount;

    public final float phase;

    public final boolean enabled;

    public EmblemMotion(List layers, int frames, int loopCount, boolean[] spin, boolean[] pulse,
                         int[] order, float speed, float pulseAmount, float phase, boolean enabled) {
        this.layers = layers;
        this.frames = frames;
        this.loopCount = loopCount;
        this.spin = spin;
        this.pulse = pulse;
        this.order = order;
        this.speed = speed;
        this.pulseAmount = pulseAmount;
        this.phase = phase;
        this.enabled = enabled;
    }

    /** Marks each listed layer index; an index outside 0..n-1 is rejected. */
    public static boolean[] parseLayerFlags(int n, String field, JSONArray array) throws HeroConfigException {
        boolean[] flags = new boolean[n];
        if (array == null) return flags;
        // A null array yields all false. A non-numeric entry reads as -1 and is rejected. Repeats
        // just set the flag again, e.g. n=4 with [0,2,2] gives {true,false,true,false}.
        for (int i = 0; i < array.length(); i++) {
            int z = array.optInt(i, -1);
            if (z < 0 || z >= n) {
                throw new HeroConfigException("hero.emblem.motion." + field + ": "
                        + array.opt(i) + " is not a layer");
            }
            flags[z] = true;
        }
        return flags;
    }
}
