/*
 * Draws an Android overlay panel docked to one edge, in one of four modes chosen by flags: a run
 * of items (optionally after an icon header), a slider, a three-segment stats bar with a legend
 * and footer button, or wrapped description text. onMeasure calls measureContent, which lays every
 * section out along the main axis and stores the results in shared fields (itemBounds,
 * trackStart/trackLength, footerStart/footerEnd/footerWidth, descriptionLines). onDraw and
 * onTouchEvent read those fields, so they depend on a measure pass having run after the data
 * changed; the two setters request one. When the panel is longer than maxWidth, onMeasure retries
 * with the items split into two rows, then shrinks their text. The four paints are shared and
 * reconfigured before each use, so every step sets its own size, color and alignment.
 */
package overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Locale;

import app.color.ColorUtil;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Overlay panel view that renders one of several mutually exclusive layouts:
 * a row of items (optionally behind an icon header), a value slider, a stats
 * bar with a footer button, or a single description line.
 */
public final class SegmentedSlider extends View {

    /**
     * Returns the baseline that vertically centres text on centerY: ascent is negative and descent
     * positive, so subtracting their mean moves the baseline down. With ascent -10 and descent 3,
     * centerY 50 gives 50 - (-3.5) = 53.5.
     */
    public static float baselineFor(float centerY, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return centerY - (fontMetrics.descent + fontMetrics.ascent) / 2f;
    }

    /**
     * Pixels per dp; every layout constant in the class is multiplied by it.
     */
    public final float density;
    /**
     * Largest distance in pixels between down and up for a header-mode touch to count as a tap.
     */
    public final int touchSlop;

    /**
     * fillPaint and strokePaint have their color and width set just before each use, because one
     * paint serves many shapes.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text sizes on these two paints change throughout measuring and drawing, so any code that
     * measures text must set the size first.
     */
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reused for the panel outline and for the stats bar clip; it is rewound or reset before each
     * use.
     */
    public final Path path = new Path();

    // data state
    public boolean hasHeader;
    public Drawable icon;
    public String title;
    public String subtitle;

    public final ArrayList<MenuEntry> items = new ArrayList<>();
    /**
     * One entry per item, at the same index as items, rebuilt by every measureContent call. Start
     * and end are pixel offsets along the main axis; row is 1 only in two-row layout for items at
     * or after selectedIndex.
     */
    public final ArrayList<float[]> itemBounds = new ArrayList<>(); // {start, end, row}
    /**
     * -1 means no selection. In plain item mode a divider is drawn before this item; in two-row
     * layout it is the first item of the second row.
     */
    public int selectedIndex = -1;

    public boolean showSlider;
    /**
     * Fraction from 0 to 1, produced by valueAt, that places the fill and the marker.
     */
    public float value;
    public String sliderText = "";
    public boolean disabled;
    /**
     * Set when a down lands on the track and cleared on up or cancel; while set, the marker radius
     * grows from 9dp to 11dp.
     */
    public boolean dragging;

    public boolean showStats;
    /**
     * Only the first three labels are used, label i naming segment i; a missing or empty label has
     * no legend entry.
     */
    public String[] statLabels = new String[0];
    /**
     * Each fraction multiplies the bar width; segments stack from the left in this order, and one
     * whose width is not positive is skipped.
     */
    public float fractionFirst;
    public float fractionSecond;
    public float fractionThird;
    public String footerText = "";
    /**
     * Dims the footer outline and text and turns off the footer tap.
     */
    public boolean highlighted;

    public boolean showDescription;
    public String descriptionText = "";
    /** The description broken into the lines that fit its slot (measureContent). */
    public final ArrayList<String> descriptionLines = new ArrayList<>();

    /**
     * When null, touches still update value and dragging, but nothing is reported.
     */
    public PanelCallbacks listener;

    // geometry
    public float scale = 1f;
    /**
     * Two-row horizontal layout, 38dp per row.
     */
    public boolean multiLine;
    /**
     * A value of zero or less turns off both the two-row retry and the shrink.
     */
    public float maxWidth;
    /**
     * Set by measureContent when showSlider is on; valueAt and onDraw share these values so
     * touches and the drawn track line up.
     */
    public float trackStart;
    public float trackLength;
    /**
     * Main-axis extent of the footer button, used both to draw it and to hit-test taps;
     * footerWidth is the stats bar length chosen during measure.
     */
    public float footerStart;
    public float footerEnd;
    public float footerWidth;

    // style
    public int accentColor = 0xFF44D62C;
    public int textColor = 0xFFE8EBE6;
    public int secondaryColor = 0xFF9AA29A;
    public int trackColor = 0xF2070A0A;
    /**
     * Values 1 and 2 are vertical. onDraw switches on orientation - 1: 1 cuts the right corners, 2
     * the left, 3 the bottom, and any other value the top.
     */
    public int orientation = 2;
    public int iconTint = 0xFF07090A;
    public boolean outlined;

    /**
     * Where the last header-mode down landed, compared with the up position to detect a tap.
     */
    public float downX, downY;

