package inc.trilokia.gfxtool.gamemode.report;

import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import inc.trilokia.gfxtool.R;

/** Small bar chart of per-session FPS values. */
public final class SparkView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float[] values = new float[0];
    public float maxValue = 1f;

    public SparkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(MaterialColors.getColor(this, R.attr.colorPrimary));
    }

    /** Draws one bar per value, right-aligned. */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = values.length;
        // Nothing is drawn for an empty series.
        if (length == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float gap = 3f * density;
        float width = getWidth();
        float height = getHeight();
        // Bar width is sized for eight bars; fewer values keep that width.
        float barWidth = (width - gap * 7) / 8f;
        // Right-aligns the bars. With three values in that example, startX = 100 − 21.75 − 12 =
        // 66.25.
        float startX = width - length * barWidth - (length - 1) * gap;
        for (int i = 0; i < length; i++) {
            if (Float.isNaN(values[i])) continue;   // never measured — not a zero-height bar
            // Values above maxValue are capped at full height. Small non-zero values still get 8%
            // height so they stay visible.
            float ratio = Math.max(0.08f, Math.min(1f, values[i] / maxValue));
            // Earlier bars are drawn more transparent.
            paint.setAlpha(Math.round(255f * (0.45f + 0.55f * (i + 1) / length)));
            float left = startX + i * (barWidth + gap);
            canvas.drawRoundRect(left, height - height * ratio, left + barWidth,
                    height, density, density, paint);
        }
    }
}
