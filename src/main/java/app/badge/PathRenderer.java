/*
 * Draws vector paths onto a Canvas and prepares the entries that drawing needs. createPathEntries
 * parses each path's data string, using a shared cache, and transforms it into viewport space. For
 * stroke-only, undashed paths it also stores the total length in the entry's elapsed field.
 * drawVectorNode then fills and strokes each entry with shared static paints, and it can reveal
 * only part of a stroke by drawing a fraction of that stored length.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.LruCache;

import app.blur.BlurParams;
import app.paint.ColorSpec;
import app.loader.ErrorLogger;
import java.util.List;

public abstract class PathRenderer {
    /**
     * Maps a path data string to its parsed, untransformed Path and holds up to 256 entries.
     * Cached paths are only read and transformed into copies, never changed.
     */
    public static final LruCache pathCache = new LruCache<>(256);
    public static final Paint fillPaint, strokePaint;
    /**
     * The paints, scratch path and measure are shared by every call, and each draw overwrites
     * their settings, so draws must not overlap.
     */
    public static final Path scratchPath = new Path();
    public static final PathMeasure pathMeasure = new PathMeasure();

    static {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public static void drawVectorNode(Canvas c, AdRefresher node, GaugeReading paints, float scale, float alpha, float trimEnd, float strokePhase, int iconTint) {
        BlurParams vp = (BlurParams) node.state;
        Path p = (Path) node.extra;

        float opacity = vp.opacity;
        // Combined alpha is clamped to 0..1; for example, opacity 0.8 times alpha 0.5 gives 0.4.
        // Fully transparent nodes return before any paint is touched.
        float a = Math.max(0f, Math.min(1f, opacity * alpha));
        if (a <= 0f) return;

        ColorSpec fillSpec = vp.fill;
        // Fill first (under stroke)
        if (fillSpec != null) {
            // A non-zero iconTint replaces the fill color unless the spec's kind is 3.
            int fc = (iconTint != 0 && fillSpec.kind != 3) ? iconTint : paints.colorFor(fillSpec);
            Paint fp = fillPaint;
            fp.setColor(fc);
            // setColor also sets alpha, so the color's own alpha is scaled afterwards; an alpha of
            // 255 at a = 0.4 becomes 102.
            fp.setAlpha(Math.round((fc >>> 24) * a));
            c.drawPath(p, fp);
        }

        ColorSpec strokeSpec = vp.stroke;
        if (strokeSpec != null) {
            int sc = (iconTint != 0 && strokeSpec.kind != 3) ? iconTint : paints.colorFor(strokeSpec);
            Paint sp = strokePaint;
            sp.setColor(sc);
            sp.setAlpha(Math.round(a * (sc >>> 24)));
            sp.setStrokeWidth(vp.strokeWidth * scale);
            int lineCap = vp.strokeCap;
            // Cap codes map 0 to BUTT and 2 to SQUARE; any other value gives ROUND. Join codes map
            // the same way to MITER, BEVEL and ROUND.
            sp.setStrokeCap(lineCap == 0 ? Paint.Cap.BUTT : lineCap == 2 ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
            int lineJoin = vp.strokeJoin;
            sp.setStrokeJoin(lineJoin == 0 ? Paint.Join.MITER : lineJoin == 2 ? Paint.Join.BEVEL : Paint.Join.ROUND);
            sp.setStrokeMiter(vp.strokeMiter);
            float[] da = vp.dashArray;
            if (da != null) {
                float[] dash = new float[da.length];
                // Dash intervals are scaled with the stroke and kept at 0.01 or more, so none is
                // zero. The phase is negated and scaled the same way.
                for (int i = 0; i < dash.length; i++) dash[i] = Math.max(0.01f, da[i] * scale);
                sp.setPathEffect(new DashPathEffect(dash, -strokePhase * scale));
            } else {
                sp.setPathEffect(null);
            }
            // Trimming applies only to stroke-only, undashed paths with a measured length. A
            // trimEnd of 0 or below draws nothing, and 1 or above draws the whole path.
            if (trimEnd < 1f && strokeSpec != null && fillSpec == null && da == null && node.elapsed > 0f) {
                if (trimEnd > 0f) {
                    // Reveal the first trimEnd fraction of the total length, looping across contours.
                    Path seg = scratchPath; seg.reset();
                    PathMeasure pm = pathMeasure;
                    pm.setPath(p, false);
                    // Example: with a total length of 200 and trimEnd 0.25, the reveal is 50. A
                    // first contour of length 30 is drawn whole, leaving 20, and then the first 20
                    // of the next contour is drawn.
                    float remaining = node.elapsed * trimEnd;
                    do {
                        float len = pm.getLength();
                        pm.getSegment(0f, Math.min(len, remaining), seg, true);
                        remaining -= len;
                    } while (remaining > 0f && pm.nextContour());
                    c.drawPath(seg, sp);
                }
            } else {
                c.drawPath(p, sp);
            }
            // The dash effect is cleared so it does not carry over into the next draw on the
            // shared stroke paint.
            sp.setPathEffect(null);
        }
    }

    public static AdRefresher[] createPathEntries(List paths, Matrix vbToVp) {
        AdRefresher[] arr = new AdRefresher[paths.size()];
        PathMeasure measure = new PathMeasure();
        for (int i = 0, n = arr.length; i < n; i++) {
            BlurParams vp = (BlurParams) paths.get(i);
            AdRefresher e = arr[i] = new AdRefresher();
            // Each entry gets its own Path, because transform writes into it and the cached source
            // must stay unchanged.
            e.extra = new Path();
            e.state = vp;
            Path src = (Path) e.extra;
            String key = vp.pathData;
            LruCache pathPool = pathCache;
            Path cached = (Path) pathPool.get(key);
            if (cached == null) {
                try {
                    // A data string that fails to parse, or parses to null, is cached as an empty
                    // Path, so it is neither parsed again nor drawn.
                    cached = ErrorLogger.parsePath(key);
                } catch (RuntimeException ignored) {
                }
                if (cached == null) cached = new Path();
                pathPool.put(key, cached);
            }
            cached.transform(vbToVp, src);
            src.setFillType(vp.evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
            // Total length of stroke-only, undashed paths, used for the trim reveal.
            if (vp.stroke != null && vp.fill == null && vp.dashArray == null) {
                measure.setPath(src, false);
                float total = 0f;
                // Sums the lengths of all contours, because a single getLength covers only the
                // current one. drawVectorNode reads this sum as the full length for the trim
                // reveal.
                do total += measure.getLength(); while (measure.nextContour());
                e.elapsed = total;
            }
        }
        return arr;
    }
}
