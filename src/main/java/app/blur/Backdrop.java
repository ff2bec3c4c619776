package app.blur;

import app.loader.ErrorLogger;

/**
 * The edition's hero card for one theme, with the colours it is drawn in
 * and the background pattern laid over it, if any.
 */
public final class Backdrop {

    /** The card behind the screens. */
    public final HeroCard source;
    /** The card's colour, or the middle of its gradient. */
    public final int tint;
    /** Text on the card. */
    public final int ink;
    /** The accent on the card. */
    public final int detail;
    /** What the colours rest on: a single colour, or the gradient's first. */
    public final int base;
    /**
     * Which theme this backdrop was resolved for, not whether the card itself reads as dark.
     */
    public final boolean dark;
    public final BackgroundPattern pattern;

    public Backdrop(HeroCard source, int tint, int ink, int detail,
                    int base, boolean dark, BackgroundPattern pattern) {
        this.source = source;
        this.tint = tint;
        this.ink = ink;
        this.detail = detail;
        this.base = base;
        this.dark = dark;
        this.pattern = pattern;
    }

    /**
     * The hero card for the dark or light theme, or null when the edition has
     * no such card.
     */
    public static Backdrop resolve(Edition edition, boolean dark) {
        HeroCard card = edition.hero == null ? null
                : (HeroCard) (dark ? edition.hero.extra : edition.hero.holder);
        BackgroundPattern pattern = edition.pattern;
        if (card == null) return null;

        int[] gradient = card.gradientColors;
        int tint;
        int base;
        // Surface 0 is an emblem card and 2 a gradient card. A gradient card with no gradient
        // colours is drawn as a solid card.
        if (card.surface == 0) {
            // An emblem card takes the theme's accent.
            tint = edition.accentFor(dark);
            base = tint;
        } else if (card.surface == 2 && gradient != null) {
            // Gradient card.
            tint = ErrorLogger.blend(gradient[0], 0.5f, gradient[gradient.length - 1]);
            base = gradient[0];
        } else {
            // A card colour of 0 is unset and falls back to the theme's surface card colour.
            int ruled = card.color != 0 ? card.color
                    : (dark ? edition.darkSurfaces : edition.lightSurfaces).card;
            tint = ruled;
            base = ruled;
        }
        // Below 0.30 luminance the card counts as dark, which picks white ink over near-black.
        boolean cardDark = ErrorLogger.luminance(tint) < 0.30;
        int defaultInk;
        if (card.textColor != 0) defaultInk = card.textColor;
        else if (card.surface == 0) defaultInk = dark ? edition.onAccent : edition.onAccentLight;
        else defaultInk = cardDark ? 0xFFFFFFFF : 0xFF15181D;
        // An emblem card uses its text colour as its accent.
        int ink = card.surface == 0 ? defaultInk
                : card.accentColor != 0 ? card.accentColor
                : (cardDark ? edition.accent : edition.accentLight);
        // The edition's pattern is laid over the card only when the card turns it on and the
        // pattern is not none.
        BackgroundPattern pat = card.patternOn && !pattern.isNone() ? pattern : null;
        // The local defaultInk becomes the text colour ink, and the local ink becomes detail.
        return new Backdrop(card, tint, defaultInk, ink, base, dark, pat);
    }
}
