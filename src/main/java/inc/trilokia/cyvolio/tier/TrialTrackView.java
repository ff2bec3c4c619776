/*
 * Draws a horizontal track of rounded capsule segments and fills them from the left according to a
 * fractional progress value. onDraw works out all geometry from the current view size on every
 * pass and reuses one anti-aliased Paint and one RectF, so drawing allocates nothing. The public
 * fields are read only when drawing.
 */
package inc.trilokia.cyvolio.tier;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TrialTrackView extends View {

    public static final int NONE = 0;

    private static final int SEGMENT_COUNT = 21;

    public final Paint paint = new Paint(1);
    public final RectF bounds = new RectF();

    public int segmentCount = SEGMENT_COUNT;
    /**
     * Progress starts equal to the segment count, so a new view draws every segment full.
     */
    public float progress = SEGMENT_COUNT;
    // Filled segment color.
    public int progressColor = 0xFFDE2029;
    // Unfilled segment color.
    public int trackColor = 0x33FFFFFF;

    public TrialTrackView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueAnimator animator;

    @Override
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        // Capsules with a fixed inter-segment gap of half a height: (width - gaps)
        // spread evenly across the segments.
        float segWidth = (width - (segmentCount - 1) * radius) / segmentCount;
        // Per-segment fill fraction (e.g. progress 12.6: segment 12 is 60% filled,
        // segments 13-20 are empty).
        for (int i = 0; i < segmentCount; i++) {
            int idx = i;
            // Clamping to 0..1 makes segments below progress full and segments above it empty; for
            // example, width 400 and height 10 give radius 5 and segWidth (400 - 100) / 21 ≈
            // 14.29.
            float fill = Math.max(0f, Math.min(1f, progress - idx));
            float left = idx * (segWidth + radius);
            bounds.set(left, 0f, left + segWidth, height);
            paint.setColor(trackColor);
            // The track capsule is drawn first and the fill goes over it, so a partly filled
            // segment shows the track colour to the right of the fill.
            canvas.drawRoundRect(bounds, radius, radius, paint);
            if (fill > 0f) {
                // Only the right edge moves; the corner radius stays the same for the narrower
                // fill.
                bounds.set(left, 0f, left + segWidth * fill, height);
                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
        }
    }
}
