/*
 * Draws a half-disc panel centred on the midpoint of the docked side edge, or on the bottom
 * centre, in concentric layers: a band between innerRadius and outerRadius that shows tappable
 * options, read-only stats or an accent-arc slider, then either a tool arc (mini mode) or a hub
 * disc, a rotating ring of item beads and a corner hub with a long-press fill. Setters only store
 * state and invalidate, and onDraw reads all of it on each frame. onTouchEvent sorts each press by
 * its distance from the centre into hub, ring or band. It then rotates the ring, scrolls the band,
 * scrubs the arc or reports taps through the listener's panel. Every drawing step reuses the same
 * arcRect, curvePath and paints, so each step sets the rect, path, size and colour it needs before
 * drawing.
 */
package overlay;

import app.badge.AnimationHelper;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import app.color.ColorUtil;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Radial side panel drawn around a hub on the docked edge: an item ring, an
 * option/stat band with an optional accent-arc thumb, a tool arc in mini mode and a
 * corner hub with a long-press progress arc.
 *
 * Angles: 0° = right, 90° = top; edgeAngle() = LEFT 0° / RIGHT 180° / BOTTOM 90°.
 */
public final class RadialMenu extends View {

    // Hub long-press timing: the progress arc starts at LONG_PRESS and fills by LOCK_HOLD.
    private static final long LONG_PRESS = 250;
    /**
     * The fill fraction divides by LOCK_HOLD - LONG_PRESS, so the arc grows over 650 ms;
     * lockRunnable is posted for this moment on a hub press.
     */
    private static final long LOCK_HOLD = 900;

    /** Hub press start time; drives the long-press progress arc. */
    public long pressStart;
    /**
     * Cleared on hub press and in cancelPress; the corner fill, the arrow fade and the cross are
     * drawn only while this is true and pressStart is positive, and a hub release with it set is
     * not treated as a tap.
     */
    public boolean longPressed;
    /**
     * True after setOptions and false after setStats; it fixes the band step at 26°, makes band
     * slots tappable and, together with owner, lights the hub rim and picks the hub name.
     */
    public boolean showOptions;
    /**
     * Posted on a hub press with a LONG_PRESS delay and removed by cancelPress; the second
     * argument is the only thing that tells it apart from lockRunnable.
     */
    public final DelayedViewTask longPressRunnable = new DelayedViewTask(this, 0);
    /**
     * Posted on the same press with a LOCK_HOLD delay, so it runs after longPressRunnable unless
     * cancelPress removes both first.
     */
    public final DelayedViewTask lockRunnable = new DelayedViewTask(this, 1);
    /**
     * Bound to the main looper, so both press runnables run on the same thread as touch handling
     * and drawing.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The ring settle animation; cancelled on a new press, before a new settle and on detach, so
     * only one animation ever writes angle.
     */
    public ValueAnimator animator;

    /**
     * Screen density used to turn every dp radius and size in this class into pixels.
     */
    public final float density;
    /**
     * Distance a finger must travel from downX/downY before a touch counts as a drag rather than a
     * tap.
     */
    public final float touchSlop;

    /**
     * Shared by every filled shape; colour is reset before each use because drawing code changes
     * it constantly.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by every outline and band arc; width, colour, cap and join change between steps, so
     * code that sets a round cap puts BUTT back afterwards.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used for titles, the hub name and the accent-arc title; fitText and the shrink loops lower
     * its size, so callers set the size again before each label.
     */
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used for detail text and the accent-arc subtitle; drawTextOnCurve may switch it to STROKE
     * for outlined text and always puts FILL back.
     */
    public final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path for curved text and the bead pointer; every user rewinds it first, and
     * drawTextOnCurve draws on whatever path was built just before it.
     */
    public final Path curvePath = new Path();
    /**
     * Scratch oval reused for every arc and text path; nothing may rely on its value across
     * drawing steps.
     */
    public final RectF arcRect = new RectF();

    // ---- state ----
    public Palette palette = new Palette(-12265940, -1512474, -5656152, -267974134, -15592430, -14934244,
            -14012374, -16316150);
    /**
     * Default dock side; it decides where the centre sits, which way angles turn and the
     * width/height swap in measuring.
     */
    public DockSide edge = DockSide.RIGHT;
    /**
     * Default mode; MINI shrinks the radii, draws the tool arc instead of the hub and ring, and
     * makes onTouchEvent ignore touches.
     */
    public PanelMode mode = PanelMode.OPEN;
    /**
     * When false, no band, option labels or accent arc are drawn, the tool arc is hidden, band
     * taps do nothing and the dock disc sits just outside the hub.
     */
    public boolean bandShown = true;
    /**
     * Read by drawTextOnCurve only, so it affects detail labels and the accent-arc subtitle's
     * partner text but not titles.
     */
    public boolean outlined;

    /**
     * Shown upper-cased in muted colour on the accent-arc label, followed by subtitle in accent
     * colour; both are drawn only while hasSelection is true.
     */
    public String title = "";
    public String subtitle = "";
    /**
     * Fallback hub name, used only when neither an owner with options nor a ring item is
     * available.
     */
    public CharSequence centerText = "";
    /**
     * Optional; drawn tinted with the text colour in the dock disc when not null.
     */
    public Drawable centerIcon;
    /**
     * Every use casts it to PanelCallbacks to reach its panel; when it is null taps are ignored
     * except for ring rotation and band scrolling.
     */
    public SelectionListener listener;
    /** Id of the item shown as confirmed while options are up. */
    public String owner;

    /**
     * Ring beads in list order, one every 30°; taps flip the selected flag on these same objects,
     * not on copies.
     */
    public final ArrayList<SidePanelItem> items = new ArrayList<>();
    /**
     * Holds either options or stats, as set by the last call to setOptions or setStats;
     * showOptions records which.
     */
    public final ArrayList<MenuEntry> options = new ArrayList<>();
    /**
     * Drawn only in MINI mode with the band shown; tools are never hit-tested here.
     */
    public final ArrayList<MenuEntry> tools = new ArrayList<>();

    /** Rotation of the item ring in degrees; items sit every 30°. */
    public float angle;
    /** Where the current touch started: 0 = none, 1 = hub, 2 = item ring, 3 = band. */
    public int touchState;
    /**
     * Set once the finger passes touchSlop and only reset on the next press; ring rotation and
     * band scrolling start only after it turns true.
     */
    public boolean moved;
    /** Last touch angle in degrees, for incremental drags. */
    public float lastAngle;

    /** Value of the accent arc thumb, 0..1. */
    public float arcValue;
    /**
     * Cleared by setOptions and setStats; while true the band shows the accent arc and its label
     * instead of the option list, and a band press may start scrubbing.
     */
    public boolean hasSelection;
    /** Scroll offset of the option band in degrees, limited by {@link #clampOffset}. */
    public float statsOffset;

    /** Finger is on the accent arc right now. */
    public boolean scrubbing;

    // Touch start, for the tap-vs-drag split.
    public float downX;
    public float downY;