    /**
     * setClickable(true) makes the default super.onTouchEvent, used for actions not handled here,
     * treat the view as clickable.
     */
    public SegmentedSlider(ContextThemeWrapper context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The 0.1em letter spacing is part of every titlePaint measurement, so measured widths
        // include it.
        titlePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        titlePaint.setLetterSpacing(0.1f);
        subtitlePaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        setClickable(true);
    }

    // Orientations 1 and 2 dock the panel to a side edge, laying it out vertically.
    public final boolean isVertical() {
        return orientation == 1 || orientation == 2;
    }

    /**
     * Base item text sizes, 10dp for titles and 17dp for descriptions, scaled by scale;
     * measureContent calls this for each horizontal item so widths follow the current scale.
     */
    public final void applyTextSizes() {
        titlePaint.setTextSize(10f * density * scale);
        subtitlePaint.setTextSize(17f * density * scale);
    }

    // ==================== Layout geometry ====================

    public final float measureContent(int widthSpec) {
        // itemBounds entries: {start, end, row}
        itemBounds.clear();
        // Walks the main axis summing sections in the order onDraw draws them: 6dp margin, header,
        // items, slider, stats, description, 6dp end margin. Returns the total length in pixels
        // and stores item, track, footer and description geometry as side effects. Horizontally
        // the header costs title width + 42dp, and onDraw advances its cursor to 6dp + 42dp +
        // title width, matching this x.
        float headerWidth = 0f;
        if (hasHeader && icon != null) {
            if (isVertical()) {
                headerWidth = 40f * density;
            } else {
                // 9.5dp matches the size onDraw uses for the header title, so the measured width
                // equals the drawn one.
                titlePaint.setTextSize(9.5f * density);
                headerWidth = (title == null ? 0f : titlePaint.measureText(title.toUpperCase(Locale.getDefault())))
                        + (12f * density + 30f * density);
            }
        }
        if (subtitle != null) {
            subtitlePaint.setTextSize(13f * density);
            // The subtitle, measured at its drawn size of 13dp, takes a fixed 30dp vertically or
            // its text width + 20dp horizontally.
            headerWidth += isVertical() ? 30f * density : subtitlePaint.measureText(subtitle) + 20f * density;
        }
        float x = 6f * density + headerWidth;
        float rowStartX = x;
        float row0Width = 0f;
        for (int i = 0; i < items.size(); i++) {
            // At selectedIndex the first row's end is saved and x returns to the row start, so the
            // second row lies under the first. With widths 100, 120, 80, selectedIndex 2 and a row
            // start of 6, row 0 ends at 226 and row 1 spans 6 to 86.
            if (multiLine && i == selectedIndex) {
                row0Width = x;
                x = rowStartX;
            }
            float itemWidth;
            if (isVertical()) {
                // Vertically, a header-mode item with no description takes 30dp; every other item
                // takes 40dp * scale.
                boolean clearing = hasHeader && items.get(i).description.isEmpty();
                itemWidth = clearing ? 30f * density : 40f * density * scale;
            } else {
                MenuEntry item = items.get(i);
                applyTextSizes();
                // Upper-case title, plus a 5dp gap and the description when there is one, plus
                // 24dp of padding; onDraw places the text 12dp * scale in from the start.
                itemWidth = titlePaint.measureText(item.title.toUpperCase(Locale.getDefault()))
                        + (item.description.isEmpty() ? 0f
                                : 5f * density * scale + subtitlePaint.measureText(item.description))
                        + 24f * density * scale;
            }
            // Entries from selectedIndex onward get row 1 only when multiLine is set.
            itemBounds.add(new float[]{x, x + itemWidth, multiLine && i >= selectedIndex ? 1f : 0f});
            x += itemWidth;
        }
        // Each row is shifted by half of its shortfall against the wider row, which centres both.
        // Continuing the example, rowWidth 226 gives row 0 an offset of 0 and row 1 an offset of
        // 70, so row 1 spans 76 to 156.
        if (multiLine) {
            float rowWidth = Math.max(row0Width, x);
            float row0Center = (rowWidth - row0Width) / 2f;
            float row1Center = (rowWidth - x) / 2f;
            for (float[] bound : itemBounds) {
                float offset = bound[2] == 0f ? row0Center : row1Center;
                bound[0] += offset;
                bound[1] += offset;
            }
            x = rowWidth;
        }
        if (showSlider) {
            subtitlePaint.setTextSize(15f * density);
            // The readout slot is 28dp placed before the track when vertical, or the width of
            // "100%" at 15dp plus 20dp placed after the track when horizontal.
            float readoutWidth = isVertical() ? 28f * density : subtitlePaint.measureText("100%") + 20f * density;
            float start = x + (isVertical() ? readoutWidth : 0f);
            trackStart = start + 10f * density;
            // The track has a fixed length with 10dp of padding on each side.
            trackLength = (isVertical() ? 150f : 170f) * density;
            x = trackStart + trackLength + 10f * density + (isVertical() ? 0f : readoutWidth);
        }
        if (showStats) {
            titlePaint.setTextSize(11f * density);
            // The footer button is 30dp long vertically; horizontally it is 24dp plus the
            // upper-case footer text at 11dp.
            float titleWidth = isVertical() ? 30f * density : 24f * density
                    + titlePaint.measureText(footerText.toUpperCase(Locale.getDefault()));
            float stats = statsWidth();
            // Horizontally the bar gets what the width spec leaves after x, the button and 40dp,
            // but at least 150dp; footerWidth is then the smaller of that and statsWidth.
            float available = isVertical()
                    ? 48f * density
                    : Math.max(150f * density, MeasureSpec.getSize(widthSpec) - x - titleWidth - 40f * density);
            footerWidth = Math.min(stats, available);
            // The button starts after a gap (34dp vertical, 16dp horizontal) plus the bar length.
            footerStart = x + ((isVertical() ? 34f : 16f) * density + footerWidth);
            footerEnd = footerStart + titleWidth;
            x = footerEnd;
        }
        if (showDescription) {
            // Lines wrap at 52dp vertically or 222dp horizontally. The slot is descriptionSlot
            // deep vertically or 230dp wide horizontally.
            wrapDescription((isVertical() ? 52f : 222f) * density);
            x += isVertical() ? descriptionSlot() : 230f * density;
        }
        return x + 6f * density;
    }

