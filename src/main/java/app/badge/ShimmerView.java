/*
 * Paints a thin baseline along the top edge of the view. When highlightX is set, it also paints a
 * moving highlight made of a radial glow, an optional outward pulse, a motion trail and a shaped
 * block. Colours, sizes and shapes are fixed at construction from ThemeConfig. highlightX,
 * highlightProgress, shimmerDistance and halfWidth are plain fields that onDraw reads, so callers
 * set them and then invalidate the view.
 */
package app.badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.blur.BadgeBorder;
import app.color.ColorUtil;

public final class ShimmerView extends View {

    public final boolean isDark;
    public final Paint blurPaint;
    public final Paint fillPaint;
    public final Paint gradientPaint;
    public final Path path;
    public final RectF rect;
    public float shimmerDistance;
    public final float cornerRadius;
    public final float highlightWidth;
    public final float scale;
    public final int baseColor;
    public final int accent;
    public final ThemeConfig style;
    public float halfWidth;
    /**
     * Negative means no highlight, and onDraw stops after the baseline.
     */
    public float highlightX = -1f;
    /**
     * Negative disables the outward pulse; values from 0 to 1 spread it from halfWidth toward the
     * edges.
     */
    public float highlightProgress = -1f;
    public ValueAnimator animator;
    private static final float TRAIL_MAX_DP = 80f;
    private static final float TRAIL_MIN_FRACTION = 0.05f;

