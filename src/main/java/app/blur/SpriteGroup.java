package app.blur;

import java.util.List;

/**
 * A decor block of a hero card: emblem-style layers in a width x height box (dp), aligned right
 * (0), left (1) or centre (2), placed topOffset down from the top or, when fromBottom,
 * bottomOffset up from the bottom.
 */
public final class SpriteGroup {
    public final int align;
    public final boolean fromBottom;
    public final float width;
    public final float height;
    public final float topOffset;
    public final float bottomOffset;
    public final List<BlurParams> particles;

    public SpriteGroup(int align, boolean fromBottom, float width, float height, float topOffset,
                       float bottomOffset, List particles) {
        this.align = align;
        this.fromBottom = fromBottom;
        this.width = width;
        this.height = height;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.particles = particles;
    }
}
