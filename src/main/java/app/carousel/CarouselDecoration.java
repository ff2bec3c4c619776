/*
 * Draws one line per entry in markers over the carousel, picking the line's axis and end points
 * from the layout manager's state on every draw call. The constructor gives the paint a starting
 * width and color. The draw method then overwrites both for each entry, so those starting values
 * never reach the canvas.
 */
package app.carousel;

import A0.l0_2;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CarouselDecoration extends l0_2 {

   public final Paint paint = new Paint();
   /**
    * Wraps a fresh empty ArrayList in a read-only view, so any add or remove call on it throws
    * UnsupportedOperationException.
    */
   public final List markers = Collections.unmodifiableList(new ArrayList());

   public CarouselDecoration() {
      this.paint.setStrokeWidth(5.0F);
      this.paint.setColor(-65281);
   }

   @Override
   public final void h(Canvas canvas, RecyclerView recyclerView) {
      // The stroke width is read again from a dimension resource on each draw call and replaces
      // the 5.0F set in the constructor.
      float strokeWidth = recyclerView.getResources().getDimension(2131165425);
      Paint linePaint = this.paint;
      linePaint.setStrokeWidth(strokeWidth);
      Iterator iterator = this.markers.iterator();

      while(iterator.hasNext()) {
         ParticleLayout marker = (ParticleLayout) iterator.next();
         // Calling getClass() throws NullPointerException for a null entry before anything is
         // drawn for it.
         marker.getClass();
         linePaint.setColor(I.a_2.b(-65281, 0.0F, -16776961));
         // When H0() is true the line runs along x=0 from q.g() to q.c(); otherwise it runs along
         // y=0 from q.d() to q.e().
         boolean drawVertical = ((CarouselLayoutManager) recyclerView.getLayoutManager()).H0();
         float end;
         if (drawVertical) {
            float start = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.g();
            end = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.c();
            canvas.drawLine(0.0F, start, 0.0F, end, linePaint);
         } else {
            float start = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.d();
            end = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.e();
            canvas.drawLine(start, 0.0F, end, 0.0F, linePaint);
         }
      }

   }
}
