package app.badge;

import app.blur.Edition;
import app.blur.HeroCard;

/** Style values of the current edition's hero card and theme colours, built by UiStyles.createStyleParams. */
public final class ThemeConfig {
    /** Shape code: 1 capsule, 2 one cut corner, 3 several cut corners, 4 pixels, 5 dots. */
    public final int shape;
    public final boolean glow;
    public final int accent;
    public final int activeColor;
    public final int inactiveColor;
    public final int lineColor;
    public final int outline;
    public final int knobColor;
    public final int dotColor;
    public final HeroCard heroCard;
    public final Edition edition;
    /** Display density. */
    public final float scale;
    public final float density;

    public ThemeConfig(int shape, boolean glow, int accent, int activeColor, int inactiveColor, int lineColor,
            int outline, int knobColor, int dotColor, HeroCard heroCard, Edition edition, float scale) {
        this.shape = shape;
        this.glow = glow;
        this.accent = accent;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.lineColor = lineColor;
        this.outline = outline;
        this.knobColor = knobColor;
        this.dotColor = dotColor;
        this.heroCard = heroCard;
        this.edition = edition;
        this.scale = scale;
        this.density = scale;
    }
}
