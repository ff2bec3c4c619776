/*
 * Precomputes everything needed to draw one card on a 1080x1920 canvas from CardData: theme
 * typefaces and pattern bitmaps, a text paint, an optional photo shader and ring chart, a measured
 * TextLayout and the animation timeline derived from it. The layout's total height sets a uniform
 * scale and a centered rounded frame that becomes the clip path. All values are final and set once
 * in the constructor.
 */
package app.render.text;

import app.badge.BadgeDrawable;
import app.color.ColorUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

public final class RigCardScene {
    public final int accentColor;
    public final RigCardLayout cardMetrics;
    public final RectF frame;
    public final float scale;
    public final Paint textPaint;
    public final TextLayout layout;
    public final RingChart badge;
    public final BitmapShader photoShader;
    public final Typeface titleTypeface;
    public final Typeface bodyTypeface;
    public final Path clipPath;
    public final Path shadowPath;
    public final Matrix matrix;
    public final Camera camera;
    public final LinearGradient gloss;
    public final Bitmap leftBitmap;
    public final Bitmap rightBitmap;

    public RigCardScene(CardData data) {
        this.camera = new Camera();
        this.matrix = new Matrix();
        this.clipPath = new Path();
        this.shadowPath = RigCardRenderer.cardOutline();

        CardRenderer theme = RigCardRenderer.themeOf(data);
        this.titleTypeface = theme.monoTypeface;
        this.bodyTypeface = theme.boldTypeface;

        // A custom theme color overrides the base color
        int customColor = data.palette.color;
        // A palette color of 0 counts as unset, so the base accent is used for the left pattern.
        int leftColor = customColor == 0 ? data.accent : customColor;
        this.leftBitmap = RigCardRenderer.themeOf(data).getPatternBitmap(leftColor);
        this.rightBitmap = RigCardRenderer.themeOf(data).getPatternBitmap(data.headerInk);

        this.photoShader = data.cover == null
                ? null
                : new BitmapShader(data.cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Typeface customTypeface = data.bodyTypeface;
        Typeface typeface = customTypeface != null ? customTypeface : this.bodyTypeface;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(36.0F);
        this.textPaint = paint;

        BadgeDrawable badgeDrawable = data.badge;
        if (badgeDrawable != null) {
            // When a badge exists its outline replaces the default card outline as the shadow
            // shape; a new Path copy is passed to set.
            badgeDrawable.setBounds(28, 28, 1052, 620);
            this.shadowPath.set(new Path(data.badge.outlinePath));
        }
        if (data.badge != null && data.badgeArt != null) {
            // The ring chart needs both the badge and its art; with either missing the field stays
            // null and callers must check it.
            this.badge = new RingChart(data, new RectF(816.0F, 118.0F, 1016.0F, 318.0F));
        } else {
            this.badge = null;
        }

        this.layout = TextLayout.build(data, this.textPaint);
        // Fit the card into 1720px of height, at most 960px wide on the 1080x1920 canvas
        this.scale = Math.min(0.8888889F, 1720.0F / this.layout.totalHeight);
        float scaledWidth = this.scale * 1080.0F;
        float scaledHeight = this.layout.totalHeight * this.scale;
        this.frame = new RectF(
                (1080.0F - scaledWidth) / 2.0F,
                (1920.0F - scaledHeight) / 2.0F,
                (scaledWidth + 1080.0F) / 2.0F,
                (scaledHeight + 1920.0F) / 2.0F);
        this.clipPath.addRoundRect(this.frame, 44.0F, 44.0F, Path.Direction.CW);
        // Three-stop gradient whose two end colors are equal, so the middle stop stands out across
        // a 360 by 126 span.
        this.gloss = new LinearGradient(
                0.0F, 0.0F, 360.0F, 126.0F, new int[]{16777215, 1090519039, 16777215}, null, Shader.TileMode.CLAMP);
        this.cardMetrics = RigCardRenderer.layoutSizes(this.layout);

        int accent = data.tint;
        int background = data.ground;
        int text = data.ink;
        // When the tint equals the background it would not show, so ColorUtil.blend derives a
        // replacement from the background and text colors with weight 0.07.
        this.accentColor = accent == background ? ColorUtil.blend(background, 0.07F, text) : accent;
    }
}
