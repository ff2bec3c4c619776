/*
 * Fills its bounds with a repeating tile pattern whose look, size and opacity come from a
 * BackgroundPattern. For drawn styles the constructor renders one tile bitmap and installs it in a
 * repeating BitmapShader; image-file and "none" specs get no bitmap there and draw nothing until
 * setPatternBitmap is called. The shader matrix scales the tile and pins it to the top-left of the
 * bounds, and is rebuilt whenever the bitmap or the bounds change. The pattern's opacity is folded
 * into the paint alpha, while getAlpha reports the alpha the card asked for.
 */
package app.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.blur.BackgroundPattern;

/** Draws one subtle pattern as a scalable, opacity-modulated overlay. */
public final class PatternDrawable extends Drawable {

    public final BackgroundPattern spec;
    public final float density;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Matrix matrix = new Matrix();
    public float scale = 1f;
    /** Card-level alpha. {@code paint.alpha} tracks the opacity-folded value used in draw(). */
    public int alpha = 255;

    public PatternDrawable(Context host, BackgroundPattern spec, int colorArgb) {
        this.density = host.getResources().getDisplayMetrics().density;
        this.spec = spec;
        // Starts with only the pattern opacity applied; opacity 0.5 gives 128.
        paint.setAlpha(Math.round(spec.opacity * 255f));
        if (!spec.isNone() && !spec.isImageFile()) {
            // Tile size is the spec size in dp times the density; 24 dp at density 2.5 gives 60
            // px.
            int tilePx = Math.round(spec.size * density);
            setPatternBitmap(createPatternBitmap(spec, tilePx, colorArgb));
        }
    }

    public static Bitmap createPatternBitmap(BackgroundPattern spec, int basePx, int colorArgb) {
        // Tiles are never smaller than 4 px, whatever size is asked for.
        basePx = Math.max(4, basePx);
        int bmpW = basePx, bmpH = basePx;
        switch (spec.style) {
            // Hex tiles are shorter than they are wide: 60 px gives a height of round(34.64), that
            // is 35.
            case "hex":     bmpH = Math.max(4, Math.round(basePx * 0.5773503f)); break;
            // Circuit tiles are square at twice the base size, 120 px for a base of 60, to fit a
            // 20-unit trace grid.
            case "circuit": bmpW = basePx * 2; bmpH = bmpW; break;
            default: break;
        }
        Bitmap bitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
        Canvas s = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour is forced fully opaque; transparency comes only from the paint alpha when the
        // pattern is drawn.
        p.setColor(colorArgb | 0xFF000000);
        // Stroke width grows with the tile at a minimum of 1 px; 60 px gives 1.5.
        p.setStrokeWidth(Math.max(1f, basePx / 40f));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.BUTT);
        float asset = basePx;
        float w = bmpW;
        float h = bmpH;

