/*
 * Paints a badge surface. onBoundsChange and setConfig build cached state: outlinePath, the corner
 * flats in cornerPath, the label ring in textPath, sprite entries with their glow bitmaps, and the
 * fill and pattern shaders. draw only replays that state. draw picks one of three branches: a
 * configured badge, a bitmap fill, or a plain fill. After the chosen branch it draws the overlay
 * drawable and then the optional shimmer. The progress field drives the emblem spin and the sprite
 * drift, and setAnimating runs or cancels the animator whose listener receives this drawable.
 * Pattern shaders come from setPatternBitmap, which both setConfig and loadPattern feed.
 */
package app.badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.blur.Anchor;
import app.blur.Backdrop;
import app.blur.BackgroundPattern;
import app.blur.BadgeBorder;
import app.blur.BadgeLabel;
import app.blur.BadgeLayout;
import app.blur.BlurParams;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EmblemMotion;
import app.blur.HeroCard;
import app.blur.SpriteGroup;
import app.paint.ColorSpec;


import java.util.ArrayList;
import java.util.List;

/**
 * Badge surface: an outline with rounded or cut corners, filled either from a
 * badge configuration (colour or gradient, background pattern, emblem, sprite
 * layers, corner flats and border) or, without one, from a plain fill and an
 * optional bitmap. A shimmer sweep can be drawn on top.
 *
 * <p>A {@link Drawable.Callback}, so the overlay drawable invalidates through it.
 */
public final class BadgeDrawable extends Drawable implements Drawable.Callback {

    /**
     * Typeface for the circular emblem label, created once and shared by all instances.
     */
    public static final Typeface BLACK_TYPEFACE = Typeface.create("sans-serif-black", Typeface.NORMAL);