    /**
     * Density and touch slop are read once here, so every later radius and size follows the
     * density the view was built with.
     */
    public RadialMenu(ContextThemeWrapper ctx) {
        super(ctx);
        density = ctx.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();

        final float dash = 2f * density;
        final float gap = 5f * density;
        // Built but never applied.
        new DashPathEffect(new float[] {dash, gap}, 0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        titlePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        titlePaint.setLetterSpacing(0.08f);
        labelPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        // Keeps the view clickable to match the performClick calls that onTouchEvent makes for
        // still taps.
        setClickable(true);
    }

    /**
     * Only stores the palette and redraws; nothing is cached from the old colours.
     */
    public void setPalette(Palette p) { palette = p; invalidate(); }
    /** Outlined text: detail labels are stroked instead of filled. */
    public void setOutlined(boolean o) { outlined = o; invalidate(); }
    /** Shows or hides the band graphics. */
    public void setBandShown(boolean shown) { bandShown = shown; invalidate(); }
    /**
     * requestLayout is needed because measureWidth and measureHeight swap when the edge becomes or
     * stops being BOTTOM.
     */
    public void setEdge(DockSide e) { edge = e; requestLayout(); invalidate(); }
    public void setListener(SelectionListener l) { listener = l; }
    public void setOwner(String o) { owner = o; invalidate(); }

    /**
     * Copies the item references into the panel's own list; angle is left unchanged, so a shorter
     * list still yields an item through the floorMod in selectedItem.
     */
    public void setItems(List<SidePanelItem> newItems) {
        items.clear();
        items.addAll(newItems);
        invalidate();
    }

    /** Turns the ring to the item with the given id, if present. */
    public final void selectItem(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(id)) {
                angle = i * 30f;
                invalidate();
                return;
            }
        }
    }

    /** Shows tappable options and scrolls the band to the first enabled one. */
    public void setOptions(List<MenuEntry> newOptions) {
        options.clear();
        options.addAll(newOptions);
        showOptions = true;
        hasSelection = false;
        statsOffset = 0f;
        for (int i = 0; i < newOptions.size(); i++) {
            if (newOptions.get(i).enabled) { statsOffset = clampOffset(optionOffset(i)); break; }
        }
        invalidate();
    }

    /** Shows read-only stats on the band. */
    public void setStats(List<MenuEntry> newStats) {
        options.clear();
        options.addAll(newStats);
        showOptions = false;
        hasSelection = false;
        statsOffset = 0f;
        invalidate();
    }

    /**
     * Only stored and redrawn; the tool arc appears only in MINI mode with the band shown.
     */
    public void setTools(List<MenuEntry> newTools) {
        tools.clear();
        tools.addAll(newTools);
        invalidate();
    }

    /**
     * Mode changes both the measured size and the band radii, hence the relayout.
     */
    public void setMode(PanelMode m) { mode = m; requestLayout(); invalidate(); }

    /**
     * Cancelling the animator stops it writing angle after detach, and cancelPress removes the
     * press runnables still queued on the main handler.
     */
    @Override public final void onDetachedFromWindow() {
        if (animator != null) { animator.cancel(); animator = null; }
        cancelPress();
        super.onDetachedFromWindow();
    }

    // ---- geometry ----

    public final float centerX() {
        if (edge == DockSide.LEFT) return 0f;
        if (edge == DockSide.RIGHT) return getWidth();
        return getWidth() / 2f;
    }

    public final float centerY() {
        return edge == DockSide.BOTTOM ? getHeight() : getHeight() / 2f;
    }

    /** Painter angle (0=right, 90=top) → this edge's inward direction. */
    public final float rotateToEdge(float a) {
        float off = edgeAngle();
        return edge == DockSide.LEFT ? off - a : off + a;
    }

    public final float edgeAngle() {
        if (edge == DockSide.LEFT) return 0f;
        if (edge == DockSide.RIGHT) return 180f;
        return 90f;
    }

    /** Angle of a touch relative to the edge's inward direction, normalized to -180..180. */
    public final float normalizedAngle(float x, float y) {
        float a = angleTo(x, y);
        float rel = edge == DockSide.LEFT ? edgeAngle() - a : a - edgeAngle();
        return ((rel + 180f) % 360f + 360f) % 360f - 180f;
    }

    /**
     * The y difference is flipped because screen y grows downwards, giving 0° to the right and 90°
     * up, in atan2's -180..180 range.
     */
    public final float angleTo(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(centerY() - y, x - centerX()));
    }

    /**
     * Open mode band spans 108..145 dp, mini 60..96 dp; outerRadius also bounds band touches and
     * sets the measured size.
     */
    public final float innerRadius() { return (mode == PanelMode.MINI ? 60f : 108f) * density; }
    public final float outerRadius() { return (mode == PanelMode.MINI ? 96f : 145f) * density; }

    /** Centre of the dock icon, on the edge's inward direction: mid-band when the band
     *  is shown, otherwise just outside the hub. */
    public final float[] iconPosition() {
        double a = Math.toRadians(edgeAngle());
        // With the band shown the open-mode radius is (108 + 145) / 2 = 126.5 dp; without it 108 +
        // 15 + 3 = 126 dp, the hub radius plus the 15 dp disc radius and a 3 dp gap. The same
        // position is used for drawing and for the tap test.
        float midR = bandShown
                ? (innerRadius() + outerRadius()) / 2f
                : 108f * density + 15f * density + 3f * density;
        return new float[] {centerX() + (float) Math.cos(a) * midR,
                centerY() - (float) Math.sin(a) * midR};
    }

    /**
     * Stores and redraws before notifying, so the thumb moves even with no listener; commit is
     * false during a drag and true on release or cancel.
     */
    public final void dispatchArcValue(float v, boolean commit) {
        arcValue = v;
        invalidate();
        if (listener != null) {
            // The listener must be a PanelCallbacks; any other SelectionListener throws
            // ClassCastException here.
            ChoiceDispatcher.onValueChanged(((PanelCallbacks) listener).panel, v, commit);
        }
    }

    /**
     * resolveSize takes an exact spec as given and caps the wanted size at an at-most spec.
     */
    @Override public final void onMeasure(int wSpec, int hSpec) {
        setMeasuredDimension(resolveSize(measureWidth(), wSpec), resolveSize(measureHeight(), hSpec));
    }

    /**
     * On a side edge the half-disc is a full diameter tall and one radius wide: open 2 × 145 = 290
     * by 145 dp, mini 192 by 96 dp; BOTTOM swaps the two.
     */
    public final int measureHeight() {
        int v = edge == DockSide.BOTTOM
                ? (mode == PanelMode.MINI ? 96 : 145)
                : (mode == PanelMode.MINI ? 192 : 290);
        return Math.round(v * density);
    }

    public final int measureWidth() {
        int v = edge == DockSide.BOTTOM
                ? (mode == PanelMode.MINI ? 192 : 290)
                : (mode == PanelMode.MINI ? 96 : 145);
        return Math.round(v * density);
    }

    // =====================================================================
    //  Drawing
    // =====================================================================

    @Override public final void onDraw(Canvas canvas) {
        // Layers are painted back to front: the band first, then either the tool arc or the hub
        // disc, ring, corner hub, hub name and dock disc, each covering what lies under it.
        float cx = centerX();
        float cy = centerY();

        if (bandShown) {
            float midR = (innerRadius() + outerRadius()) / 2f;
            RectF bandRect = arcRect;

            // Band body, outer rim and tick marks.
            strokePaint.setPathEffect(null);
            // One stroke as wide as the band and centred on midR fills exactly
            // innerRadius..outerRadius, e.g. 37 dp wide at 126.5 dp in open mode.
            strokePaint.setStrokeWidth(outerRadius() - innerRadius());
            // withAlpha never raises alpha, so this keeps the surface colour's own alpha.
            strokePaint.setColor(withAlpha(palette.surface, 0xFF));
            bandRect.set(cx - midR, cy - midR, cx + midR, cy + midR);
            // Canvas angles run clockwise from +x, so painter angles are negated. For RIGHT this
            // starts at -90 (straight up) and sweeps -180 through the left to the bottom; LEFT
            // sweeps +180 through the right; BOTTOM starts at 0 and sweeps over the top.
            float start = -rotateToEdge(-90f);
            float sweep = edge == DockSide.LEFT ? 180f : -180f;
            canvas.drawArc(bandRect, start, sweep, false, strokePaint);

            strokePaint.setStrokeWidth(density);
            strokePaint.setColor(ColorUtil.setAlpha(palette.accent, 0xB3));
            // The rim oval is inset by one density so the 1 dp stroke stays inside outerRadius
            // instead of half outside it.
            bandRect.set(cx - outerRadius() + density, cy - outerRadius() + density,
                    cx + outerRadius() - density, cy + outerRadius() - density);
            canvas.drawArc(bandRect, start, sweep, false, strokePaint);
            strokePaint.setColor(ColorUtil.setAlpha(palette.accent, 0x59));
            // Each tick runs from 7 dp to 1 dp inside the outer radius at these painter angles,
            // mapped per edge.
            float[] edgeTicks = {-66f, -22f, 22f, 66f};
            for (float t : edgeTicks) {
                double ta = Math.toRadians(rotateToEdge(t));
                float r1 = outerRadius() - density * 7f;
                float r0 = outerRadius() - density;
                canvas.drawLine(cx + (float) Math.cos(ta) * r1, cy - (float) Math.sin(ta) * r1,
                        cx + (float) Math.cos(ta) * r0, cy - (float) Math.sin(ta) * r0,
                        strokePaint);
            }

            if (hasSelection) {
                // Accent arc from -74° to -14° with a thumb at the current value.
                float tStart = -74f;
                bandRect.set(cx - midR, cy - midR, cx + midR, cy + midR);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setStrokeWidth(6f * density);
                strokePaint.setColor(palette.track);
                // The sweep is the difference of the mapped angles, so it flips with mirroring:
                // RIGHT gives start -106 and sweep -60, LEFT gives start -74 and sweep +60.
                canvas.drawArc(bandRect, -rotateToEdge(tStart), -(rotateToEdge(tStart + 60f) - rotateToEdge(tStart)), false, strokePaint);
                // Example: arcValue 0.5 puts the fill end and thumb at -74 + 30 = -44°.
                float fillEnd = tStart + arcValue * 60f;
                strokePaint.setColor(palette.accent);
                canvas.drawArc(bandRect, -rotateToEdge(tStart), -(rotateToEdge(fillEnd) - rotateToEdge(tStart)), false, strokePaint);
                strokePaint.setStrokeCap(Paint.Cap.BUTT);

                double sa = Math.toRadians(rotateToEdge(fillEnd));
                float sx = cx + (float) Math.cos(sa) * midR;
                float sy = cy - (float) Math.sin(sa) * midR;
                // The thumb grows from 10 to 12 dp while scrubbing; a translucent halo 6 dp wider
                // sits under it and a small surface dot marks its centre.
                float r = (scrubbing ? 12f : 10f) * density;
                fillPaint.setColor(ColorUtil.setAlpha(palette.accent, 64));
                canvas.drawCircle(sx, sy, r + 6f * density, fillPaint);
                fillPaint.setColor(palette.accent);
                canvas.drawCircle(sx, sy, r, fillPaint);
                fillPaint.setColor(palette.surface);
                canvas.drawCircle(sx, sy, r * 0.4f, fillPaint);

                // Title and subtitle as one curved line centred at 44°.
                titlePaint.setTextSize(9.5f * density);
                labelPaint.setTextSize(15f * density);
                String value = title.toUpperCase(Locale.getDefault());
                float side = 5f * density;
                float w1 = titlePaint.measureText(value) + side;
                float w2 = labelPaint.measureText(subtitle);
                float gw = w1 + w2;
                float labelAngle = rotateToEdge(44f);
                // Labels on the upper half use a path running left to right with glyph tops
                // outward, and on the lower half a path running the other way so they still read
                // upright; the small tolerance keeps exactly horizontal angles on the upper-half
                // layout.
                boolean above = Math.sin(Math.toRadians(labelAngle)) >= -0.001;
                float tR = labelPaint.getTextSize() * 0.35f;
                // The baseline moves 35% of the label size inward on top and outward below, so the
                // glyphs straddle the band's middle radius.
                float anchorR = above ? midR - tR : tR + midR;
                // Converts half the text length to degrees and adds a 2° margin: 100 px of text at
                // a 200 px radius is 0.25 rad, about 14.3°, so half is about 9.2°.
                float half = (float) Math.toDegrees(gw / 2f / anchorR) + 2f;
                bandRect.set(cx - anchorR, cy - anchorR, cx + anchorR, cy + anchorR);
                curvePath.rewind();
                if (above) curvePath.addArc(bandRect, -(labelAngle + half), half * 2f);
                else curvePath.addArc(bandRect, -(labelAngle - half), -half * 2f);
                // 2° of arc length skips the margin added to half, so the text starts exactly
                // where the centred span begins.
                float start0 = (float) Math.toRadians(2) * anchorR;
                titlePaint.setColor(palette.muted);
                titlePaint.setStyle(Paint.Style.FILL);
                canvas.drawTextOnPath(value, curvePath, start0, 0f, titlePaint);
                labelPaint.setColor(palette.accent);
                labelPaint.setStyle(Paint.Style.FILL);
                // The subtitle continues on the same path after the title and the 5 dp side gap.
                canvas.drawTextOnPath(subtitle, curvePath, titlePaint.measureText(value) + start0 + side, 0f, labelPaint);
            } else if (!options.isEmpty()) {
                float optTitle = 10.5f * density;
                float optSub = 15f * density;
                // More than four stats shrink both text sizes to 88% to fit the narrower steps.
                if (options.size() > 4 && !showOptions) {
                    optTitle *= 0.88f;
                    optSub *= 0.88f;
                }
                // Options always use 26° slots; stats use arcStep, which narrows as their count
                // grows.
                float bandStep = showOptions ? 26f : arcStep();
                RectF optionRect = arcRect;
                for (int oi = 0; oi < options.size(); oi++) {
                    MenuEntry option = options.get(oi);
                    float offset = optionOffset(oi) - statsOffset;
                    // Pushes every slot 15° away from the inward direction, leaving a 30° gap
                    // around the dock icon; offset 0 counts as positive. Example: three options at
                    // 26° sit at -41, +15 and +41.
                    offset += offset < 0 ? -15f : 15f;
                    // Slots past ±80° are skipped and those between 68° and 80° fade linearly,
                    // e.g. 74° gives fade 0.5.
                    if (Math.abs(offset) > 80f) continue;
                    float fade = Math.abs(offset) > 68f ? (80f - Math.abs(offset)) / 12f : 1f;
                    float rotated = rotateToEdge(offset);
                    if (option.enabled) {
                        // Enabled slots get a backdrop 6 dp thinner than the band, centred on the
                        // slot and trimmed by 2° at each end so neighbours do not touch.
                        strokePaint.setStrokeWidth(outerRadius() - innerRadius() - 6f * density);
                        strokePaint.setColor(withAlpha(ColorUtil.setAlpha(palette.accent, 0x47), Math.round(fade * 255f)));
                        optionRect.set(cx - midR, cy - midR, cx + midR, cy + midR);
                        float drawStart = -rotated - bandStep / 2f + 2f;
                        canvas.drawArc(optionRect, drawStart, bandStep - 4f, false, strokePaint);
                    }
                    // Sizes are set again for every slot because the shrink loop and fitText lower
                    // them for the previous one.
                    titlePaint.setTextSize(optTitle);
                    labelPaint.setTextSize(optSub);
                    // Arc length available on the text radius for the slot minus 3°, e.g. open
                    // mode with 15 dp text: about 121.25 dp × 0.401 rad ≈ 48.7 dp for a 26° slot.
                    float avail = (midR - optSub * 0.35f) * (float) Math.toRadians(bandStep - 3f);
                    String optionTitle = option.title.toUpperCase(Locale.getDefault());
                    String detail = option.description;
                    float gap = detail.isEmpty() ? 0f : 4f * density;
                    int alpha = Math.round(fade * 255f);
                    // Options and stats without a detail go on one line; stats with a detail fall
                    // through to the two-line layout below.
                    if (showOptions || detail.isEmpty()) {
                        // One line along the band's middle: shrink both paints, then ellipsize the title.
                        while (titlePaint.measureText(optionTitle) + gap + labelPaint.measureText(detail) > avail
                                && titlePaint.getTextSize() > 6.5f * density) {
                            float stepDown = 0.5f * density;
                            titlePaint.setTextSize(titlePaint.getTextSize() - stepDown);
                            labelPaint.setTextSize(labelPaint.getTextSize() - stepDown);
                        }
                        // Shrinking stops at a 6.5 dp title size; anything still too long
                        // ellipsizes only the title, into the space left after the detail and gap,
                        // floored at zero. The detail itself is not shortened here.
                        if (titlePaint.measureText(optionTitle) + gap + labelPaint.measureText(detail) > avail) {
                            optionTitle = TextUtils.ellipsize(optionTitle, titlePaint,
                                    Math.max(0f, avail - gap - labelPaint.measureText(detail)),
                                    TextUtils.TruncateAt.END).toString();
                        }
                        float total = titlePaint.measureText(optionTitle) + gap + labelPaint.measureText(detail);
                        boolean above = Math.sin(Math.toRadians(rotated)) >= -0.001;
                        // The larger of the two sizes sets the lift, so a mixed-size line still
                        // straddles the middle radius.
                        float lift = Math.max(titlePaint.getTextSize(), labelPaint.getTextSize()) * 0.35f;
                        float textR = above ? midR - lift : lift + midR;
                        float half = (float) Math.toDegrees(total / 2f / textR) + 2f;
                        arcRect.set(cx - textR, cy - textR, cx + textR, cy + textR);
                        curvePath.rewind();
                        if (above) curvePath.addArc(arcRect, -(rotated + half), half * 2f);
                        else curvePath.addArc(arcRect, -(rotated - half), -half * 2f);
                        float textStart = (float) Math.toRadians(2) * textR;
                        // Options tint enabled titles with the accent and others with the text
                        // colour; stats blend muted and text colours.
                        int titleColor = showOptions
                                ? (option.enabled ? palette.accent : palette.text)
                                : ColorUtil.blend(palette.muted, 0.35f, palette.text);
                        titlePaint.setColor(withAlpha(titleColor, alpha));
                        titlePaint.setStyle(Paint.Style.FILL);
                        canvas.drawTextOnPath(optionTitle, curvePath, textStart, 0f, titlePaint);
                        if (!detail.isEmpty()) {
                            labelPaint.setColor(withAlpha(option.color, alpha));
                            // The detail is drawn on the path built just above, starting after the
                            // title and the gap, and goes through drawTextOnCurve so outlined mode
                            // applies.
                            drawTextOnCurve(canvas, detail, titlePaint.measureText(optionTitle) + textStart + gap);
                        }
                        continue;
                    }
                    // Two-line stats share the blended title colour and use the option's own
                    // colour for the detail.
                    drawOptionLabels(canvas, cx, cy, innerRadius(), outerRadius(), rotated,
                            bandStep, optionTitle, detail,
                            ColorUtil.blend(palette.muted, 0.35f, palette.text),
                            option.color, alpha,
                            3f * density, 6.5f * density, 8f * density);
                }
            }
        }

        // Mini mode draws only the tool arc after the band; there is no hub, ring or corner hub,
        // and touches are ignored.
        if (mode == PanelMode.MINI) {
            if (bandShown && !tools.isEmpty()) {
                float innerR = 30f * density;
                float outerR = 52f * density;
                float midR = (innerR + outerR) / 2f;
                float start = -rotateToEdge(-90f);
                float sweep = edge == DockSide.LEFT ? 180f : -180f;
                strokePaint.setPathEffect(null);
                strokePaint.setStrokeWidth(outerR - innerR);
                strokePaint.setColor(ColorUtil.setAlpha(palette.surface, 240));
                arcRect.set(cx - midR, cy - midR, cx + midR, cy + midR);
                canvas.drawArc(arcRect, start, sweep, false, strokePaint);
                strokePaint.setStrokeWidth(density);
                strokePaint.setColor(ColorUtil.setAlpha(palette.accent, 115));
                float inset = density / 2f;
                arcRect.set(cx - outerR + inset, cy - outerR + inset, cx + outerR - inset, cy + outerR - inset);
                canvas.drawArc(arcRect, start, sweep, false, strokePaint);
                int rest = tools.size();
                // Tools share 176°, each slot capped at 50°: three tools get 50° (176 / 3 ≈ 58.7
                // is capped), five get 35.2°. Offsets are symmetric around the inward direction.
                float step = Math.min(50f, 176f / rest);
                for (int i = 0; i < rest; i++) {
                    MenuEntry button = tools.get(i);
                    float offset = (i - (rest - 1) / 2f) * step;
                    // Mirrored on the bottom edge, the same way optionOffset mirrors band slots.
                    if (edge == DockSide.BOTTOM) offset = -offset;
                    float sub = 8.5f * density;
                    // Sizes are reset for every tool because drawOptionLabels shrinks the paints
                    // through fitText.
                    titlePaint.setTextSize(sub);
                    labelPaint.setTextSize(11.5f * density);
                    drawOptionLabels(canvas, cx, cy, innerR, outerR,
                            rotateToEdge(offset), step,
                            button.title.toUpperCase(Locale.getDefault()), button.description,
                            ColorUtil.blend(palette.muted, 0.35f, palette.text),
                            button.color, 255, 2f * density, 6f * density, 6.5f * density);
                }
            }
        } else {
            // ---- expanded: hub + item ring + corner hub ----------------------
            float hubR = 108f * density;
            // The hub disc is 108 dp across in radius, meeting the band's inner edge, so it hides
            // the band's inside.
            fillPaint.setColor(palette.surface);
            canvas.drawCircle(cx, cy, hubR, fillPaint);
            float ir = 84f * density;
            // A 50 dp wide stroke centred on the 84 dp ring radius tints 59..109 dp as a faint
            // track under the beads.
            strokePaint.setStrokeWidth(14f * density + 36f * density);
            strokePaint.setColor(ColorUtil.setAlpha(palette.accent, 18));
            strokePaint.setPathEffect(null);
            canvas.drawCircle(cx, cy, ir, strokePaint);
            // The hub rim is lit while an owner is confirmed and options are up.
            boolean frameLit = owner != null && showOptions;
            strokePaint.setStrokeWidth(frameLit ? 2.5f * density : density);
            strokePaint.setColor(ColorUtil.setAlpha(palette.accent, frameLit ? 0xFF : 0xA0));
            canvas.drawCircle(cx, cy, hubR - density, strokePaint);
            if (!items.isEmpty()) {
                int n = items.size();
                for (int pos = 0; pos < n; pos++) {
                    // Wraps each offset into ±span/2 so the ring loops. With four items span is
                    // 120: item 0 at angle 100 gives off -100, wrapped to ((-40 % 120) + 120) %
                    // 120 - 60 = 20.
                    float off = pos * 30f - angle;
                    float span = items.size() * 30f;
                    if (span > 0f) { float halfSpan = span / 2f; off = ((off + halfSpan) % span + span) % span - halfSpan; }
                    // Only beads within 90° of the inward direction are drawn; the rest would lie
                    // behind the docked edge.
                    if (Math.abs(off) > 90f) continue;
                    SidePanelItem it = items.get(pos);
                    // The bead within 15° of the inward direction is drawn larger (42 vs 36 dp)
                    // with a larger icon.
                    boolean nearest = Math.abs(off) < 15f;
                    boolean confirmedStar = it.selected && it.id.equals(owner) && showOptions;
                    double a = Math.toRadians(rotateToEdge(off));
                    float bx = cx + (float) Math.cos(a) * ir;
                    float by = cy - (float) Math.sin(a) * ir;
                    float br = (nearest ? 42f : 36f) * density;
                    float a2 = Math.abs(off);
                    // Icons and beads fade with distance from the inward direction: full within
                    // 45°, 70% up to 75°, 40% beyond.
                    int iconA = Math.round((a2 > 75f ? 0.4f : a2 > 45f ? 0.7f : 1f) * 255f);
                    if (it.selected) {
                        // Halo behind a selected bead, stronger on the confirmed one.
                        fillPaint.setColor(withAlpha(ColorUtil.setAlpha(palette.accent, confirmedStar ? 0x66 : 0x40), iconA));
                        canvas.drawCircle(bx, by, br / 2f + 6f * density, fillPaint);
                    }
                    if (confirmedStar) {
                        // Solid bead with a pointer towards the hub.
                        fillPaint.setColor(withAlpha(palette.accent, iconA));
                        canvas.drawCircle(bx, by, br / 2f, fillPaint);
                        fillPaint.setColor(withAlpha(ColorUtil.setAlpha(palette.accent, 140), iconA));
                        // The pointer is a thin quad from just inside the bead's outer edge (84 +
                        // 21 - 2 = 103 dp for the nearest bead) out to the hub radius at 108 dp,
                        // 5° wide at the bead and 7° at the hub.
                        float tip = ir + br / 2f - 2f * density;
                        curvePath.rewind();
                        double pa1 = a + Math.toRadians(5), pa2 = a - Math.toRadians(5);
                        curvePath.moveTo(cx + (float) Math.cos(pa1) * tip, cy - (float) Math.sin(pa1) * tip);
                        curvePath.lineTo(cx + (float) Math.cos(a + Math.toRadians(7)) * hubR,
                                cy - (float) Math.sin(a + Math.toRadians(7)) * hubR);
                        curvePath.lineTo(cx + (float) Math.cos(a - Math.toRadians(7)) * hubR,
                                cy - (float) Math.sin(a - Math.toRadians(7)) * hubR);
                        curvePath.lineTo(cx + (float) Math.cos(pa2) * tip, cy - (float) Math.sin(pa2) * tip);
                        curvePath.close();
                        canvas.drawPath(curvePath, fillPaint);
                    } else {
                        // Plain bead: filled disc with a rim.
                        if (it.selected) fillPaint.setColor(withAlpha(ColorUtil.setAlpha(palette.accent, 0x38), iconA));
                        else fillPaint.setColor(withAlpha(palette.beadFill, iconA));
                        canvas.drawCircle(bx, by, br / 2f, fillPaint);
                        strokePaint.setStrokeWidth(2f * density);
                        strokePaint.setColor(it.selected ? withAlpha(palette.accent, iconA)
                                : withAlpha(palette.beadRim, iconA));
                        canvas.drawCircle(bx, by, br / 2f - density, strokePaint);
                    }
                    // Each item must carry an icon: unlike centerIcon it is used without a null
                    // check, and setTint changes the item's own drawable.
                    int sz = Math.round((nearest ? 20f : 17f) * density);
                    Drawable icon = it.icon;
                    icon.setBounds(Math.round(bx - sz / 2f), Math.round(by - sz / 2f),
                            Math.round(bx + sz / 2f), Math.round(by + sz / 2f));
                    icon.setTint(withAlpha(confirmedStar ? palette.onAccent
                            : (it.selected ? palette.accent : palette.muted), iconA));
                    icon.draw(canvas);
                }
            }
            // Corner hub with the long-press progress fill.
            float crR = 49f * density;
            // The corner hub is a 49 dp half-disc, the same radius onTouchEvent uses for hub
            // presses.
            float aStart = -rotateToEdge(-90f);
            float aSweep = edge == DockSide.LEFT ? 180f : -180f;
            fillPaint.setColor(ColorUtil.setAlpha(palette.accent, 56));
            RectF cr = arcRect;
            cr.set(cx - crR, cy - crR, cx + crR, cy + crR);
            canvas.drawArc(cr, aStart, aSweep, true, fillPaint);
            float held = 0f;
            if (longPressed && pressStart > 0) {
                // Example: 575 ms after the press, (575 - 250) / 650 = 0.5, so the fill reaches
                // 24.5 dp; the value is clamped to 0..1.
                held = Math.max(0f, Math.min(1f,
                        (SystemClock.uptimeMillis() - pressStart - LONG_PRESS) / (float) (LOCK_HOLD - LONG_PRESS)));
                float pr = crR * held;
                fillPaint.setColor(ColorUtil.setAlpha(palette.accent, 0x99));
                cr.set(cx - pr, cy - pr, cx + pr, cy + pr);
                canvas.drawArc(cr, aStart, aSweep, true, fillPaint);
                // No animator drives this fill, so the view schedules its own next frame until the
                // fill is full.
                if (held < 1f) postInvalidateOnAnimation();
            }
            strokePaint.setStrokeWidth(2f * density);
            strokePaint.setColor(ColorUtil.setAlpha(palette.accent, 0xD9));
            cr.set(cx - crR, cy - crR, cx + crR, cy + crR);
            canvas.drawArc(cr, aStart, aSweep, false, strokePaint);
            // Arrow in the hub fading into a cross as the long-press progresses.
            float ccx = centerX();
            float ccy = centerY();
            float arrowGap = crR * 0.5f;
            // The branches go by ordinal and assume DockSide lists LEFT as 0 and RIGHT as 1; any
            // other value is handled as the bottom layout.
            int side = edge.ordinal();
            // The arrow centre sits half the corner radius inward from the hub centre.
            float[] toClamp = side == 0
                    ? new float[] {ccx + arrowGap, ccy}
                    : side == 1 ? new float[] {ccx - arrowGap, ccy}
                    : new float[] {ccx, ccy - arrowGap};
            float arrowX = toClamp[0];
            float arrowY = toClamp[1];
            strokePaint.setStrokeWidth(3f * density);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            float arrowHalf = 8f * density;
            // Arrow and cross cross-fade: arrow alpha follows 1 - held and cross alpha follows
            // held, so at held 0.5 both are about half visible.
            if (held < 1f) {
                strokePaint.setColor(withAlpha(palette.accent,
                        Math.round((1f - held) * 255f)));
                curvePath.rewind();
                // Each arrow points towards the docked edge: left for LEFT, right for RIGHT, down
                // for BOTTOM.
                if (side == 0) {
                    curvePath.moveTo(arrowX + arrowHalf, arrowY);
                    curvePath.lineTo(arrowX - arrowHalf, arrowY);
                    curvePath.moveTo(arrowX - arrowHalf + 7f * density, arrowY - 7f * density);
                    curvePath.lineTo(arrowX - arrowHalf, arrowY);
                    curvePath.lineTo(arrowX - arrowHalf + 7f * density, arrowY + 7f * density);
                } else if (side == 1) {
                    curvePath.moveTo(arrowX - arrowHalf, arrowY);
                    curvePath.lineTo(arrowX + arrowHalf, arrowY);
                    curvePath.moveTo(arrowX + arrowHalf - 7f * density, arrowY - 7f * density);
                    curvePath.lineTo(arrowX + arrowHalf, arrowY);
                    curvePath.lineTo(arrowX + arrowHalf - 7f * density, arrowY + 7f * density);
                } else {
                    curvePath.moveTo(arrowX, arrowY - arrowHalf);
                    curvePath.lineTo(arrowX, arrowY + arrowHalf);
                    curvePath.moveTo(arrowX - 7f * density, arrowY + arrowHalf - 7f * density);
                    curvePath.lineTo(arrowX, arrowY + arrowHalf);
                    curvePath.lineTo(arrowX + 7f * density, arrowY + arrowHalf - 7f * density);
                }
                canvas.drawPath(curvePath, strokePaint);
            }
            if (held > 0f) {
                strokePaint.setColor(withAlpha(palette.accent, Math.round(held * 255f)));
                float cs = 8f * density;
                canvas.drawLine(arrowX - cs, arrowY - cs, arrowX + cs, arrowY + cs, strokePaint);
                canvas.drawLine(arrowX + cs, arrowY - cs, arrowX - cs, arrowY + cs, strokePaint);
            }
            // Puts cap and join back so later strokes in this frame and the next one start
            // square-ended.
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setStrokeJoin(Paint.Join.MITER);

            // Curved name in the hub: the owner while options are up, else the nearest item.
            CharSequence coreName = centerText;
            // The last item whose id equals owner wins; if none matches, centerText stays as the
            // name.
            if (owner != null && showOptions) {
                for (SidePanelItem pg : items) {
                    if (pg.id.equals(owner)) coreName = pg.title;
                }
            } else if (selectedItem() != null) {
                coreName = selectedItem().title;
            }
            String headline = coreName.toString().toUpperCase(Locale.getDefault());
            titlePaint.setTextSize(10.5f * density);
            titlePaint.setColor(owner != null && showOptions ? palette.accent : palette.text);
            // chord is the text radius; sweep is an arc length, not an angle: 76° at 61 dp is
            // about 80.9 dp.
            float chord = 61f * density;
            float sweep = (float) Math.toRadians(76f) * chord;
            // The name shrinks in 0.5 dp steps down to 7 dp and is then ellipsized to the arc
            // length.
            while (titlePaint.measureText(headline) > sweep && titlePaint.getTextSize() > 7f * density) {
                titlePaint.setTextSize(titlePaint.getTextSize() - 0.5f * density);
            }
            String fitted = TextUtils.ellipsize(headline, titlePaint, sweep, TextUtils.TruncateAt.END).toString();
            float half = (float) Math.toDegrees(titlePaint.measureText(fitted) / 2f / chord) + 2f;
            float es = edgeAngle();
            RectF cr2 = arcRect;
            cr2.set(cx - chord, cy - chord, cx + chord, cy + chord);
            curvePath.rewind();
            // The path direction is chosen per edge so the name reads in order along the arc; on
            // BOTTOM it runs clockwise across the top of the hub, and RIGHT reverses the sweep of
            // the LEFT layout.
            if (edge == DockSide.BOTTOM) curvePath.addArc(cr2, -(es + half), half * 2f);
            else curvePath.addArc(cr2, -(es + (edge == DockSide.RIGHT ? -half : half)),
                    edge == DockSide.RIGHT ? -half * 2f : half * 2f);
            // On the bottom edge the text is shifted down by most of its size.
            float lift = edge == DockSide.BOTTOM ? titlePaint.getTextSize() * 0.9f : 0f;
            canvas.drawTextOnPath(fitted, curvePath,
                    (float) Math.toRadians(2) * chord, lift, titlePaint);

            // Dock icon disc.
            float[] dock = iconPosition();
            // The dock disc has a 15 dp radius; the tap test in onTouchEvent uses 23 dp around the
            // same centre.
            float stubR = 15f * density;
            fillPaint.setColor(palette.track);
            canvas.drawCircle(dock[0], dock[1], stubR, fillPaint);
            strokePaint.setStrokeWidth(1.5f * density);
            strokePaint.setColor(ColorUtil.setAlpha(palette.accent, 0x99));
            canvas.drawCircle(dock[0], dock[1], stubR - density, strokePaint);
            if (centerIcon != null) {
                int iconPx = Math.round(16f * density);
                centerIcon.setBounds(Math.round(dock[0] - iconPx / 2f), Math.round(dock[1] - iconPx / 2f),
                        Math.round(dock[0] + iconPx / 2f), Math.round(dock[1] + iconPx / 2f));
                centerIcon.setTint(palette.text);
                centerIcon.draw(canvas);
            }

        }
    }

    /** Draws a title and a detail as curved text in the band between innerR and outerR,
     *  on separate radii, each shrunk and ellipsized to fit the slot. */
    public final void drawOptionLabels(Canvas canvas, float cx, float cy, float innerR, float outerR,
            float rotated, float step, String titleText, String detailText, int titleColor,
            int detailColor, int alpha, float titleGap, float minTitleText, float minDetailText) {
        // On the upper half the title takes the outer radius and on the lower half the inner one,
        // so on screen the title is always above the detail.
        boolean above = Math.sin(Math.toRadians(rotated)) >= -0.001;
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        titlePaint.getFontMetrics(metrics);
        // 72% of the ascent stands in for the glyph height when placing the two lines.
        float titleDescent = -metrics.ascent * 0.72f;
        labelPaint.getFontMetrics(metrics);
        float detailDescent = -metrics.ascent * 0.72f;
        // Each line is pushed a quarter of the leftover thickness in from its band edge; the
        // leftover is floored at zero when the band is too thin.
        float usable = Math.max(0f, outerR - innerR - titleGap * 2f -
                titleDescent - detailDescent);
        float titleR;
        float detailR;
        if (above) {
            titleR = outerR - titleGap - usable / 4f - titleDescent;
            detailR = innerR + titleGap + usable / 4f;
        } else {
            titleR = innerR + titleGap + usable / 4f + titleDescent;
            detailR = outerR - titleGap - usable / 4f;
        }
        // The slot angle minus 3° in radians; multiplied by each line's radius it gives that
        // line's length budget.
        float arcWidth = (float) Math.toRadians(step - 3f);
        // fitText lowers the paint size and leaves it lowered, which is why callers set sizes
        // again before the next slot.
        titleText = fitText(titleText, titlePaint, arcWidth * titleR, minTitleText);
        titlePaint.setColor(withAlpha(titleColor, alpha));
        titlePaint.setStyle(Paint.Style.FILL);
        drawCurvedText(canvas, titleText, titlePaint, cx, cy, titleR, rotated, above);
        if (!detailText.isEmpty()) {
            detailText = fitText(detailText, labelPaint, arcWidth * detailR, minDetailText);
            labelPaint.setColor(withAlpha(detailColor, alpha));
            drawCurvedText(canvas, detailText, labelPaint, cx, cy, detailR, rotated, above);
        }
    }

    public final void drawCurvedText(Canvas canvas, String text, TextPaint paint, float cx, float cy,
            float radius, float rotated, boolean above) {
        // half is half the text length; angleHalf adds a 2° margin on each side of the centred
        // span.
        float half = paint.measureText(text) / 2f;
        float angleHalf = (float) Math.toDegrees(half / radius) + 2f;
        RectF arc = arcRect;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        curvePath.rewind();
        if (above) curvePath.addArc(arc, -(rotated + angleHalf), angleHalf * 2f);
        else curvePath.addArc(arc, -(rotated - angleHalf), -angleHalf * 2f);
        // angleHalf × radius equals half plus 2° of arc, so the start lands 2° in and the text is
        // centred on rotated.
        float start = (float) Math.toRadians(angleHalf) * radius - half;
        // Detail text is sent through drawTextOnCurve so outlined mode applies to it.
        if (paint == labelPaint) drawTextOnCurve(canvas, text, start);
        else canvas.drawTextOnPath(text, curvePath, start, 0f, paint);
    }

    /**
     * Shrinks by 5% per step while the text is too long and the size is above minSize, e.g. 15 px
     * becomes about 12.86 px after three steps; the last step may go just below minSize. Text that
     * still does not fit is ellipsized using a copy of the paint.
     */
    public static String fitText(String text, TextPaint paint, float maxWidth, float minSize) {
        while (paint.measureText(text) > maxWidth && paint.getTextSize() > minSize) {
            paint.setTextSize(paint.getTextSize() * 0.95f);
        }
        if (paint.measureText(text) <= maxWidth) return text;
        return TextUtils.ellipsize(text, new TextPaint(paint), Math.max(0f, maxWidth),
                TextUtils.TruncateAt.END).toString();
    }

    /** Draws detail text on the current curve path; stroked when outlined, filled otherwise. */
    public final void drawTextOnCurve(Canvas canvas, String text, float start) {
        // The stroke settings stay on the paint after this call, but the style goes back to FILL,
        // so later fills drawn with labelPaint are not stroked.
        if (outlined) {
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setStrokeJoin(Paint.Join.ROUND);
            labelPaint.setStrokeWidth(0.9f * density);
        } else {
            labelPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawTextOnPath(text, curvePath, start, 0f, labelPaint);
        labelPaint.setStyle(Paint.Style.FILL);
    }

    // =====================================================================
    //  Touch
    // =====================================================================

    @Override public final boolean onTouchEvent(MotionEvent e) {
        // Mini mode declines every touch, so events pass to whatever lies under the view.
        if (mode == PanelMode.MINI) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX(); downY = e.getY();
                // Distance from the centre picks the zone: up to 49 dp is the hub, up to 108 dp
                // the ring, up to outerRadius the band; e.g. 120 dp in open mode is the band.
                float dist = (float) Math.hypot(downX - centerX(), downY - centerY());
                touchState = dist <= 49f * density ? 1
                        : dist <= 108f * density ? 2
                        : dist <= outerRadius() ? 3 : 0;
                lastAngle = angleTo(downX, downY);
                moved = false;
                // Stops a running settle so the new touch starts from the current angle.
                if (animator != null) animator.cancel();
                // Hub press: start the long-press timers and the progress arc.
                if (touchState == 1) {
                    pressStart = SystemClock.uptimeMillis();
                    longPressed = false;
                    handler.postDelayed(longPressRunnable, LONG_PRESS);
                    handler.postDelayed(lockRunnable, LOCK_HOLD);
                    invalidate();
                }
                // A press on the accent arc starts scrubbing right away.
                scrubbing = false;
                if (touchState == 3 && hasSelection && bandShown) {
                    float vArc = arcValueAt(downX, downY, false);
                    if (!Float.isNaN(vArc)) { scrubbing = true; dispatchArcValue(vArc, false); }
                }
                // A press outside every zone collapses the panel and returns false, so the rest of
                // that gesture is not delivered here.
                if (touchState == 0 && listener != null) ((PanelCallbacks) listener).panel.collapse(true);
                return touchState != 0;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == 0) return false;
                // Scrubbing uses the wide test so the drag may leave the band radially and still
                // update.
                if (scrubbing) {
                    float vM = arcValueAt(e.getX(), e.getY(), true);
                    if (!Float.isNaN(vM)) dispatchArcValue(vM, false);
                    return true;
                }
                // Once past the slop, moved stays true for the rest of the gesture; a hub drag
                // also cancels the long press.
                if (!moved && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                    moved = true;
                    // A drag off the hub is no long-press.
                    if (touchState == 1) cancelPress();
                }
                if (moved && touchState != 1) {
                    // Rotate the item ring or scroll the band by the angle moved.
                    float a = angleTo(e.getX(), e.getY());
                    float d = a - lastAngle;
                    // Wraps the step across the ±180° seam: lastAngle 179 and a -179 give -358,
                    // corrected to +2.
                    if (d > 180) d -= 360; else if (d < -180) d += 360;
                    // Mirrored on LEFT to match normalizedAngle, so the same finger direction
                    // turns the ring the same way on both side edges.
                    if (edge == DockSide.LEFT) d = -d;
                    // Ring drags change angle freely; band drags are clamped so the end slots
                    // cannot leave the visible range.
                    if (touchState == 2) angle -= d; else statsOffset = clampOffset(statsOffset - d);
                    lastAngle = a; invalidate(); return true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (touchState == 0) return false;
                // Release commits the last value set during the drag, not the release position.
                if (scrubbing) { scrubbing = false; dispatchArcValue(arcValue, true); touchState = 0; return true; }
                if (touchState == 1) {
                    // Short still tap on the hub.
                    boolean consumed = !longPressed && !moved;
                    cancelPress();
                    if (consumed) {
                        performClick();
                        // A short still hub tap collapses the panel after performClick.
                        if (listener != null) ((PanelCallbacks) listener).panel.collapse(true);
                    }
                } else if (moved) {
                    // A dragged ring settles onto the nearest item.
                    if (touchState == 2) settleTo(Math.round(angle / 30f) * 30f);
                } else {
                    performClick();
                    float ux = e.getX(), uy = e.getY();
                    if (listener != null) {
                        SidePanelItem hit = null;
                        MenuEntry actionHit = null;
                        float[] fav = iconPosition();
                        // The dock icon is tested first, within 23 dp of its centre, so it wins
                        // over the band or ring it overlaps.
                        if (Math.hypot(ux - fav[0], uy - fav[1]) <= 8f * density + 15f * density)
                            ((PanelCallbacks) listener).panel.onIconTap();
                        else if (touchState == 3) {
                            // Only options are tappable; stats are read-only.
                            if (showOptions && bandShown) {
                                // Uses the same offset, ±15° push and ±80° cut-off as drawing, so
                                // each hit zone lines up with its drawn slot; changing one without
                                // the other would misalign taps.
                                float a = normalizedAngle(ux, uy);
                                float optionStep = showOptions ? 26f : arcStep();
                                for (int ai = 0; ai < options.size(); ai++) {
                                    float optOffset = optionOffset(ai) - statsOffset;
                                    optOffset += optOffset < 0 ? -15f : 15f;
                                    if (Math.abs(optOffset) > 80f) continue;
                                    if (Math.abs(a - optOffset) <= optionStep / 2f) { actionHit = options.get(ai); break; }
                                }
                                if (actionHit != null)
                                    ChoiceDispatcher.onItemChosen(((PanelCallbacks) listener).panel, actionHit.id);
                            }
                        } else {
                            int count = items.size();
                            if (count != 0) {
                                float rr = (float) Math.hypot(ux - centerX(), uy - centerY());
                                float dial = 84f * density, glyphR = 42f * density / 2f;
                                // Accepts taps within 25 dp (4 dp plus half a 42 dp bead) of the
                                // 84 dp ring radius, i.e. 59..109 dp.
                                if (Math.abs(rr - dial) <= 4f * density + glyphR) {
                                    float a = normalizedAngle(ux, uy);
                                    if (Math.abs(a) <= 90f) {
                                        // Example: angle 30 and a tap at 20° give round(50 / 30) =
                                        // 2, and |60 - 30 - 20| = 10 ≤ 13, so item 2 (mod count)
                                        // is hit; floorMod handles negative slots.
                                        int nearest = Math.round((angle + a) / 30f);
                                        if (Math.abs(nearest * 30f - angle - a) <= 13f)
                                            hit = items.get(Math.floorMod(nearest, count));
                                    }
                                }
                            }
                            // A tap on an item bead toggles its selection.
                            if (hit != null) {
                                // Toggles the flag on the shared item object before telling the
                                // panel which id changed.
                                hit.selected = !hit.selected;
                                invalidate();
                                ((PanelCallbacks) listener).panel.onItemToggled(hit.id);
                            }
                        }
                    }
                }
                // Every release that reaches here ends the gesture, so the next move without a
                // press is ignored.
                touchState = 0;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still commits any scrub and settles a dragged ring, the same
                // as a release.
                cancelPress();
                if (scrubbing) { scrubbing = false; dispatchArcValue(arcValue, true); }
                if (moved && touchState == 2) settleTo(Math.round(angle / 30f) * 30f);
                touchState = 0;
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    /** Accent arc value 0..1 under a touch, or NaN off the arc. The wide form skips the
     *  radius check and allows more angular slack, for drags. */
    public final float arcValueAt(float x, float y, boolean wide) {
        float ar = (float) Math.hypot(x - centerX(), y - centerY());
        if (!wide) {
            float slop = density * 6f;
            if (ar < innerRadius() - slop || ar > outerRadius() + slop) return Float.NaN;
        }
        float local = normalizedAngle(x, y);
        // Example: local -44 gives (-44 + 74) / 60 = 0.5. Angles within the slack past either end
        // clamp to 0 or 1; beyond it the result is NaN.
        float a0 = -74f, a1 = -14f, slackDeg = wide ? 40f : 8f;
        if (local < a0 - slackDeg || local > a1 + slackDeg) return Float.NaN;
        return Math.max(0f, Math.min(1f, (local - a0) / (a1 - a0)));
    }

    /** Animates the ring to the target angle, or jumps there when animations are off
     *  or the view is detached. */
    private void settleTo(float target) {
        if (animator != null) animator.cancel();
        if (!AnimationHelper.animationsEnabled() || !isAttachedToWindow()) {
            angle = target;
            invalidate();
            return;
        }
        // Runs 300 ms from the current angle to the target and writes angle on each frame.
        animator = ValueAnimator.ofFloat(angle, target);
        animator.setDuration(300);
        animator.setInterpolator(AnimationHelper.exitInterpolator);
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public final void cancelPress() {
        // Both runnables are removed on every call; the redraw only happens when a press was
        // actually in progress.
        handler.removeCallbacks(lockRunnable);
        handler.removeCallbacks(longPressRunnable);
        if (pressStart > 0) {
            pressStart = 0;
            longPressed = false;
            invalidate(); // redraw without the progress arc
        }
    }

    public final float optionOffset(int index) {
        float step = showOptions ? 26f : arcStep();
        // Slots are centred on zero: four options at 26° give -39, -13, 13 and 39 before the ±15°
        // push used in drawing.
        float offset = (index - (options.size() - 1) / 2f) * step;
        return edge == DockSide.BOTTOM ? -offset : offset;
    }

    /** Limits the band offset so the outermost options stay within the visible ±80°. */
    public final float clampOffset(float value) {
        // Example: five options at 26° give spread 52, buffer 28 and max 0, so the band cannot
        // scroll; seven give max 26.
        float step = showOptions ? 26f : arcStep();
        float spread = (options.size() - 1) / 2f * step;
        float endpointBuffer = step / 2f + 15f;
        float max = Math.max(0f, spread + endpointBuffer - 80f);
        return Math.max(-max, Math.min(max, value));
    }

    public final float arcStep() {
        // Up to four entries get fixed slots (40° mini, 34° open); more share 126°, floored at
        // 20°: five get 25.2°, seven 20°.
        if (options.size() <= 4) return mode == PanelMode.MINI ? 40f : 34f;
        return Math.max(20f, 126f / options.size());
    }

    // =====================================================================
    //  Helpers
    // =====================================================================

    public final SidePanelItem selectedItem() {
        // Uses the same rounding as the ring settle; example: angle -30 with five items gives
        // floorMod(-1, 5) = 4, the last item.
        if (items.isEmpty()) return null;
        int rest = Math.floorMod(Math.round(angle / 30f), items.size());
        return items.get(rest);
    }

    public static int withAlpha(int color, int alpha) {
        // Passes the smaller of the requested alpha and the colour's own alpha to
        // ColorUtil.setAlpha, so fading can lower a translucent colour's alpha but never raise it.
        return ColorUtil.setAlpha(color, Math.min(alpha, Color.alpha(color)));
    }
}
