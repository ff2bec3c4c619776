/*
 * Draws an FPS series as bars: setFps stores the samples and asks for a redraw, and onDraw scales
 * each sample against the largest one, filling the view's height from the bottom.
 */
package inc.trilokia.cyvolio.gamemode.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/** Strip of thin bars, one per second of a match, each as tall as that second's FPS against the match's best. */
public final class MatchBarsView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float[] fps = new float[0];

    public MatchBarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(MaterialColors.getColor(this, androidx.appcompat.R.attr.colorPrimary));
    }

    public final void setFps(float[] fps) {
        // A null becomes an empty array, so onDraw draws nothing instead of failing.
        this.fps = fps == null ? new float[0] : fps;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = fps.length;
        if (n == 0) return;
        // Starting at 1 keeps an all-zero or all-NaN series from dividing by zero.
        float max = 1f;
        for (float v : fps) if (!Float.isNaN(v)) max = Math.max(max, v);
        float w = getWidth() / (float) n;
        float h = getHeight();
        for (int i = 0; i < n; i++) {
            // A NaN sample leaves its slot empty.
            if (Float.isNaN(fps[i])) continue;
            // With height 100, a sample of 30 against a best of 60 gives top 50, a half-height
            // bar.
            float top = h - h * Math.min(1f, fps[i] / max);
            canvas.drawRect(i * w, top, (i + 1) * w, h, paint);
        }
    }
}
