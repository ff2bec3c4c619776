package app.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with the FontUtil 5 x 7 glyphs in the paint's colour: a cell is one seventh of
 * the text size, drawn as a square (pixels) or a dot; each glyph is followed by one empty column.
 */
public final class CharSpan extends ReplacementSpan {
    public final boolean pixels;

    public CharSpan(boolean pixels) {
        this.pixels = pixels;
    }

    /** The glyph for a character, or null when it has none. */
    public static int[] lookup(char c) {
        return FontUtil.glyphFor(c);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float cell = paint.getTextSize() / 7f;
        if (fm != null) {
            fm.ascent = fm.top = -Math.round(cell * 7f);
            fm.descent = fm.bottom = 0;
        }
        return Math.round((end - start) * 6 * cell);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float cell = paint.getTextSize() / 7f;
        Paint.Style old = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        float originY = y - cell * 7f;
        for (int i = start; i < end; i++) {
            int[] rows = lookup(text.charAt(i));
            if (rows != null) {
                for (int r = 0; r < 7; r++) {
                    for (int c = 0; c < 5; c++) {
                        if ((rows[r] & (0x10 >> c)) == 0) continue;
                        float left = x + c * cell, cellTop = originY + r * cell;
                        if (pixels) {
                            canvas.drawRect(left + cell * 0.06f, cellTop + cell * 0.06f, left + cell * 0.94f, cellTop + cell * 0.94f, paint);
                        } else {
                            canvas.drawCircle(left + cell / 2f, cellTop + cell / 2f, cell * 0.4f, paint);
                        }
                    }
                }
            }
            x += 6 * cell;
        }
        paint.setStyle(old);
    }
}