    public ShimmerView(Context context, ThemeConfig style) {
        super(context);
        this.style = style;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.rect = new RectF();
        this.scale = style.density;
        this.isDark = ThemeHelper.isDarkTheme(context);

        int neutralColor = style.accent;
        this.accent = neutralColor;

        int borderColor;
        BadgeBorder progressBorder = style.heroCard.edge;
        // Border colour mode 4 supplies its own fixed colour; other modes fall back to the accent.
        if (progressBorder != null && progressBorder.color.mode == 4) {
            borderColor = progressBorder.color.fixedColor;
        } else {
            borderColor = neutralColor;
        }

        // Alpha is half the border opacity, clamped to 0.18..0.5: opacity 1 gives 128, and opacity
        // 0.2 clamps to 0.18 and gives 46. Without a border the line colour is used, at 200 in
        // dark theme and 160 in light.
        this.baseColor = progressBorder != null
                ? ColorUtil.setAlphaComponent(borderColor, Math.round(Math.max(0.18f, Math.min(0.5f, progressBorder.opacity * 0.5f)) * 255f))
                : ColorUtil.setAlphaComponent(style.lineColor, isDark ? 200 : 160);

        int shape = style.shape;
        // Shapes 1 and 2 get a 28 dp highlight; all other shapes get 56 dp.
        int shapeWidth = (shape == 1 || shape == 2) ? 28 : 56;
        this.highlightWidth = shapeWidth * scale;
        this.cornerRadius = (shape == 5 ? 3f : 2.5f) * scale;

        if (style.glow) {
            blurPaint.setMaskFilter(new BlurMaskFilter(5f * scale, BlurMaskFilter.Blur.NORMAL));
            // Hardware-accelerated canvases do not apply BlurMaskFilter, so glow forces a software
            // layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setWillNotDraw(false);
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = (float) getWidth();
        if (w <= 0f) return;

        fillPaint.setShader(null);
        fillPaint.setColor(baseColor);
        fillPaint.setStyle(Paint.Style.FILL);

        int shape = style.shape;
        boolean blurEnabled = style.glow;
        float density;
        // The switch is on shape - 1, so case 3 is shape 4, drawn as 3 dp dashes every 6 dp and 1
        // dp tall. Case 4 is shape 5, drawn as 0.75 dp dots every 6 dp starting at 3 dp. Other
        // shapes get a solid line at least 1 px tall.
        switch (shape - 1) {
            case 3:            {                for (float x = 0; x < w; x += 6f * scale) {
                    canvas.drawRect(x, 0, x + 3f * scale, 0 + scale, fillPaint);
                }
                break;
            }
            case 4:            {                density = scale;
                for (float x = 3f * density; x < w; x += 6f * density) {
                    canvas.drawCircle(x, 0 + 0.75f * density, 0.75f * density, fillPaint);
                }
                break;
            }
            default:            {
                canvas.drawRect(0, 0, w, 0 + Math.max(1f, 0.75f * scale), fillPaint);
                break;
            }
        }

        if (highlightX < 0) return;

        {

            // The glow radius is 44 dp. Its centre opacity is 0.16 in dark theme with glow, 0.10
            // in dark theme without glow, and 0.07 in light theme.
            float gw = 22f * 2f * scale;
            int gAlpha = Math.round((isDark ? (blurEnabled ? 0.16f : 0.10f) : 0.07f) * 255f);
            RadialGradient g = new RadialGradient(highlightX, 0, gw,
                    ColorUtil.setAlphaComponent(accent, gAlpha),
                    ColorUtil.setAlphaComponent(accent, 0), Shader.TileMode.CLAMP);
            gradientPaint.setShader(g);            canvas.drawRect(highlightX - gw, 0, highlightX + gw, 0 + gw, gradientPaint);

            // The pulse reach is the distance from halfWidth to the farther edge, so both fronts
            // cover the view by progress 1. Alpha falls from 0.85 to 0, giving 108 at progress
            // 0.5.
            if (highlightProgress >= 0f) {                float density1 = Math.max(halfWidth, w - halfWidth);
                float spreadX = highlightProgress * density1;                int alpha = Math.round((1f - highlightProgress) * (0.85f * 255f));                float fade = 40f * scale;                for (int sign = -1; sign <= 1; sign += 2) {
                    // Each front is a 40 dp gradient, 1.5 dp tall, transparent on the side facing
                    // halfWidth and opaque at the front; sign -1 moves left and +1 moves right.
                    float center = halfWidth + sign * spreadX;                    float inner = center - sign * fade;
                    Shader s = new LinearGradient(inner, 0, center, 0,
                            ColorUtil.setAlphaComponent(accent, 0),
                            ColorUtil.setAlphaComponent(accent, alpha), Shader.TileMode.CLAMP);
                    fillPaint.setShader(s);                    canvas.drawRect(Math.min(center, inner), 0, Math.max(center, inner), 0 + 1.5f * scale, fillPaint);
                }
                fillPaint.setShader(null);
            }

            // Trail length is 5% of the shimmer distance, capped at 80 dp and skipped below 2 dp.
            // At scale 2, a distance of 1000 gives min(160, 50) = 50 px.
            float trail = Math.min(scale * TRAIL_MAX_DP, TRAIL_MIN_FRACTION * Math.abs(shimmerDistance));
            // The trail points against the motion, so a positive distance puts it to the left of
            // the highlight, starting at the highlight's edge.
            if (!(trail < 2f * scale)) {                float direction = shimmerDistance > 0 ? -1f : 1f;
                float edgeX = highlightX + direction * highlightWidth / 2f;
                float tx = edgeX + direction * trail;
                Shader s = new LinearGradient(edgeX, 0, tx, 0,
                        ColorUtil.setAlphaComponent(accent, 200),
                        ColorUtil.setAlphaComponent(accent, 0), Shader.TileMode.CLAMP);
                fillPaint.setShader(s);
                float density2 = ShimmerView.this.cornerRadius;
                canvas.drawRect(Math.min(edgeX, tx), 0, Math.max(edgeX, tx), 0 + density2 * 0.7f, fillPaint);
                fillPaint.setShader(null);
            }

            float hw = highlightWidth;
            float left = highlightX - hw / 2f, right = highlightX + hw / 2f;
            float top = 0, bottom = 0 + ShimmerView.this.cornerRadius;            path.reset();
            // Same shape - 1 mapping. Case 2 is shape 3, a trapezoid with 1.6x cornerRadius
            // chamfers at the bottom. Case 4 is shape 5, 1.5 dp dots every 6 dp. Case 3 is shape
            // 4, 4 by 3 dp blocks every 6 dp.
            switch (shape - 1) {
                case 2:                {                    float chamfer = 1.6f * ShimmerView.this.cornerRadius;                    path.moveTo(left, top);
                    path.lineTo(right, top);
                    path.lineTo(right - chamfer, bottom);
                    path.lineTo(left + chamfer, bottom);
                    path.close();
                    break;
                }
                case 4:                {                    float density3 = ShimmerView.this.scale;
                    float step = 6f * density3, r = 1.5f * density3;
                    // The 0.5 px slack keeps a final dot whose edge falls on right despite float
                    // rounding.
                    for (float x = left + r; x <= right - r + 0.5f; x += step) {
                        path.addCircle(x, top + r, r, Path.Direction.CW);
                    }
                    break;
                }
                case 3:                {                    float density4 = ShimmerView.this.scale;
                    float step = 4f * density4;
                    for (float x = left; x + step <= right + 0.5f; x += step + 2f * density4) {
                        path.addRect(x, top, x + step, top + step * 0.75f, Path.Direction.CW);
                    }
                    break;
                }
                default:                {                    float rd = ShimmerView.this.cornerRadius;
                    rect.set(left, top, right, bottom);
                    // Radii run top-left, top-right, bottom-right, bottom-left, so only the bottom
                    // corners are rounded.
                    path.addRoundRect(rect, new float[]{0, 0, 0, 0, rd, rd, rd, rd}, Path.Direction.CW);
                    break;
                }
            }

            // The blurred copy is drawn first so the sharp accent block sits on top of its halo.
            if (blurEnabled) {
                int flash = ColorUtil.setAlphaComponent(accent, isDark ? 220 : 130);
                blurPaint.setColor(flash);
                canvas.drawPath(path, blurPaint);
            }

            // Clears any gradient left by the pulse or trail before the solid fill.
            fillPaint.setShader(null);
            fillPaint.setColor(accent);
            canvas.drawPath(path, fillPaint);
        }
    }
}
