/*
 * Emblem style painted by EmblemView. setDimensions derives an outlined rounded body, a small cap
 * above its top edge, an inner fill area and a closed tick polygon from the view size. drawEmblem
 * uses that layout to draw a liquid fill up to view.index percent, with a sine crest and, when
 * view.flag is set, a sweeping highlight and the tick on top. drawEmblem draws nothing until
 * setDimensions has given the outer bounds a size.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import app.layout.LayoutHelpers;

import inc.trilokia.gfxtool.core.ui.EmblemView;

public final class WaveEmblemStyle extends UiStyles {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF outerBounds = new RectF();
    public final RectF innerBounds = new RectF();
    public final RectF waveBounds = new RectF();
    public final Path clipPath = new Path();
    public final Path wavePath = new Path();
    public final Path tickPath = new Path();
    public final Matrix matrix = new Matrix();
    public LinearGradient liquidGradient;
    public LinearGradient highlightGradient;

    public float size;
    public float cornerRadius;

    public WaveEmblemStyle() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override public long getStartTime() { return 1600L; }

    @Override public long getEndTime() { return 400L; }

    @Override
    public void setDimensions(int width, int height) {
        // Everything scales with the smaller side, and the centre sits 4% of it lower. Example:
        // 100x120 gives a size of 100, a 40x66 outline centred at (50, 64) and a corner radius of
        // 7.
        size = Math.min(width, height);
        float cx = width / 2f;
        float cy = height / 2f + size * 0.04f;
        float s = size;
        float wWidth = s * 0.40f;
        float wHeight = s * 0.66f;
        cornerRadius = s * 0.07f;
        float hw = wWidth / 2f, hh = wHeight / 2f;
        outerBounds.set(cx - hw, cy - hh, cx + hw, cy + hh);
        float iw = wWidth * 0.38f / 2f;
        float outerTop = outerBounds.top;
        // The cap is 38% as wide as the outline and spans from 6% of size above the outline's top
        // to 1% below it; with a size of 100 it is 15.2 wide and 7 tall.
        innerBounds.set(cx - iw, outerTop - s * 0.06f, cx + iw, outerTop + s * 0.01f);
        float inset = size * 0.045f;
        // The fill area is inset 4.5% of size on each side and clipped with half the outline's
        // corner radius.
        waveBounds.set(outerBounds.left + inset, outerBounds.top + inset,
                outerBounds.right - inset, outerBounds.bottom - inset);
        clipPath.reset();
        float innerR = cornerRadius * 0.5f;
        clipPath.addRoundRect(waveBounds, innerR, innerR, Path.Direction.CW);
        // A hue ramp from 0 to 360 degrees running bottom to top. MIRROR makes the ramp reverse
        // rather than jump when drawEmblem translates it.
        liquidGradient = new LinearGradient(0f, waveBounds.bottom, 0f, waveBounds.top,
                new int[]{EmblemView.hueToColor(0f), EmblemView.hueToColor(90f), EmblemView.hueToColor(180f),
                        EmblemView.hueToColor(270f), EmblemView.hueToColor(360f)},
                null, Shader.TileMode.MIRROR);
        // A band 35% of the fill height tall, transparent at both ends and brightest at its
        // middle; drawEmblem positions it with the matrix.
        highlightGradient = new LinearGradient(0f, 0f, 0f, waveBounds.height() * 0.35f,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        float vmid = (waveBounds.top + waveBounds.bottom) / 2f;
        float th = size * 0.17f;
        // Pairs of x, y offsets in units of th, which is 17% of size, around the fill area's
        // vertical centre. They are joined in order and closed into one polygon.
        float[] pts = {0.15f, -1.00f, -0.45f, 0.10f, -0.03f, 0.10f, -0.18f, 1.00f, 0.48f, -0.16f, 0.06f, -0.16f};
        tickPath.reset();
        for (int i = 0; i < pts.length; i += 2) {
            float x = cx + pts[i] * th;
            float y = vmid + pts[i + 1] * th;
            if (i == 0) tickPath.moveTo(x, y); else tickPath.lineTo(x, y);
        }
        tickPath.close();
    }

    @Override
    public void drawEmblem(Canvas canvas, EmblemView view) {
        if (outerBounds.isEmpty()) return;
        int ink = view.ink;
        float progress = view.progress;
        // The fill height and the tick's opacity both grow with this eased progress.
        float level = AnimationHelper.enterInterpolator.getInterpolation(progress);

        strokePaint.setStrokeWidth(size * 0.035f);
        strokePaint.setColor(EmblemView.withAlpha(ink, 0.9f));
        canvas.drawRoundRect(outerBounds, cornerRadius, cornerRadius, strokePaint);

        fillPaint.setShader(null);
        fillPaint.setColor(EmblemView.withAlpha(ink, 0.9f));
        canvas.drawRoundRect(innerBounds, cornerRadius * 0.4f, cornerRadius * 0.4f, fillPaint);

        int selected = view.index;
        if (selected >= 0) {
            // index is read as a percentage, clamped to 0..100: 40 at level 1 fills 40% of the
            // height from the bottom. A negative index skips the fill, highlight and clip
            // altogether.
            float frac = EmblemView.clamp01(selected / 100f) * level;
            float h = waveBounds.height();
            float fillTop = waveBounds.bottom - h * frac;
            float envelope;
            // Under ALWAYS the crest keeps its full height. Otherwise it swells and subsides as
            // sin(readProgress*π), peaking at 0.5, and stays flat while readProgress is negative.
            if (view.pace == MotionMode.ALWAYS) {
                envelope = 1f;
            } else {
                float rp = view.readProgress;
                envelope = rp >= 0f ? (float) Math.sin(rp * Math.PI) : 0f;
            }
            // The surface goes flat below 2% and above 98% fill.
            envelope *= (frac > 0.02f && frac < 0.98f) ? 1f : 0f;
            float amp = size * 0.018f * envelope;
            wavePath.reset();
            wavePath.moveTo(waveBounds.left, waveBounds.bottom);
            int steps = 24;
            // 25 points across the width trace two full sine periods shifted by phase, with an
            // amplitude of 1.8% of size.
            for (int i = 0; i <= steps; i++) {
                float sx = waveBounds.left + i * waveBounds.width() / steps;
                float sy = fillTop + amp
                        * (float) Math.sin(i * 2f / steps * Math.PI * 2f + view.phase * 5f);
                wavePath.lineTo(sx, sy);
            }
            wavePath.lineTo(waveBounds.right, waveBounds.bottom);
            wavePath.close();

            canvas.save();
            canvas.clipPath(clipPath);
            // mono applies when flag is off and LayoutHelpers.sizeClass returns 4 for the index;
            // it forces the solid 0xFFFF5252 fill.
            boolean mono = !view.flag && LayoutHelpers.sizeClass(view.index, false) == 4;
            if (view.lighting.isWave() && !mono) {
                // The hue gradient scrolls upward by 30% of size per unit of phase, and alpha 235
                // lets a little of the background through.
                matrix.setTranslate(0f, -view.phase * size * 0.3f);
                liquidGradient.setLocalMatrix(matrix);
                fillPaint.setShader(liquidGradient);
                fillPaint.setColor(0xFFFFFFFF);
                fillPaint.setAlpha(235);
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(mono ? 0xFFFF5252
                        : view.hasLabel()
                        ? EmblemView.withAlpha(view.computeColor(0.3f), view.computeScale() * 0.95f)
                        : EmblemView.withAlpha(ink, 0.82f));
            }
            canvas.drawPath(wavePath, fillPaint);
            fillPaint.setShader(null);
            if (view.flag) {
                // Under ALWAYS the highlight cycles with phase; otherwise it follows readProgress,
                // and a negative value skips it. At hp 0 the band sits just below the bottom edge,
                // and at 1 it sits just above the top.
                float hp = view.pace == MotionMode.ALWAYS
                        ? (view.phase * 0.7f % 1f)
                        : view.readProgress;
                if (hp >= 0f) {
                    float hh = waveBounds.height() * 0.35f;
                    float y = waveBounds.bottom - (waveBounds.height() + hh) * hp;
                    matrix.setTranslate(0f, y);
                    highlightGradient.setLocalMatrix(matrix);
                    fillPaint.setShader(highlightGradient);
                    canvas.drawPath(wavePath, fillPaint);
                    fillPaint.setShader(null);
                }
            }
            canvas.restore();
        }

        // Drawn after the clip is restored, so the tick can extend past the fill area. It fades in
        // with level and gets a thin dark outline at 35% of that.
        if (view.flag) {
            fillPaint.setColor(EmblemView.withAlpha(ink, level));
            canvas.drawPath(tickPath, fillPaint);
            strokePaint.setStrokeWidth(size * 0.012f);
            strokePaint.setColor(EmblemView.withAlpha(0xFF000000, level * 0.35f));
            canvas.drawPath(tickPath, strokePaint);
        }
    }
}