    /** Breaks the description at spaces (a longer word at the width) into lines of at most width. */
    public final void wrapDescription(float width) {
        // 11dp is the size onDraw draws description lines at, so the wrapped widths hold when
        // drawn.
        subtitlePaint.setTextSize(11f * density);
        descriptionLines.clear();
        String rest = descriptionText.trim();
        while (!rest.isEmpty()) {
            // breakText counts the characters that fit; the floor of 1 guarantees progress when a
            // single character is wider than width.
            int n = Math.max(1, subtitlePaint.breakText(rest, true, width, null));
            // The break moves back to the last space at or before n, but only while text remains
            // past n and that space is not at index 0. For "alpha beta" with n 7, the space at 5
            // gives "alpha", then "beta".
            int space = rest.lastIndexOf(' ', n);
            if (n < rest.length() && space > 0) n = space;
            descriptionLines.add(rest.substring(0, n).trim());
            rest = rest.substring(n).trim();
        }
    }

    /** The description's depth: 14dp a line and 12dp of margin, at least 40dp. */
    public final float descriptionSlot() {
        // For example, 3 lines give 54dp, and 1 line gives 26dp, which rises to the 40dp floor.
        return Math.max(40f, descriptionLines.size() * 14f + 12f) * density;
    }

    /**
     * Vertically the bar is fixed at 48dp. Horizontally each of the first three labels costs 10dp
     * + its width at 8dp + 8dp, with a 150dp floor. At density 1, labels of 40 and 60px cost 58 +
     * 78 = 136, so the result is 150.
     */
    public final float statsWidth() {
        if (isVertical()) {
            return 48f * density;
        }
        titlePaint.setTextSize(8f * density);
        float width = 0f;
        for (int i = 0; i < statLabels.length && i < 3; i++) {
            width += 10f * density + (titlePaint.measureText(statLabels[i]) + 8f * density);
        }
        return Math.max(150f * density, width);
    }

    /**
     * Returns {x, y} in view pixels for the item's centre, or null when index is outside the last
     * measured bounds. Vertically x is the view's centre.
     */
    public final float[] getItemCenter(int index) {
        if (index < 0 || index >= itemBounds.size()) {
            return null;
        }
        float[] bound = itemBounds.get(index);
        float centerMain = (bound[0] + bound[1]) / 2f;
        if (isVertical()) {
            return new float[]{getWidth() / 2f, centerMain};
        }
        float centerCross;
        if (multiLine) {
            // In two-row layout the cross position is the middle of the item's 38dp row, e.g. row
            // 1 gives 1.5 * 38 = 57dp.
            centerCross = (bound[2] + 0.5f) * 38f * density;
        } else {
            centerCross = getHeight() / 2f;
        }
        return new float[]{centerMain, centerCross};
    }

    /**
     * Switches to header mode and turns the slider, stats and description modes off; selectedIndex
     * is left unchanged. headerTitle must not be null, since toString is called on it, while a
     * null subtitle hides the subtitle.
     */
    public final void setHeader(ArrayList<MenuEntry> menuItems, Drawable headerIcon, CharSequence headerTitle, CharSequence headerSubtitle) {
        items.clear();
        // The list is copied into items, so later changes to menuItems are not seen.
        items.addAll(menuItems);
        hasHeader = true;
        showSlider = false;
        showStats = false;
        showDescription = false;
        icon = headerIcon;
        title = headerTitle.toString();
        subtitle = headerSubtitle == null ? null : headerSubtitle.toString();
        // requestLayout causes a new measure, which rebuilds itemBounds for the new items;
        // invalidate redraws.
        requestLayout();
        invalidate();
    }

    /**
     * Plain item mode: the header icon, title and subtitle are cleared and the other modes are
     * turned off.
     */
    public final void setItemsWithSelection(int selected, ArrayList<MenuEntry> newItems) {
        items.clear();
        items.addAll(newItems);
        selectedIndex = selected;
        hasHeader = false;
        showSlider = false;
        showStats = false;
        showDescription = false;
        icon = null;
        title = null;
        subtitle = null;
        requestLayout();
        invalidate();
    }

