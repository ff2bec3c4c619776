/*
 * Builds Material corner paths from its own fixed size and ignores the radius the shape model
 * passes, though the interpolation still scales it.
 */
package app.badge;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/** A corner of fixed size, rounded (type 0) or cut (type 1), whatever corner size the model gives. */
public final class ShapePaint extends CornerTreatment {
    public final int type;
    public final float size;

    public ShapePaint(int type, float size) {
        this.type = type;
        this.size = size;
    }

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        float r = size * interpolation;
        shapePath.reset(0, r, 180, 180 - angle);
        if (type == 0) {
            shapePath.addArc(0, 0, 2 * r, 2 * r, 180, angle);
        } else {
            // Draws a straight cut; with a 90-degree corner and r of 8, it ends at (8, 0).
            shapePath.lineTo((float) (Math.sin(Math.toRadians(angle)) * r),
                    (float) (Math.sin(Math.toRadians(90 - angle)) * r));
        }
    }
}
