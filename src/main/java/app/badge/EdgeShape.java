/*
 * A Material corner treatment that draws each corner as a quarter-circle arc or a straight cut,
 * sized as a fraction of the given width.
 */
package app.badge;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class EdgeShape extends CornerTreatment {

    public final int type;
    public final float radiusFactor;

    public EdgeShape(int type, float radiusFactor) {
        this.type = type;
        this.radiusFactor = radiusFactor;
    }

    @Override
    public void getCornerPath(ShapePath w, float angle, float depth, float width) {
        // A non-positive depth gives a zero-size corner; otherwise radiusFactor 0.5 with width 16
        // gives r = 8.
        float r = (depth <= 0f ? 0f : radiusFactor) * width;
        w.reset(0f, r, 180f, 90f);
        // Type 0 rounds the corner, any other type cuts it straight
        if (type == 0) {
            w.addArc(0f, 0f, 2f * r, 2f * r, 180f, 90f);
        } else {
            // The sine terms evaluate to 1 and 0, so the cut ends at (r, 0), where the arc would
            // end.
            w.lineTo((float) (r * Math.sin(Math.toRadians(90.0))),
                    (float) (r * Math.sin(Math.toRadians(0.0))));
        }
    }
}
