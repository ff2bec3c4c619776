/*
 * A Material card that clips its child views to the card's own shape, so children follow its
 * corners. The clip path is cached and rebuilt in dispatchDraw only after onSizeChanged or
 * setShapeAppearanceModel marks it dirty.
 */
package inc.trilokia.gfxtool.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

public class ArtCard extends MaterialCardView {

    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public boolean pathDirty = true;

    public ArtCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are not inset away from the corners; the clip in dispatchDraw trims them
        // instead.
        setPreventCornerOverlap(false);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Rebuild the clip path only after the size or the shape changed.
        if (pathDirty) {
            bounds.set(0, 0, getWidth(), getHeight());
            // Interpolation 1f gives the full shape outline over the whole view bounds.
            ShapeAppearancePathProvider.getInstance().calculatePath(getShapeAppearanceModel(), 1f,
                    bounds, null, clipPath);
            pathDirty = false;
        }
        // Saving and restoring limits the clip to the children drawn by super.dispatchDraw.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pathDirty = true;
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        super.setShapeAppearanceModel(shapeAppearanceModel);
        pathDirty = true;
        // Redraws so that the next dispatchDraw rebuilds the path for the new shape.
        invalidate();
    }
}
