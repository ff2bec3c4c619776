/*
 * Computes the vertical positions of a card's blocks from CardData, top to bottom: spec lines, an
 * optional header, a grid of metric rows, a favourite app, up to three other apps and an optional
 * numbers block. It ends with the total height and the footer position. build uses the given paint
 * only to measure spec text when choosing line breaks. Every other position is fixed arithmetic on
 * a running y. Position fields start at -1 and keep that value when the step that sets them is
 * skipped.
 */
package app.render.text;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;

public final class TextLayout {
    public AppRow favourite;
    public float favouriteBottom = -1.0f;
    public float favouriteY = -1.0f;
    public float footerY;
    public boolean hasHeader;
    public boolean hasNumbers;
    public float headerY;
    public ArrayList lines = new ArrayList();
    public float[] lineWidths = new float[0];
    public float numbersY = -1.0f;
    public float othersY = -1.0f;
    public float totalHeight;
    public float titleWidth = -1.0f;
    public final ArrayList authors = new ArrayList();
    public final ArrayList rects = new ArrayList();
    public final ArrayList others = new ArrayList();

    public static TextLayout build(CardData cardData, Paint paint) {
        ArrayList lines;
        TextLayout textLayout = new TextLayout();
        EnumMap specs = cardData.specs;
        EnumSet slots = cardData.toggled;
        ArrayList parts = RigCardRenderer.shareSpecLines(specs, slots, cardData.repeatedSlot);
        ArrayList apps = cardData.topApps;
        // With no parts there are zero lines, and the header then sits at 430.
        if (parts.isEmpty()) {
            lines = new ArrayList();
        } else {
            // lineStarts ends up as the split for the first line count whose widest line fits
            // within 952 px. If no count fits, it keeps the split for the last count tried.
            int maxLines = Math.min(3, parts.size());
            int[] lineStarts = null;
            // Try 1 to 3 lines; for each count split the parts so that the widest line is as narrow as possible.
            for (int lineCount = 1; lineCount <= maxLines; lineCount++) {
                int partCount = parts.size();
                float[][] spanWidths = new float[partCount][partCount + 1];
                for (int from = 0; from < partCount; from++) {
                    for (int to = from + 1; to <= partCount; to++) {
                        // spanWidths[from][to] is the width of parts from through to − 1 joined
                        // into one line.
                        spanWidths[from][to] = paint.measureText(RigCardRenderer.joinParts(parts.subList(from, to)));
                    }
                }
                // best[l][e] is the smallest possible widest line when the first e parts fill l
                // lines. Float.MAX_VALUE marks states not yet reached, and splitAt[l][e] records
                // where the last of those lines starts.
                float[][] best = new float[lineCount + 1][partCount + 1];
                int[][] splitAt = new int[lineCount + 1][partCount + 1];
                for (float[] row : best) {
                    Arrays.fill(row, Float.MAX_VALUE);
                }
                best[0][0] = 0.0f;
                for (int line = 1; line <= lineCount; line++) {
                    for (int end = line; end <= partCount; end++) {
                        // start begins at line − 1 so that every earlier line keeps at least one
                        // part.
                        for (int start = line - 1; start < end; start++) {
                            float previous = best[line - 1][start];
                            if (previous != Float.MAX_VALUE) {
                                float candidate = Math.max(previous, spanWidths[start][end]);
                                if (candidate < best[line][end]) {
                                    best[line][end] = candidate;
                                    splitAt[line][end] = start;
                                }
                            }
                        }
                    }
                }
                int[] starts = new int[lineCount];
                int line = lineCount;
                // Walks splitAt back from the full part count, reusing partCount as the cursor, to
                // recover each line's first part index.
                while (line >= 1) {
                    starts[line - 1] = splitAt[line][partCount];
                    partCount = splitAt[line][partCount];
                    line--;
                }
                float widest = 0.0f;
                for (int i = 0; i < lineCount; i++) {
                    int start = starts[i];
                    int end = i + 1 < lineCount ? starts[i + 1] : parts.size();
                    float width = paint.measureText(RigCardRenderer.joinParts(parts.subList(start, end)));
                    if (width > widest) {
                        widest = width;
                    }
                }
                lineStarts = starts;
                if (widest <= 952.0f) {
                    break;
                }
            }
            ArrayList joined = new ArrayList();
            for (int i = 0; i < lineStarts.length; i++) {
                int start = lineStarts[i];
                joined.add(RigCardRenderer.joinParts(parts.subList(start, i + 1 < lineStarts.length ? lineStarts[i + 1] : parts.size())));
            }
            lines = joined;
        }
        textLayout.lines = lines;
        int lineCount = lines.size();
        // lineWidths holds y values 52 px apart that end at lastLineY. Three lines give 400, 452
        // and 504; one line gives 452.
        float lastLineY = (Math.max(0, lineCount - 2) * 52.0f) + 452.0f;
        textLayout.lineWidths = new float[lineCount];
        for (int i = 0; i < lineCount; i++) {
            textLayout.lineWidths[i] = lastLineY - ((lineCount - 1 - i) * 52.0f);
        }
        // The header sits 70 above the first line, or at 430 when there are no lines. With three
        // lines it is 330, and titleWidth is then 226.
        textLayout.headerY = lineCount > 0 ? textLayout.lineWidths[0] - 70.0f : lastLineY - 22.0f;
        boolean hasHeader = slots.contains(CardSlot.NAME) && !cardData.handle.isEmpty();
        textLayout.hasHeader = hasHeader;
        textLayout.titleWidth = hasHeader ? textLayout.headerY - 104.0f : -1.0f;
        // Collects metric rows only for slots from CardSlot.of(3) that are toggled and have a
        // reading, in iteration order.
        Iterator iterator = CardSlot.of(3).iterator();
        while (iterator.hasNext()) {
            CardSlot cardSlot = (CardSlot) iterator.next();
            MetricRow metricRow = slots.contains(cardSlot) ? (MetricRow) cardData.readings.get(cardSlot) : null;
            if (metricRow != null) {
                textLayout.authors.add(metricRow);
            }
        }
        ArrayList authors = textLayout.authors;
        float y;
        if (!authors.isEmpty()) {
            textLayout.favouriteY = 700.0f;
            int[] rowSizes = new int[0];
            int count = authors.size();
            if (count > 0) {
                // Rows hold at most three cells, spread evenly, with earlier rows taking the
                // remainder. Five readings give row sizes 3 and 2; seven give 3, 2 and 2.
                int rowCount = (count + 2) / 3;
                rowSizes = new int[rowCount];
                Arrays.fill(rowSizes, count / rowCount);
                for (int i = 0; i < count % rowCount; i++) {
                    rowSizes[i] = rowSizes[i] + 1;
                }
            }
            int length = rowSizes.length;
            float rowTop = 730.0f;
            int row = 0;
            while (row < length) {
                int perRow = rowSizes[row];
                // Cells share 952 px with 20 px gaps, starting at x 64. Three per row are 304 px
                // wide and start at 64, 388 and 712.
                float cellWidth = (952.0f - ((perRow - 1) * 20.0f)) / perRow;
                int column = 0;
                while (column < perRow) {
                    float left = (column * (cellWidth + 20.0f)) + 64.0f;
                    textLayout.rects.add(new RectF(left, rowTop, left + cellWidth, rowTop + 150.0f));
                    column++;
                }
                row++;
                rowTop += 170.0f;
            }
            // Rows are 150 tall on a 170 pitch starting at 730. After two rows rowTop is 1070, so
            // y is 1050.
            y = rowTop - 20.0f;
        } else {
            y = 620.0f;
        }
        // The favourite is always the first app, and it takes 260 px in total below y.
        if (slots.contains(CardSlot.FAVOURITE) && !apps.isEmpty()) {
            textLayout.favourite = (AppRow) apps.get(0);
            float favouriteBottom = y + 80.0f;
            textLayout.favouriteBottom = favouriteBottom;
            y = favouriteBottom + 180.0f;
        }
        if (slots.contains(CardSlot.TOP_APPS)) {
            // Skips the first app when it is already the favourite, then takes at most three more.
            int index = textLayout.favourite != null ? 1 : 0;
            while (index < apps.size()) {
                ArrayList otherApps = textLayout.others;
                if (otherApps.size() >= 3) {
                    break;
                }
                otherApps.add((AppRow) apps.get(index));
                index++;
            }
        }
        ArrayList others = textLayout.others;
        if (!others.isEmpty()) {
            float othersY = y + (textLayout.favourite != null ? 60.0f : 80.0f);
            textLayout.othersY = othersY;
            // Other apps sit 100 apart. With three of them, y ends 26 + 200 + 72 = 298 below
            // othersY.
            y = ((othersY + 26.0f) + ((others.size() - 1) * 100.0f)) + 72.0f;
        }
        boolean hasNumbers = slots.contains(CardSlot.NUMBERS);
        textLayout.hasNumbers = hasNumbers;
        // With no authors, favourite or others, y stays at 620. totalHeight is then 920 with
        // numbers (numbersY 770, footerY 872), or 750 without.
        float totalHeight = y + (hasNumbers ? 300.0f : 130.0f);
        textLayout.totalHeight = totalHeight;
        if (hasNumbers) {
            textLayout.numbersY = totalHeight - 150.0f;
        }
        textLayout.footerY = totalHeight - 48.0f;
        return textLayout;
    }
}
