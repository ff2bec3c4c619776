package app.render.text;

import app.badge.AdRefresher;
import app.badge.GaugeReading;
import app.badge.GlowSprite;
import app.badge.PathRenderer;
import app.blur.BlurParams;
import app.blur.EmblemMotion;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The edition's emblem drawn into a square of the card (its 96-unit box scaled to the square),
 * in the card's colours, with the glow of its layers. draw(c, reveal) fades the emblem in and
 * draws its strokes on as reveal goes from 0 to 1. The glow bitmaps are freed by recycle.
 */
public final class RingChart {
    public final AdRefresher[] entries;
    public final GlowSprite[] glows;
    public final GaugeReading colours;
    public final boolean dark;
    public final float scale;

    public RingChart(EmblemMotion emblem, boolean dark, int ink, int detail, int base, RectF bounds) {
        this.dark = dark;
        this.colours = new GaugeReading(ink, detail, base, dark);
        this.scale = Math.min(bounds.width(), bounds.height()) / 96f;
        Matrix m = new Matrix();
        m.setTranslate(-48f, -48f);
        m.postScale(scale, scale);
        m.postTranslate(bounds.centerX(), bounds.centerY());
        this.entries = PathRenderer.createPathEntries(emblem.layers, m);
        this.glows = new GlowSprite[entries.length];
        for (int i = 0; i < entries.length; i++) {
            glows[i] = GlowSprite.createGlow(entries[i], colours, scale);
        }
    }

    /** The rig card's emblem, in the card's colours. */
    public RingChart(CardData d, RectF bounds) {
        this(d.badgeArt, d.dark, d.headerInk, d.badgeCover, d.badgeGlint, bounds);
    }

    public final void draw(Canvas c, float reveal) {
        for (int i = 0; i < entries.length; i++) {
            GlowSprite glow = glows[i];
            if (glow != null) {
                glow.draw(c, GlowSprite.effectiveAlpha((BlurParams) entries[i].state, dark) * reveal, 0);
            }
            PathRenderer.drawVectorNode(c, entries[i], colours, scale, reveal, reveal, 0f, 0);
        }
    }

    public final void recycle() {
        for (GlowSprite glow : glows) {
            if (glow != null) {
                glow.bitmap.recycle();
            }
        }
    }

    /** The same as recycle. */
    public final void release() {
        recycle();
    }
}