    public BadgeDrawable(Context context) {
        this(context, ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845));
    }

    /**
     * @param primaryColor the colour the plain fill paints with
     */
    public BadgeDrawable(Context context, int primaryColor) {
        // density converts dp to pixels; at density 2 the corners become 32 px (cornerMin) and 44
        // px (cornerMax).
        float d = context.getResources().getDisplayMetrics().density;
        color = primaryColor;
        fillPaint.setColor(color);

        float minRadius = 16f * d;
        float maxRadius = 22f * d;
        cornerMin = minRadius;
        cornerMax = maxRadius;
        density = d;
        // The stroke style is set only here; draw changes only the colour, width and alpha of
        // strokePaint.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public final float density;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Plain fill colour; the one-argument constructor resolves it from a theme attribute. */
    public final int color;
    /**
     * Paint for the plain and bitmap branches; setAlpha and setColorFilter change only this paint.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the three rounded corners of the default outline; cornerMax is the size of its
     * diagonally cut top-right corner.
     */
    public final float cornerMin;
    public final float cornerMax;

    public Bitmap bitmap;
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Alpha 0..255 of the fill drawn over the bitmap; setBitmap overwrites it from a 0..1 opacity.
     */
    public int bitmapAlpha = 140;
    /**
     * Badge configuration. Null (before the first [setConfig]) draws the plain
     * fill and bitmap surface instead.
     */
    public Backdrop badgeConfig;

    public final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Emblem path entries, drawn around (centerX, centerY). */
    public AdRefresher[] icons = new AdRefresher[0];
    public String labelText;
    /** Emblem offset override; NaN uses the layout's offset. */
    public float customX = Float.NaN;
    public float customY = Float.NaN;
    /**
     * Closed quadrilaterals along the cut corners; rebuildGeometry rebuilds them each time it
     * runs.
     */
    public final Path cornerPath = new Path();
    public final Paint cutStripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn over the body and under the shimmer; it receives this drawable's bounds and
     * visibility.
     */
    public BubbleDrawable overlayDrawable;
    public final Path textPath = new Path();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    // Sprite layers and their cached bitmaps, rebuilt in [rebuildGeometry].
    public AdRefresher[][] spriteGroups = new AdRefresher[0][];
    public GlowSprite[][] spriteCaches = new GlowSprite[0][];
    /**
     * Pixels per layout unit for each sprite group, used both for drift offsets and for stroke
     * scaling.
     */
    public float[] spriteScales = new float[0];
    /** Animation time driving the emblem spin and sprite drift. */
    public float progress;

    /**
     * Repeating pattern tile; null means no pattern pass is drawn.
     */
    public BitmapShader bitmapShader;
    public final Matrix bitmapMatrix = new Matrix();
    /**
     * Scale from the pattern bitmap's width to the requested tile size in pixels.
     */
    public float bitmapScale = 1f;
    public final Paint bitmapOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused by updateFillShader so that it allocates nothing per call.
     */
    public final Matrix tempMatrix = new Matrix();
    /**
     * Replaced by addRoundedPath on each bounds or config change, then overwritten by
     * rebuildGeometry when a config is set and the bounds are not empty.
     */
    public final Path outlinePath = new Path();

    public LinearGradient shimmerGradient;

    public final Matrix shimmerMatrix = new Matrix();
    /**
     * Shimmer sweep position: a negative value hides it, 0 puts the band just left of the bounds
     * and 1 at the right edge.
     */
    public float shimmerPosition = -1f;
    public boolean shimmering;
    public ValueAnimator shimmerAnimator;
    public ValueAnimator pulseAnimator;

    /**
     * Emblem centre in pixels, set by rebuildGeometry; draw rotates the canvas around it.
     */
    public float centerX;

    public float centerY;

    /**
     * Pixels per emblem unit, derived in rebuildGeometry as scale × sizeScale × density / 96.
     */
    public float iconScale;

    /**
     * Multiplier applied to layout offsets and sizes in dp, passed in through setConfig.
     */
    public float sizeScale = 1f;
    public EmblemMotion badgeAssets;
    /** Body fill of the configured surface: a solid colour or a gradient. */
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Extra body height in dp added below bounds.bottom.
     */
    public float offsetY;

    @Override
    public final void getOutline(Outline outline) {
        // Intentionally empty - disables shadows
        outline.setEmpty();
    }

    @Override
    public final int getOpacity() {
        // TRANSLUCENT because the rounded and cut corners leave pixels of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // The default outline is built first so the unconfigured branches have a shape;
        // rebuildGeometry replaces it only when it has a config.
        addRoundedPath(outlinePath, bounds.left, bounds.top, bounds.right, bounds.bottom, cornerMin, cornerMax);
        rebuildGeometry(bounds);
        // The shimmer band is a third of the width, at least 1 px so the gradient never has zero
        // length; a 300 px width gives a 100 × 35 diagonal band.
        float w = Math.max(1f, bounds.width() / 3f);
        shimmerGradient = new LinearGradient(0f, 0f, w, w * 0.35f,
                new int[]{0x00FFFFFF, 0x38FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        updateFillShader(bounds);
        updateBitmapShader(bounds);
        // The overlay always shares these bounds.
        if (overlayDrawable != null) overlayDrawable.setBounds(bounds);
    }

    /** Scales the fill bitmap to cover the bounds, centred. */
    public final void updateFillShader(Rect rect) {
        // Nothing happens without a bitmap or with empty bounds; onBoundsChange runs it again once
        // the bounds are real.
        if (bitmap != null && !rect.isEmpty()) {
            if (bitmapPaint.getShader() != null) {
                // Cover scaling takes the larger ratio so that both sides are filled. For a
                // 300×100 rect and a 100×100 bitmap, max is 3, the image becomes 300×300, and dy =
                // -100 centres it with its top and bottom cropped.
                float max = Math.max((float) rect.width() / bitmap.getWidth(), (float) rect.height() / bitmap.getHeight());
                float dx = (rect.width() - bitmap.getWidth() * max) / 2f + rect.left;
                float dy = (rect.height() - bitmap.getHeight() * max) / 2f + rect.top;
                tempMatrix.setScale(max, max);
                tempMatrix.postTranslate(dx, dy);
                bitmapPaint.getShader().setLocalMatrix(tempMatrix);
            }
        }
    }

    /** Positions the pattern shader; with a fading pattern it fades in from the left. */
    public final void updateBitmapShader(Rect rect) {
        // A null shader makes draw skip the pattern pass, because draw checks getShader().
        if (bitmapShader == null) {
            bitmapOverlayPaint.setShader(null);
            return;
        }
        // Scaling first and translating second places the first tile at the top-left of the
        // bounds.
        bitmapMatrix.setScale(bitmapScale, bitmapScale);
        bitmapMatrix.postTranslate(rect.left, rect.top);
        bitmapShader.setLocalMatrix(bitmapMatrix);
        // DST_IN keeps the pattern only where the gradient is opaque. For a rect 200 wide at left
        // 0, the pattern is hidden up to x=50, fades in to x=170 and is fully shown beyond.
        if (badgeConfig != null && badgeConfig.source.patternFade && !rect.isEmpty()) {
            float x0 = rect.width() * 0.25f + rect.left;
            float x1 = rect.width() * 0.85f + rect.left;
            LinearGradient gradient = new LinearGradient(x0, 0f, x1, 0f, 0, 0xFF000000, Shader.TileMode.CLAMP);
            bitmapOverlayPaint.setShader(new ComposeShader(bitmapShader, gradient, PorterDuff.Mode.DST_IN));
            return;
        }
        bitmapOverlayPaint.setShader(bitmapShader);
    }

    /** Rebuilds the outline, corner flats, fill, emblem and sprite layers for the bounds. */
    public final void rebuildGeometry(Rect bounds) {
        // Cached glow bitmaps are recycled before their arrays are dropped; these references are
        // then replaced so draw cannot reach recycled bitmaps.
        for (GlowSprite[] row : spriteCaches) {
            for (GlowSprite c : row) if (c != null) c.bitmap.recycle();
        }
        icons = new AdRefresher[0];
        labelText = null;
        spriteGroups = new AdRefresher[0][];
        spriteCaches = new GlowSprite[0][];
        // The reset comes before this return, so a null config or empty bounds leaves no stale
        // emblem, label or sprites; outlinePath keeps whatever the caller built.
        if (badgeConfig == null || bounds.isEmpty()) return;

        HeroCard c = badgeConfig.source;

        float s = sizeScale;
        float top = bounds.top - 0f * density;
        int cSys = c.surface;
        List<SpriteGroup> bundle = c.decor;
        // Corner sizes are capped at half the shorter side so opposite corners cannot overlap; in
        // 200×80 bounds a 30 dp radius at density 2 (60 px) is clamped to 40.
        float cap = Math.min(bounds.width(), bounds.height()) / 2f;
        float radius = Math.min(c.cornerRadius * density, cap);
        // The cut indices are 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left, matching
        // the clockwise path below.
        float[] cuts = new float[4];
        for (int i = 0; i < 4; i++) cuts[i] = Math.min(c.cutCorners[i] * density, cap);
        // The body can extend below the bounds by offsetY dp.
        float bottom = offsetY * density + bounds.bottom;
        float left = bounds.left;
        float right = bounds.right;
        // A corner without a cut uses the rounded radius.
        float fsweep = cuts[0];
        // The negated comparison also treats NaN and negative cuts as no cut.
        if (!(fsweep > 0f)) fsweep = radius;
        float rsweep = cuts[1];
        if (!(rsweep > 0f)) rsweep = radius;
        float csweep = cuts[2];
        if (!(csweep > 0f)) csweep = radius;
        float bsweep = cuts[3];
        if (!(bsweep > 0f)) bsweep = radius;
        {
            Path p = outlinePath;
            p.reset();
            // The path runs clockwise from the top-left. A cut corner is a straight diagonal; an
            // uncut corner is a quad curve whose control point is the bounds corner.
            p.moveTo(left + fsweep, top);
            p.lineTo(right - rsweep, top);
            if (cuts[1] > 0f) p.lineTo(right, top + rsweep);
            else p.quadTo(right, top, right, top + radius);
            p.lineTo(right, bottom - csweep);
            if (cuts[2] > 0f) p.lineTo(right - csweep, bottom);
            else p.quadTo(right, bottom, right - radius, bottom);
            p.lineTo(left + bsweep, bottom);
            if (cuts[3] > 0f) p.lineTo(left, bottom - bsweep);
            else p.quadTo(left, bottom, left, bottom - radius);
            p.lineTo(left, fsweep + top);
            if (cuts[0] > 0f) p.lineTo(left + fsweep, top);
            else p.quadTo(left, top, left + radius, top);
            p.close();
        }
        // Flats along the cut corners, filled with cutStripePaint in draw().
        float edgeLeft = bounds.left;
        float edgeRight = bounds.right;
        {
            cornerPath.reset();
            // Each flat runs up to 12 dp along the edge before the cut, down the diagonal, and the
            // same length past it. With cuts[0] = 20 px at density 2 the nub is min(24, 20) = 20,
            // giving (left+40, top), (left+20, top), (left, top+20) and (left, top+40).
            float nub = density * 12f;
            if (cuts[0] > 0f) {
                float sx = edgeLeft + cuts[0];
                addCornerQuad(sx + Math.min(nub, cuts[0]), top, edgeLeft + cuts[0], top, edgeLeft, top + cuts[0], edgeLeft, top + cuts[0] + Math.min(nub, cuts[0]));
            }
            if (cuts[1] > 0f) {
                float ex = edgeRight - cuts[1];
                addCornerQuad(ex - Math.min(nub, cuts[1]), top, edgeRight - cuts[1], top, edgeRight, top + cuts[1], edgeRight, top + cuts[1] + Math.min(nub, cuts[1]));
            }
            if (cuts[2] > 0f) {
                float sy = bottom - cuts[2];
                addCornerQuad(edgeRight, sy - Math.min(nub, cuts[2]), edgeRight, bottom - cuts[2], edgeRight - cuts[2], bottom, edgeRight - cuts[2] - Math.min(nub, cuts[2]), bottom);
            }
            if (cuts[3] > 0f) {
                float sy = bottom - cuts[3];
                addCornerQuad(edgeLeft, sy - Math.min(nub, cuts[3]), edgeLeft, bottom - cuts[3], edgeLeft + cuts[3], bottom, edgeLeft + cuts[3] + Math.min(nub, cuts[3]), bottom);
            }
        }

        // Full body height, including the offsetY extension.
        float cy = bottom - top;
        // surface 2 with colours uses a gradient, 0 uses the plain colour, and any other value
        // uses the configured tint.
        if (cSys == 2 && c.gradientColors != null) {
            // Gradient fill mode.
            double rad = Math.toRadians(c.gradientAngle - 90f);
            float dx = (float) Math.cos(rad) / 2f, dy = (float) Math.sin(rad) / 2f;
            borderPaint.setShader(new LinearGradient(
                    bounds.left + (0.5f - dx) * bounds.width(), top + (0.5f - dy) * cy,
                    bounds.left + (0.5f + dx) * bounds.width(), top + (0.5f + dy) * cy,
                    c.gradientColors, c.gradientOffsets, Shader.TileMode.CLAMP));
        } else {
            borderPaint.setShader(null);
            // The shader was cleared first so that this colour takes effect.
            borderPaint.setColor(cSys == 0 ? color : badgeConfig.tint);
        }
        // Built from the configuration's ink, detail, base and dark values; each glow cache below
        // is created with it.
        GaugeReading recolor = new GaugeReading(badgeConfig.ink, badgeConfig.detail, badgeConfig.base, badgeConfig.dark);

        BadgeLayout w = c.watermark;
        // The emblem needs both a layout and assets; without either, icons and labelText stay
        // empty.
        if (w != null && badgeAssets != null) {
            Matrix em = new Matrix();
            float boxNorm = w.scale;
            int[] sub = w.indices;
            iconScale = boxNorm * s * density / 96f;
            // A NaN override falls back to the layout offset scaled by sizeScale.
            float ox = Float.isNaN(customX) ? w.offsetX * s : customX;
            float oy = Float.isNaN(customY) ? w.offsetY * s : customY;
            centerX = bounds.right - ox * density;   // anchored to the right edge
            centerY = top + oy * density;
            // Post operations apply in order: shifting by -48 puts layer point (48, 48) at the
            // origin, which is then scaled, rotated about that point and moved to the centre.
            em.setTranslate(-48f, -48f);
            em.postScale(iconScale, iconScale);
            em.postRotate(w.rotation);
            em.postTranslate(centerX, centerY);
            List<BlurParams> cell = badgeAssets.layers;
            // indices select a subset in the given order; an index outside layers throws from
            // List.get.
            if (sub != null) {
                ArrayList<BlurParams> picked = new ArrayList<>(sub.length);
                for (int idx : sub) picked.add((BlurParams) badgeAssets.layers.get(idx));
                cell = picked;
            }
            icons = PathRenderer.createPathEntries(cell, em);

            BadgeLabel label = w.label;
            if (label != null) {
                float band = s * density;
                float ts = label.textSize * band;
                // The text ring sits 0.355 × text size inside the label radius; the label is
                // skipped unless the text size is positive and the ring radius exceeds it.
                float tr = label.radius * band - 0.355f * ts;
                if (!(ts <= 0f) && !(tr <= ts)) {
                    textPaint.setTypeface(BLACK_TYPEFACE);
                    textPaint.setTextSize(ts);
                    textPaint.setLetterSpacing(0f);
                    String unit = label.text.concat(" \u2022 ");
                    float span = (float) (tr * 6.283185307179586);
                    // At least one repetition is used, even when a single unit is longer than the
                    // circumference.
                    int reps = Math.max(1, (int) (span / textPaint.measureText(unit)));
                    StringBuilder ring = new StringBuilder(unit.length() * reps);
                    for (int r = 0; r < reps; r++) ring.append(unit);
                    labelText = ring.toString();
                    // Spread the leftover circumference evenly over the characters.
                    float spread = Math.max(0f, span - textPaint.measureText(labelText)) / (labelText.length() * ts);
                    textPaint.setLetterSpacing(spread);
                    textPath.reset();
                    textPath.addCircle(centerX, centerY, tr, Path.Direction.CW);
                    // Start the text on the opposite side of the circle.
                    Matrix flip = new Matrix();
                    flip.setRotate(180f, centerX, centerY);
                    textPath.transform(flip);
                }
            }
        }

        // Sprite layers, each group aligned to the bounds.
        spriteGroups = new AdRefresher[bundle.size()][];
        spriteCaches = new GlowSprite[bundle.size()][];
        spriteScales = new float[bundle.size()];
        for (int g = 0; g < bundle.size(); g++) {
            SpriteGroup sg = bundle.get(g);
            float gs = s * density;
            float gw = sg.width * gs, gh = sg.height * gs;
            // align 1 puts the group at the left edge, 2 centres it, and any other value puts it
            // at the right edge.
            float ax = sg.align == 1 ? bounds.left
                    : sg.align == 2 ? bounds.left + (bounds.width() - gw) / 2f
                    : bounds.right - gw;
            // Bottom-anchored groups measure from bounds.bottom, not from the offsetY-extended
            // bottom.
            float ay = sg.fromBottom ? bounds.bottom - gh - sg.bottomOffset * gs : top + sg.topOffset * gs;
            Matrix pm = new Matrix();
            pm.setScale(gs, gs);
            pm.postTranslate(ax, ay);
            spriteGroups[g] = PathRenderer.createPathEntries(sg.particles, pm);
            spriteScales[g] = gs;
            spriteCaches[g] = new GlowSprite[spriteGroups[g].length];
            for (int p = 0; p < spriteGroups[g].length; p++) {
                // draw and the recycle loop both skip null cache entries.
                spriteCaches[g][p] = GlowSprite.createGlow(spriteGroups[g][p], recolor, gs);
            }
        }
    }

    /**
     * Default outline from edge coordinates: three corners rounded by cornerMin, and the top-right
     * corner cut diagonally by cornerMax.
     */
    public static void addRoundedPath(Path path, float offsetX, float offsetY, float offsetR, float offsetB, float cornerMin, float cornerMax) {
        float left = offsetX, top = offsetY, right = offsetR, bottom = offsetB, radius = cornerMin, bandRadius = cornerMax;
        path.reset();
        path.moveTo(left + radius, top);
        path.lineTo(right - bandRadius, top);
        path.lineTo(right, top + bandRadius);
        path.lineTo(right, bottom - radius);
        path.quadTo(right, bottom, right - radius, bottom);
        path.lineTo(left + radius, bottom);
        path.quadTo(left, bottom, left, bottom - radius);
        path.lineTo(left, top + radius);
        path.quadTo(left, top, left + radius, top);
        path.close();
    }

    /**
     * Appends one closed quadrilateral without resetting, so callers reset cornerPath first.
     */
    public final void addCornerQuad(float mid1X, float midY, float p1X, float p1Y, float p2X, float p2Y, float finalX, float finalY) {
        cornerPath.moveTo(mid1X, midY);
        cornerPath.lineTo(p1X, p1Y);
        cornerPath.lineTo(p2X, p2Y);
        cornerPath.lineTo(finalX, finalY);
        cornerPath.close();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (badgeConfig != null) {
            HeroCard c = badgeConfig.source;
            // The body is drawn before clipping, then every later layer is clipped to the outline.
            canvas.drawPath(outlinePath, borderPaint);
            int clipped = canvas.save();
            canvas.clipPath(outlinePath);

            // The pattern is drawn only when the config enables it and a shader is loaded.
            if (c.patternOn && bitmapOverlayPaint.getShader() != null) {
                canvas.drawPath(outlinePath, bitmapOverlayPaint);
            }

            BadgeLayout w = c.watermark;
            BadgeBorder wr = c.edge;

            GaugeReading recolor = new GaugeReading(badgeConfig.ink, badgeConfig.detail, badgeConfig.base, badgeConfig.dark);

            // Skips the emblem when it has no icon entries and no label, or has no layout.
            if (!(icons.length > 0 || labelText != null) || w == null) {
            } else {
                BadgeLabel mk = w.label;
                int round = canvas.save();
                int bandColor = 0;
                // One full turn per spinPeriod of progress.
                float lap = w.spinPeriod;
                if (lap > 0f && progress > 0f) {
                    float now = progress;
                    // progress 2.5 with a period of 2 gives 2.5/2 × 360 = 450, which % 360 turns
                    // into 90°.
                    canvas.rotate(now / lap * 360f % 360f, centerX, centerY);
                }
                // Zero is passed when the layout sets no label colour.
                bandColor = w.labelColor == null ? 0 : recolor.colorFor(w.labelColor);
                for (AdRefresher entry : icons) {
                    PathRenderer.drawVectorNode(canvas, entry, recolor, iconScale, w.arcRadius, 1f, 0f, bandColor);
                }
                if (labelText != null && mk != null) {
                    int textColor = recolor.colorFor(mk.color);
                    textPaint.setColor(textColor);
                    // An alpha of 0.5 on an opaque colour gives 128.
                    textPaint.setAlpha(Math.round(mk.alpha * (textColor >>> 24))); // label opacity scales the colour's alpha
                    canvas.drawTextOnPath(labelText, textPath, 0f, 0f, textPaint);
                }
                // Undoes the spin so that sprites and the border are not rotated.
                canvas.restoreToCount(round);
            }

            // Sprite layers; an anchored sprite drifts along X or Y as progress advances.
            for (int g = 0; g < spriteGroups.length; g++) {
                for (int p = 0; p < spriteGroups[g].length; p++) {
                    AdRefresher entry = spriteGroups[g][p];
                    Anchor anchor = ((BlurParams) entry.state).anchor;
                    float fall = 0f;
                    boolean shifted = false;
                    int restore2 = 0;
                    if (anchor != null && progress > 0f) {
                        // The fraction of the current period times anchor.x: progress 3.5 with y 2
                        // and x 40 gives 0.75 × 40 = 30.
                        fall = (progress % anchor.y) / anchor.y * anchor.x; // one fall per period
                        if (anchor.index != 0) {
                            // For index 1 or 2 the fall becomes a canvas translation in pixels and
                            // is then zeroed so it is not applied again in drawVectorNode; index 0
                            // passes it through instead.
                            float dx = anchor.index == 1 ? fall * spriteScales[g] : 0f; // 1 = X
                            float dy = anchor.index == 2 ? fall * spriteScales[g] : 0f; // 2 = Y
                            restore2 = canvas.save();
                            canvas.translate(dx, dy);
                            shifted = true;
                            fall = 0f;
                        }
                    }
                    GlowSprite cache = spriteCaches[g][p];
                    if (cache != null) {
                        // The cached glow is drawn beneath the vector, at an alpha derived from
                        // the entry and the dark colour.
                        float atten = GlowSprite.effectiveAlpha((BlurParams) entry.state, badgeConfig.dark);
                        cache.draw(canvas, atten, 0);
                    }
                    PathRenderer.drawVectorNode(canvas, entry, recolor, spriteScales[g], 1f, 1f, fall, 0);
                    if (shifted) canvas.restoreToCount(restore2);
                }
            }

            // The flats are drawn over the sprites and under the border.
            ColorSpec cut = c.cutStripeRole;
            if (cut != null) {
                int accent = recolor.colorFor(cut);
                cutStripePaint.setColor(accent);
                canvas.drawPath(cornerPath, cutStripePaint);
            }

            // Border: an optional wide glow stroke, then the border stroke itself.
            if (wr != null) {
                float wg = wr.glow;
                int bc = recolor.colorFor(wr.color);
                // The stroke is centred on the clipped outline, so only its inner half shows;
                // doubling the width keeps the visible part at width dp.
                float ww = wr.width * density * 2f;
                if (wg > 0f) {
                    strokePaint.setColor(bc);
                    strokePaint.setStrokeWidth(ww + 10f * density);
                    // The glow stroke is 10 dp wider; glow 1 with an opaque colour gives alpha
                    // round(45.9) = 46.
                    strokePaint.setAlpha(Math.round((bc >>> 24) / 255f * (wg * 45.9f)));
                    canvas.drawPath(outlinePath, strokePaint);
                }
                strokePaint.setColor(bc);
                strokePaint.setStrokeWidth(ww);
                strokePaint.setAlpha(Math.round(wr.alpha * (bc >>> 24)));
                canvas.drawPath(outlinePath, strokePaint);
            }
            canvas.restoreToCount(clipped);
        } else if (bitmap != null && bitmapPaint.getShader() != null) {
            canvas.drawPath(outlinePath, bitmapPaint);
            // Fill on top of the bitmap at bitmapAlpha of the current fill alpha.
            int originalAlpha = fillPaint.getAlpha();
            fillPaint.setAlpha((originalAlpha * bitmapAlpha) / 255);
            canvas.drawPath(outlinePath, fillPaint);
            // Restored so the next setAlpha or draw starts from the caller's value.
            fillPaint.setAlpha(originalAlpha);
        } else {
            // Plain branch; a pattern loaded without a config is still drawn over the fill.
            canvas.drawPath(outlinePath, fillPaint);
            if (bitmapOverlayPaint.getShader() != null) {
                canvas.drawPath(outlinePath, bitmapOverlayPaint);
            }
        }

        if (overlayDrawable != null) overlayDrawable.draw(canvas);

        // The shimmer needs a non-negative position, the shimmering flag and a gradient built by
        // onBoundsChange.
        if (shimmerPosition < 0f || !shimmering || shimmerGradient == null) return;
        Rect b = getBounds();
        float sw = b.width() / 3f;
        // For width 300 at left 0, sw is 100: position 0 puts the band at -100 and position 1 at
        // -100 + 400 = 300, just past the right edge.
        float off = b.left - sw + (b.width() + sw) * shimmerPosition;
        shimmerMatrix.setTranslate(off, b.top);
        shimmerGradient.setLocalMatrix(shimmerMatrix);
        shimmerPaint.setShader(shimmerGradient);
        // Opaque white, so the gradient's alpha alone controls the sweep.
        shimmerPaint.setColor(0xFFFFFFFF);
        canvas.drawPath(outlinePath, shimmerPaint);
    }

    /**
     * Sets the fill bitmap.
     *
     * @param opacity translucency 0..1 of the fill drawn over the bitmap
     */
    public final void setBitmap(Bitmap bitmap, float opacity) {
        this.bitmap = bitmap;
        // The opacity is clamped to 0..1; 0.55 maps to round(140.25) = 140.
        bitmapAlpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255f);
        BitmapShader shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        // With empty bounds this is a no-op until onBoundsChange positions the shader.
        updateFillShader(getBounds());
        invalidateSelf();
    }

    public final void setConfig(Backdrop config, EmblemMotion assets, float scale) {
        badgeConfig = config;
        badgeAssets = assets;
        sizeScale = scale;
        Rect b = getBounds();
        // The default outline comes first because rebuildGeometry leaves the path as it is when
        // config is null or bounds are empty.
        addRoundedPath(outlinePath, b.left, b.top, b.right, b.bottom, cornerMin, cornerMax);
        rebuildGeometry(b);
        if (config != null) {
            BackgroundPattern pattern = config.pattern;
            // Image-file patterns are left to loadPattern; a null config or pattern keeps the
            // current pattern shader.
            if (pattern != null && !pattern.isImageFile()) {
                float size = pattern.size * density * scale;
                setPatternBitmap(PatternDrawable.createPatternBitmap(pattern, Math.round(size), config.detail), pattern.opacity, size);
            }
        }
        invalidateSelf();
    }

    /**
     * Runs the progress animator while the emblem spins or any sprite is
     * anchored; otherwise cancels it.
     */
    public final void setAnimating(boolean animate) {
        if (animate && badgeConfig != null) {
            HeroCard c = badgeConfig.source;
            BadgeLayout w = c.watermark;
            // Motion means a spinning emblem with assets, or any particle in any decor group with
            // an anchor.
            boolean moving = w != null && w.spinPeriod > 0f && badgeAssets != null;
            if (!moving) {
                for (SpriteGroup sg : (List<SpriteGroup>) c.decor) {
                    for (BlurParams particle : sg.particles) {
                        if (particle.anchor != null) {
                            moving = true;
                            break;
                        }
                    }
                    if (moving) break;
                }
            }
            // Without enabled animations or visibility, control falls through to cancel.
            if (moving && AnimationHelper.animationsEnabled() && isVisible()) {
                // Created once and reused: a one-second, infinitely repeating animator whose null
                // interpolator means linear timing, with the uptime at creation passed to its
                // listener.
                if (pulseAnimator == null) {
                    pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
                    pulseAnimator.setDuration(1000L);
                    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    pulseAnimator.setInterpolator(null);
                    long[] start = {SystemClock.uptimeMillis()};
                    pulseAnimator.addUpdateListener(new BadgeAnimatorListener(0, this, start));
                }
                // Only started when it is not already running, so repeated calls do not restart
                // it.
                if (!pulseAnimator.isStarted()) {
                    pulseAnimator.start();
                }
                return;
            }
        }
        // Cancelled but kept, so a later call restarts the same animator.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    public final void loadPattern(Context context, BackgroundPattern pattern, Edition store, int tint) {
        // A none pattern clears the shader.
        if (pattern.isNone()) {
            setPatternBitmap(null, 0f, 0f);
            return;
        }
        float size = pattern.size * context.getResources().getDisplayMetrics().density;
        // Image files load asynchronously; without a store nothing is loaded and the current
        // pattern stays.
        if (pattern.isImageFile()) {
            if (store != null) {
                EditionStore.loadPreviewAsync(context, store, new BitmapConsumer(this, pattern, size));
            }
            return;
        }
        // The size here is in dp × density only, with no sizeScale unlike setConfig.
        setPatternBitmap(PatternDrawable.createPatternBitmap(pattern, Math.round(size), tint), pattern.opacity, size);
    }

    public final void setPatternBitmap(Bitmap patternBitmap, float opacity, float size) {
        if (patternBitmap == null) {
            bitmapShader = null;
        } else {
            bitmapShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // The pattern is drawn at 1.8× the requested opacity, capped at 1: 0.3 gives 0.54, or
            // alpha 138.
            bitmapOverlayPaint.setAlpha(Math.round(Math.min(1f, opacity * 1.8f) * 255f));
            // A 64 px wide tile with size 96 gives a scale of 1.5; a size of 0 or less keeps the
            // tile at its bitmap size.
            bitmapScale = size > 0f ? size / patternBitmap.getWidth() : 1f;
        }
        updateBitmapShader(getBounds());
        invalidateSelf();
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        // The result reports this drawable's own change; the overlay's result is ignored.
        boolean kept = super.setVisible(visible, restart);
        if (overlayDrawable != null) overlayDrawable.setVisible(visible, restart);
        return kept;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Only the plain and bitmap branches use fillPaint, so a configured badge ignores this
        // alpha.
        fillPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // The overlay's invalidations and schedules go through this drawable's own callback.
        invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        scheduleSelf(runnable, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
