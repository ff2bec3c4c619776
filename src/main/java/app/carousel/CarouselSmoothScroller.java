/*
 * Supplies a smooth scroller whose behaviour is fixed by which constructor built it. The
 * two-argument constructor sets mode 0, and the context-only constructor sets mode 1. In mode 0, b
 * and c return 0 and f returns null, while d uses the superclass. Mode 1 flips this: b, c and f
 * use the superclass and d returns a density-based value.
 */
package app.carousel;

import A0.U_2;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends U_2 {

   public final int mode;

   /**
    * The layoutManager argument is not stored; this constructor only selects mode 0.
    */
   public CarouselSmoothScroller(CarouselLayoutManager layoutManager, Context context) {
      super(context);
      this.mode = 0;
   }

   @Override
   public int b(View view, int preference) {
       // Mode 0 reports 0 whatever the view or preference, and mode 1 keeps the superclass result;
       // c() splits the same way.
       switch(mode) {
            case 0:
               return 0;
           default:
               return super.b(view, preference);
       }

   }

   @Override
   public int c(View view, int preference) {
       switch(mode) {
            case 0:
               return 0;
           default:
               return super.c(view, preference);
       }

   }

   @Override
   public float d(DisplayMetrics metrics) {
       switch(mode) {
            case 1:
               // The result shrinks as density grows: 400 dpi gives 100/400 = 0.25 and 160 dpi
               // gives 0.625.
               return 100.0F / (float)metrics.densityDpi;
           default:
               return super.d(metrics);
       }

   }

   @Override
   public PointF f(int targetPosition) {
       switch(mode) {
            case 0:
               // Mode 0 returns null for every target position.
               return null;
           default:
               return super.f(targetPosition);
       }

   }

   public CarouselSmoothScroller(Context context) {
      super(context);
      this.mode = 1;
   }

}