        switch (spec.style) {
            case "dots": {
                p.setStyle(Paint.Style.FILL);
                // One dot at the tile centre with a radius of 6% of the tile; 60 px gives 3.6.
                s.drawCircle(asset / 2f, asset / 2f, Math.max(1f, asset * 0.060f), p);
                break;
            }
            case "grid": {
                // Lines along the top and left edges, extended past the tile, so the repeated
                // tiles form a full grid.
                s.drawLine(-asset, 0, asset * 2f, 0, p);
                s.drawLine(0, -asset, 0, asset * 2f, p);
                break;
            }
            case "diagonal": {
                // Three parallel lines, y = shift − x, through the top-left corner, along the
                // anti-diagonal and through the bottom-right corner, so the strokes join across
                // tile edges.
                for (int dash = 0; dash <= 2; dash++) {
                    int shift = dash * basePx;
                    s.drawLine(-asset, shift + asset, asset * 2f, shift - asset * 2f, p);
                }
                break;
            }
            case "crosses": {
                float a = asset * 0.120f;
                // Crosses at the four corners and the centre; the corner crosses are cut to
                // quarters, which meet neighbouring tiles to form whole crosses.
                float[][] centers = {
                        {0, 0}, {asset, 0}, {0, asset}, {asset, asset}, {asset / 2f, asset / 2f}
                };
                for (float[] c : centers) {
                    s.drawLine(c[0] - a, c[1], c[0] + a, c[1], p);
                    s.drawLine(c[0], c[1] - a, c[0], c[1] + a, p);
                }
                break;
            }
            case "chevron": {
                p.setStrokeJoin(Paint.Join.MITER);
                // Three zigzag rows, one tile apart, each reaching half a tile past both sides so
                // the repeats join without gaps.
                for (int row = -1; row <= 1; row++) {
                    Path path = new Path();
                    float base = row * asset;
                    float mid = base + asset / 2f;
                    path.moveTo(-asset / 2f, mid);
                    path.lineTo(0, base);
                    path.lineTo(asset / 2f, mid);
                    path.lineTo(asset, base);
                    path.lineTo(asset * 1.5f, mid);
                    s.drawPath(path, p);
                }
                break;
            }
            case "circuit": {
                // Trace coordinates are in units of a tenth of the base size, on the 20-unit-wide
                // circuit tile; node dots are at least 1.5 px.
                float u = asset / 10f;
                float nodeR = Math.max(1.5f, u * 0.55f);
                float[][] traces = {
                        {2, 2, 2, 8, 6, 8},
                        {12, 3, 17, 3, 17, 9},
                        {4, 13, 9, 13, 9, 18},
                        {13, 12, 13, 16, 18, 16},
                        {8, 4, 10, 4, 10, 10},
                        {14, 6, 14, 10, 11, 10}
                };
                p.setStrokeJoin(Paint.Join.MITER);
                for (float[] t : traces) {
                    Path path = new Path();
                    path.moveTo(t[0] * u, t[1] * u);
                    path.lineTo(t[2] * u, t[3] * u);
                    path.lineTo(t[4] * u, t[5] * u);
                    // Each trace is stroked first, then its two end points are filled as nodes, so
                    // the style is switched on every loop pass.
                    p.setStyle(Paint.Style.STROKE);
                    s.drawPath(path, p);
                    p.setStyle(Paint.Style.FILL);
                    s.drawCircle(t[0] * u, t[1] * u, nodeR, p);
                    s.drawCircle(t[4] * u, t[5] * u, nodeR, p);
                }
                // Style goes back to stroke so the two pads are drawn as outlines.
                p.setStyle(Paint.Style.STROKE);
                float s2 = 2.5f * u;
                s.drawRect(5 * u, 15 * u, 5 * u + s2, 15 * u + s2, p);
                s.drawRect(15 * u, 12 * u, 15 * u + 2 * u, 12 * u + 2 * u, p);
                break;
            }
            case "hex": {
                // Hexagons have a radius of a third of the tile width and sit at the four corners
                // and the centre, using the shortened hex height.
                float rH = w / 3f;
                float[][] centersH = {
                        {0, 0}, {w, 0}, {0, h}, {w, h}, {rH * 1.5f, h / 2f}
                };
                for (float[] c : centersH) {
                    Path hexH = new Path();
                    for (int i = 0; i < 6; i++) {
                        double angH = Math.PI / 3.0 * i;
                        float px = (float) (c[0] + rH * Math.cos(angH));
                        float py = (float) (c[1] + rH * Math.sin(angH));
                        if (i == 0) {
                            hexH.moveTo(px, py);
                        } else {
                            hexH.lineTo(px, py);
                        }
                    }
                    hexH.close();
                    s.drawPath(hexH, p);
                }
                break;
            }
            default: break;
        }
        return bitmap;
    }

    /**
     * Scales first and then translates, so the tile keeps its scaled size and its origin sits at
     * the top-left of the bounds; without a shader there is nothing to update.
     */
    public void updateShaderMatrix() {
        Shader shader = paint.getShader();
        if (shader == null) return;
        Rect b = getBounds();
        float s = scale, dx = b.left, dy = b.top;
        matrix.setScale(s, s);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
    }

    public void setPatternBitmap(Bitmap bmp) {
        // A null bitmap removes the shader, and draw then paints nothing.
        if (bmp == null) {
            paint.setShader(null);
        } else {
            paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            if (spec.isImageFile()) {
                float devicePx = spec.size * density;
                // Image files are scaled to the spec size on screen: 48 dp at density 2 over a 192
                // px image gives a scale of 0.5.
                scale = devicePx / bmp.getWidth();
            } else {
                scale = 1f;
            }
        }
        updateShaderMatrix();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing when there is no shader or the card alpha is zero.
        if (paint.getShader() == null || alpha == 0) return;
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        updateShaderMatrix();
    }

    @Override
    public void setAlpha(int a) {
        alpha = a;
        // Folds the pattern opacity into the card alpha: 200 with opacity 0.5 sets the paint alpha
        // to 100, while getAlpha still returns 200.
        int modulated = Math.round(a * spec.opacity);
        paint.setAlpha(modulated);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