    // ==================== Slider interaction ====================

    public final float valueAt(float x, float y, boolean maintain) {
        float coordinate = isVertical() ? y : x;
        float perpendicular = isVertical()
                ? Math.abs(x - getWidth() / 2f)
                : Math.abs(y - getHeight() / 2f);
        if (!maintain && (coordinate < trackStart - 14f * density
                || coordinate > trackStart + trackLength + 14f * density
                || perpendicular > 30f * density)) {
            return Float.NaN;
        }
        float raw = (coordinate - trackStart) / trackLength;
        return Math.max(0f, Math.min(1f, isVertical() ? 1f - raw : raw));
    }

    // ==================== Drawing ====================

    @Override
    public final void onDraw(Canvas canvas) {
        // Draws the outline and edge line, then the header and subtitle, then exactly one body.
        // The slider, stats and description branches each return, so the priority is slider, then
        // stats, then description, then items.
        float w = getWidth(), h = getHeight();
        float cut = 10f * density;
        path.rewind();
        // The two corners on one side are cut by 10dp; the opposite side is left open to the
        // screen edge.
        switch (orientation - 1) {
            case 1:
                path.moveTo(w, 0); path.lineTo(cut, 0); path.lineTo(0, cut);
                path.lineTo(0, h - cut); path.lineTo(cut, h); path.lineTo(w, h);
                break;
            case 0:
                path.moveTo(0, 0); path.lineTo(w - cut, 0); path.lineTo(w, cut);
                path.lineTo(w, h - cut); path.lineTo(w - cut, h); path.lineTo(0, h);
                break;
            case 2:
                path.moveTo(0, 0); path.lineTo(w, 0); path.lineTo(w, h - cut);
                path.lineTo(w - cut, h); path.lineTo(cut, h); path.lineTo(0, h - cut);
                break;
            default:
                path.moveTo(0, h); path.lineTo(w, h); path.lineTo(w, cut);
                path.lineTo(w - cut, 0); path.lineTo(cut, 0); path.lineTo(0, cut);
                break;
        }
        path.close();
        fillPaint.setColor(trackColor);
        canvas.drawPath(path, fillPaint);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(ColorUtil.withAlpha(accentColor, 140));
        // Fill with trackColor first, then a 1dp accent border at alpha 140 over it.
        canvas.drawPath(path, strokePaint);

        // A 2dp accent line runs along the edge whose corners are square.
        strokePaint.setStrokeWidth(2f * density);
        strokePaint.setColor(ColorUtil.withAlpha(accentColor, 217));
        switch (orientation - 1) {
            case 1:
                canvas.drawLine(w - density, 6f * density, w - density, h - 6f * density, strokePaint);
                break;
            case 0:
                canvas.drawLine(density, 6f * density, density, h - 6f * density, strokePaint);
                break;
            case 2:
                canvas.drawLine(cut, density, w - cut, density, strokePaint);
                break;
            default:
                canvas.drawLine(cut, h - density, w - cut, h - density, strokePaint);
                break;
        }

        boolean vertical = isVertical();
        float cursor = 6f * density;
        // cursor follows the main-axis position of the next section, mirroring measureContent; mid
        // is the cross-axis centre.
        float mid = vertical ? w / 2f : h / 2f;

        if (hasHeader && icon != null) {
            float iconSize = 28f * density;
            // The 28dp accent box sits 8dp in horizontally, or centred 12dp from the top
            // vertically.
            float iconLeft = vertical ? w / 2f - iconSize / 2f : 2f * density + cursor;
            float iconTop = vertical ? cursor + cursor : mid - iconSize / 2f;
            fillPaint.setColor(accentColor);
            canvas.drawRoundRect(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize, cursor, cursor, fillPaint);
            // The 18dp drawable is centred in the box with a 5dp inset.
            int iconPx = Math.round(18f * density);
            float inset = (iconSize - iconPx) / 2f;
            icon.setBounds(
                    Math.round(iconLeft + inset), Math.round(iconTop + inset),
                    Math.round(iconLeft + (iconSize + iconPx) / 2f),
                    Math.round(iconTop + (iconSize + iconPx) / 2f));
            icon.setTint(iconTint);
            icon.draw(canvas);

            if (vertical) {
                // The vertical header takes 40dp after the 6dp margin, matching measureContent; a
                // faint divider closes it.
                cursor = 6f * density + 40f * density;
                strokePaint.setStrokeWidth(density);
                strokePaint.setColor(0x14FFFFFF);
                canvas.drawLine(8f * density, cursor, w - 8f * density, cursor, strokePaint);
            } else {
                titlePaint.setTextSize(9.5f * density);
                titlePaint.setColor(accentColor);
                titlePaint.setTextAlign(Paint.Align.LEFT);
                titlePaint.setTextSize(9.5f * density);
                float titleWidth = title == null ? 0f
                        : titlePaint.measureText(title.toUpperCase(Locale.getDefault()));
                canvas.drawText(title == null ? "" : title.toUpperCase(Locale.getDefault()),
                        iconLeft + iconSize + 8f * density, baselineFor(mid, titlePaint), titlePaint);
                // Gives 48dp + title width, the same x measureContent reaches after the header.
                cursor = 12f * density + 30f * density + titleWidth + 6f * density;
            }
        }

        if (subtitle != null) {
            applyTextSizes();
            subtitlePaint.setTextSize(13f * density);
            subtitlePaint.setColor(textColor);
            subtitlePaint.setStyle(Paint.Style.FILL);
            if (vertical) {
                subtitlePaint.setTextAlign(Paint.Align.CENTER);
                // Vertically the subtitle is centred in a 30dp slot, matching the 30dp that
                // measureContent reserves.
                canvas.drawText(subtitle, w / 2f, baselineFor(15f * density + cursor, subtitlePaint), subtitlePaint);
                cursor += 30f * density;
            } else {
                subtitlePaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(subtitle, cut + cursor, baselineFor(mid, subtitlePaint), subtitlePaint);
                cursor += subtitlePaint.measureText(subtitle) + 20f * density;
            }
        }

        if (showSlider) {
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(5f * density);
            strokePaint.setColor(0x33FFFFFF);
            // Horizontally the fill runs from trackStart toward the end. Vertically it runs from
            // the bottom end up to end - trackLength * value, so value 1 reaches the top,
            // consistent with valueAt's inversion.
            float end = trackStart + trackLength;
            float fill = trackStart + trackLength * value;
            float fillMain = vertical ? end - (trackLength * value) : fill;
            if (vertical) {
                canvas.drawLine(w / 2f, trackStart, w / 2f, end, strokePaint);
                strokePaint.setColor(accentColor);
                canvas.drawLine(w / 2f, fillMain, w / 2f, end, strokePaint);
            } else {
                canvas.drawLine(trackStart, h / 2f, end, h / 2f, strokePaint);
                strokePaint.setColor(accentColor);
                canvas.drawLine(trackStart, h / 2f, fillMain, h / 2f, strokePaint);
            }
            // The round cap is reset because later strokes share strokePaint.
            strokePaint.setStrokeCap(Paint.Cap.BUTT);

            float markerX = vertical ? w / 2f : fillMain;
            float markerY = vertical ? fillMain : h / 2f;
            // A halo 5dp wider at alpha 64, the accent disc, and an inner dot at 40% of the radius
            // in the track color.
            float radius = (dragging ? 11f : 9f) * density;
            fillPaint.setColor(ColorUtil.withAlpha(accentColor, 64));
            canvas.drawCircle(markerX, markerY, radius + 5f * density, fillPaint);
            fillPaint.setColor(accentColor);
            canvas.drawCircle(markerX, markerY, radius, fillPaint);
            fillPaint.setColor(trackColor);
            canvas.drawCircle(markerX, markerY, radius * 0.4f, fillPaint);

            subtitlePaint.setTextSize(15f * density);
            subtitlePaint.setColor(accentColor);
            subtitlePaint.setStyle(Paint.Style.FILL);
            if (vertical) {
                subtitlePaint.setTextAlign(Paint.Align.CENTER);
                // Vertically the readout is centred 24dp above the track start; horizontally it
                // sits 14dp past the track end.
                canvas.drawText(sliderText, w / 2f, baselineFor(trackStart - cut - 14f * density, subtitlePaint), subtitlePaint);
            } else {
                subtitlePaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(sliderText, 14f * density + end, baselineFor(mid, subtitlePaint), subtitlePaint);
            }
            return;
        }

        if (showStats) {
            // Uses the width chosen during measure, or falls back to statsWidth when that width is
            // not positive.
            float stats = footerWidth > 0f ? footerWidth : statsWidth();
            float left = vertical ? w / 2f - stats / 2f : 8f * density + cursor;
            float top = vertical ? 4f * density + cursor : mid - 9f * density;
            fillPaint.setColor(0x1FFFFFFF);
            canvas.drawRoundRect(left, top, left + stats, top + 6f * density, 3f * density, 3f * density, fillPaint);

            int[] segmentColors = {accentColor, secondaryColor, 0xFF5BD08A};
            float[] fractions = {fractionFirst, fractionSecond, fractionThird};
            float segmentStart = left;
            canvas.save();
            path.reset();
            path.addRoundRect(left, top, left + stats, top + 6f * density, 3f * density, 3f * density, Path.Direction.CW);
            // Clipping to the rounded bar makes the segment ends follow its corners and cuts off
            // segments whose fractions add up to more than 1.
            canvas.clipPath(path);
            for (int i = 0; i < 3; i++) {
                float segmentWidth = stats * fractions[i];
                if (segmentWidth > 0f) {
                    fillPaint.setColor(segmentColors[i]);
                    canvas.drawRect(segmentStart, top, segmentStart + segmentWidth, top + 6f * density, fillPaint);
                    segmentStart += segmentWidth;
                }
            }
            canvas.restore();

            // The legend baseline is 10dp below the 6dp bar.
            float legendY = cut + (top + 6f * density);
            titlePaint.setTextSize(8f * density);
            titlePaint.setTextAlign(Paint.Align.LEFT);
            float legendX = left, rowY = legendY;
            canvas.save();
            // The legend is clipped to the bar plus 6dp, so labels that overflow are cut off.
            canvas.clipRect(left, 0, 6f * density + (left + stats), h);
            boolean firstRow = true;
            // The legend lists the third segment first. Horizontally entries advance by label
            // width + 18dp; vertically each entry after the first moves down 10dp and restarts at
            // the left.
            for (int i : new int[]{2, 1, 0}) {
                if (i >= statLabels.length || statLabels[i].isEmpty()) {
                    continue;
                }
                if (vertical && !firstRow) {
                    rowY = cut + rowY;
                    legendX = left;
                }
                firstRow = false;
                fillPaint.setColor(segmentColors[i]);
                // A 5dp swatch sits just above the label baseline.
                canvas.drawRoundRect(legendX, rowY - 5f * density, legendX + 5f * density, rowY, density, density, fillPaint);
                titlePaint.setColor(secondaryColor);
                // Vertically each label shrinks in 0.5dp steps down to 6dp to fit the bar's width.
                titlePaint.setTextSize(8f * density);
                while (vertical && titlePaint.measureText(statLabels[i]) > stats - 2f * density
                        && titlePaint.getTextSize() > 6f * density) {
                    titlePaint.setTextSize(titlePaint.getTextSize() - 0.5f * density);
                }
                canvas.drawText(statLabels[i], 8f * density + legendX, rowY, titlePaint);
                legendX = titlePaint.measureText(statLabels[i]) + 8f * density + cut + legendX;
            }
            canvas.restore();

            String footer = footerText.toUpperCase(Locale.getDefault());
            float footerLeft, footerRight, footerTop, footerBottom;
            titlePaint.setTextSize(11f * density);
            // Vertically the button fills the width less 8dp on each side, between footerStart and
            // footerEnd less 5dp; horizontally it spans that range less 6dp, with 7dp top and
            // bottom margins.
            if (vertical) {
                footerLeft = 8f * density;
                footerRight = w - 8f * density;
                footerTop = footerStart + 5f * density;
                footerBottom = footerEnd - 5f * density;
            } else {
                footerLeft = footerStart + 6f * density;
                footerRight = footerEnd - 6f * density;
                footerTop = 7f * density;
                footerBottom = h - 7f * density;
            }
            strokePaint.setStrokeWidth(density);
            // Highlighted lowers the outline alpha to 0x55 and the text alpha to 0x80.
            strokePaint.setColor(ColorUtil.withAlpha(accentColor, highlighted ? 0x55 : 0xFF));
            canvas.drawRoundRect(footerLeft, footerTop, footerRight, footerBottom, 6f * density, 6f * density, strokePaint);
            titlePaint.setColor(ColorUtil.withAlpha(accentColor, highlighted ? 0x80 : 0xFF));
            titlePaint.setTextAlign(Paint.Align.CENTER);
            // The word shrinks in 0.5dp steps down to 7dp to fit inside its outline.
            while (titlePaint.measureText(footer) > footerRight - footerLeft - 4f * density
                    && titlePaint.getTextSize() > 7f * density) {
                titlePaint.setTextSize(titlePaint.getTextSize() - 0.5f * density);
            }
            canvas.drawText(footer, (footerLeft + footerRight) / 2f,
                    baselineFor((footerTop + footerBottom) / 2f, titlePaint), titlePaint);
            return;
        }

        if (showDescription) {
            // Vertically the slot is descriptionSlot deep and starts at cursor; horizontally it is
            // 230dp wide and starts 8dp after cursor.
            float contentWidth = vertical ? descriptionSlot() : 230f * density;
            float left = vertical ? 6f * density : 8f * density + cursor;
            float right = vertical ? w - 6f * density : cursor + contentWidth;
            float textY = vertical ? cursor + contentWidth / 2f : mid;
            subtitlePaint.setTextSize(11f * density);
            subtitlePaint.setColor(textColor);
            subtitlePaint.setStyle(Paint.Style.FILL);
            subtitlePaint.setTextAlign(Paint.Align.LEFT);
            canvas.save();
            // The description's lines, centred on its slot.
            canvas.clipRect(left, 0, right, h);
            for (int i = 0; i < descriptionLines.size(); i++) {
                // Lines are spaced 14dp apart, centred on textY; 3 lines sit at offsets of -14, 0
                // and +14dp.
                float lineY = textY + (i - (descriptionLines.size() - 1) / 2f) * 14f * density;
                canvas.drawText(descriptionLines.get(i), left, baselineFor(lineY, subtitlePaint), subtitlePaint);
            }
            canvas.restore();
            return;
        }

        // Stops at the shorter of items and itemBounds, since the bounds come from the last
        // measure.
        for (int i = 0; i < items.size() && i < itemBounds.size(); i++) {
            MenuEntry item = items.get(i);
            float itemStart = itemBounds.get(i)[0];
            float itemEnd = itemBounds.get(i)[1];
            float centerMain = (itemStart + itemEnd) / 2f;
            float centerCross = multiLine ? (itemBounds.get(i)[2] + 0.5f) * 38f * density : mid;
            // False only for header-mode items with no description, the only kind onTouchEvent
            // lets a tap choose; these draw a single title, and all others draw a title and
            // description.
            boolean isMenu = !(hasHeader && item.description.isEmpty());
            // With a header, a divider goes before a described item that follows one with no
            // description; without one, it goes before selectedIndex. In two-row layout it is
            // drawn across the row boundary at 38dp.
            boolean needsDivider = hasHeader
                    ? i > 0 && (isMenu && items.get(i - 1).description.isEmpty())
                    : i > 0 && i == selectedIndex;
            if (needsDivider && multiLine) {
                strokePaint.setStrokeWidth(density);
                strokePaint.setColor(0x1FFFFFFF);
                canvas.drawLine(cut, 38f * density, w - cut, 38f * density, strokePaint);
            } else if (needsDivider) {
                strokePaint.setStrokeWidth(density);
                strokePaint.setColor(0x1FFFFFFF);
                if (vertical) {
                    canvas.drawLine(cut, itemStart, w - 8f * density, itemStart, strokePaint);
                } else {
                    canvas.drawLine(itemStart, 8f * density, itemStart, h - 8f * density, strokePaint);
                }
            }
            boolean enabled = item.enabled;
            int colorValue = item.color;
            String description = item.description;

            // Enabled items get an accent tint at alpha 0x33, inset 2dp along the axis and 4dp
            // across it.
            if (enabled) {
                fillPaint.setColor(ColorUtil.withAlpha(accentColor, 0x33));
                if (vertical) {
                    canvas.drawRect(4f * density, 2f * density + itemStart, w - 4f * density, itemEnd - 2f * density, fillPaint);
                } else {
                    canvas.drawRect(2f * density + itemStart, 4f * density, itemEnd - 2f * density, h - 4f * density, fillPaint);
                }
            }
            String title = item.title.toUpperCase(Locale.getDefault());
            if (vertical) {
                float availableWidth = w - cut;
                if (!isMenu) {
                    // The title shrinks from 10.5dp in 0.5dp steps down to 7dp to fit w - 10dp,
                    // then is ellipsized if it is still too wide.
                    titlePaint.setTextSize(10.5f * density);
                    while (titlePaint.measureText(title) > availableWidth
                            && titlePaint.getTextSize() > 7f * density) {
                        titlePaint.setTextSize(titlePaint.getTextSize() - 0.5f * density);
                    }
                    CharSequence clipped = TextUtils.ellipsize(title, titlePaint, availableWidth, TextUtils.TruncateAt.END);
                    titlePaint.setColor(enabled ? accentColor : textColor);
                    titlePaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(clipped.toString(), w / 2f, baselineFor(centerMain, titlePaint), titlePaint);
                } else {
                    titlePaint.setTextSize(10f * density * scale);
                    titlePaint.setColor(secondaryColor);
                    titlePaint.setTextAlign(Paint.Align.CENTER);
                    // The first item's description starts at 21dp and the others at 18dp, times
                    // scale, shrinking to no less than 9dp.
                    subtitlePaint.setTextSize((i == 0 ? 21f : 18f) * density * scale);
                    while (subtitlePaint.measureText(description) > availableWidth
                            && subtitlePaint.getTextSize() > 9f * density) {
                        subtitlePaint.setTextSize(subtitlePaint.getTextSize() - 0.5f * density);
                    }
                    subtitlePaint.setColor(colorValue);
                    subtitlePaint.setTextAlign(Paint.Align.CENTER);
                    float totalHeight = titlePaint.getTextSize() * 1.2f + subtitlePaint.getTextSize() * 1.1f;
                    float blockTop = centerMain - totalHeight / 2f;
                    canvas.drawText(title, w / 2f, baselineFor(blockTop + titlePaint.getTextSize() * 1.2f / 2f, titlePaint), titlePaint);
                    drawOutlinedText(canvas, description, w / 2f, baselineFor(blockTop + titlePaint.getTextSize() * 1.2f + subtitlePaint.getTextSize() * 1.1f / 2f, subtitlePaint));
                }
            } else {
                applyTextSizes();
                titlePaint.setTextAlign(Paint.Align.LEFT);
                subtitlePaint.setTextAlign(Paint.Align.LEFT);
                // 12dp * scale matches half the 24dp padding added in measureContent.
                float left = itemStart + 12f * density * scale;
                if (!isMenu) {
                    titlePaint.setTextSize(10f * density * scale);
                    titlePaint.setColor(enabled ? accentColor : textColor);
                    canvas.drawText(title, left, baselineFor(centerCross, titlePaint), titlePaint);
                } else {
                    titlePaint.setColor(secondaryColor);
                    subtitlePaint.setColor(colorValue);
                    // Both texts share one baseline, centred on the larger description text.
                    float baseline = baselineFor(centerCross, subtitlePaint);
                    canvas.drawText(title, left, baseline, titlePaint);
                    float titleEnd = left + titlePaint.measureText(title);
                    drawOutlinedText(canvas, description, titleEnd + 5f * density * scale, baseline);
                }
                // A separator goes between neighbours in the same row; in two-row layout it spans
                // only that row.
                if (i < items.size() - 1 && i < itemBounds.size() - 1
                        && itemBounds.get(i + 1)[2] == itemBounds.get(i)[2]) {
                    float lineTop = multiLine ? itemBounds.get(i)[2] * 38f * density : 0f;
                    float lineBottom = multiLine ? lineTop + 38f * density : h;
                    strokePaint.setStrokeWidth(density);
                    strokePaint.setColor(0x14FFFFFF);
                    canvas.drawLine(itemEnd, lineTop + 8f * density, itemEnd, lineBottom - 8f * density, strokePaint);
                }
            }
        }
    }

    // ==================== Measurement / touch ====================

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset first so each measure starts from one row at full size; up to three layout passes
        // follow.
        scale = 1f;
        multiLine = false;
        float optimal = measureContent(widthMeasureSpec);
        // Fitting applies only in item mode with at least one measured item.
        boolean showableInvocation = !showSlider && !showStats && !showDescription && !itemBounds.isEmpty();
        // Two rows are tried only horizontally, without a header, and when selectedIndex leaves
        // both rows non-empty.
        if (maxWidth > 0 && optimal > maxWidth
                && showableInvocation && !hasHeader && !isVertical()
                && selectedIndex > 0 && selectedIndex < items.size()) {
            multiLine = true;
            optimal = measureContent(widthMeasureSpec);
        }
        if (maxWidth > 0 && optimal > maxWidth && showableInvocation) {
            // scale is the ratio of the space after the leading offset. With maxWidth 300, items
            // starting at 6dp and optimal 400 at density 1, (300 - 12) / (400 - 12) ≈ 0.742. Only
            // item sizes scale, so with the 0.7 floor the result can stay above maxWidth.
            float abovePart = itemBounds.get(0)[0];
            float targetAvailable = maxWidth - abovePart - 6f * density;
            float totalAvailable = optimal - abovePart - 6f * density;
            scale = Math.max(0.7f, Math.min(1f, targetAvailable / totalAvailable));
            optimal = measureContent(widthMeasureSpec);
        }
        // The cross size is 64dp vertically or 38dp per row horizontally; a horizontal description
        // raises it to its slot.
        int thickness = Math.round((isVertical() ? 64f : 38f * (multiLine ? 2 : 1)) * density);
        if (showDescription && !isVertical()) thickness = Math.max(thickness, Math.round(descriptionSlot()));
        int length = Math.round(optimal);
        int widthPx = isVertical() ? thickness : length;
        int heightPx = isVertical() ? length : thickness;
        setMeasuredDimension(resolveSize(widthPx, widthMeasureSpec), resolveSize(heightPx, heightMeasureSpec));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // In slider mode the gesture is kept only if the down lands near the track; later events
        // are consumed either way.
        if (showSlider && !disabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float hit = valueAt(event.getX(), event.getY(), false);
                    if (Float.isNaN(hit)) {
                        return false;
                    }
                    if (getParent() != null) {
                        // Stops ancestors from taking over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    value = hit;
                    invalidate();
                    if (listener != null) {
                        // Moves report with false; up or cancel reports the last value with true.
                        ChoiceDispatcher.onValueChanged(listener.panel, hit, false);
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // maintain is true here, so dragging past either end clamps to 0 or 1.
                        float moved = valueAt(event.getX(), event.getY(), true);
                        value = moved;
                        invalidate();
                        if (listener != null) {
                            ChoiceDispatcher.onValueChanged(listener.panel, moved, false);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        invalidate();
                        if (listener != null) {
                            ChoiceDispatcher.onValueChanged(listener.panel, value, true);
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
        // Other touches are handled only in header mode, when not disabled and not showing a
        // description.
        if (disabled || !hasHeader || showDescription) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an up whose straight-line distance from the down is at most touchSlop.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                    performClick();
                    float main = isVertical() ? event.getY() : event.getX();
                    if (showStats) {
                        // The footer counts only when not highlighted and the main-axis position
                        // lies in [footerStart, footerEnd).
                        if (!highlighted && main >= footerStart && main < footerEnd && listener != null) {
                            ChoiceDispatcher.onItemChosen(listener.panel, "glt.free.now");
                        }
                    } else {
                        for (int i = 0; i < itemBounds.size(); i++) {
                            // Only items without a description can be chosen; the first interval
                            // containing the touch is taken.
                            if (main >= itemBounds.get(i)[0] && main < itemBounds.get(i)[1] && listener != null && items.get(i).description.isEmpty()) {
                                ChoiceDispatcher.onItemChosen(listener.panel, items.get(i).id);
                                break;
                            }
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * When outlined, the text is stroked at 0.9dp with round joins instead of filled; the style
     * goes back to FILL afterward because subtitlePaint is shared.
     */
    public final void drawOutlinedText(Canvas canvas, String text, float x, float baseline) {
        if (outlined) {
            subtitlePaint.setStyle(Paint.Style.STROKE);
            subtitlePaint.setStrokeJoin(Paint.Join.ROUND);
            subtitlePaint.setStrokeWidth(0.9f * density);
        } else {
            subtitlePaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawText(text, x, baseline, subtitlePaint);
        subtitlePaint.setStyle(Paint.Style.FILL);
    }
}
