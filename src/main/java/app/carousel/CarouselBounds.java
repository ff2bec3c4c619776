/*
 * Returns five integer values to the superclass, each read from the carousel layout manager. The
 * constructor's mode picks the branch in every method: mode 0 takes one branch and any other mode
 * takes the default.
 */
package app.carousel;

import B0.p_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselBounds extends p_2 {

	public final int mode;
	public final com.google.android.material.carousel.CarouselLayoutManager layoutManager;

   public CarouselBounds(CarouselLayoutManager layoutManager, int mode) {
      // Mode 1 passes 0 as the first superclass argument, and every other mode, 0 included, passes
      // 1; the second argument is always 1.
      super(mode == 1 ? 0 : 1, 1);
	  this.mode = mode;
	  this.layoutManager = layoutManager;
   }

   @Override
   public final int c() {
      // Mode 0 returns the manager's o unchanged, while other modes subtract H() from it, so
      // o=1000 and H()=40 give 960.
      switch(this.mode) {
         case 0:
            return this.layoutManager.o;
         default:
            var manager = this.layoutManager;
            return manager.o - manager.H();
      }
   }

   @Override
   public final int d() {
      switch(this.mode) {
         case 0:
            return this.layoutManager.I();
         default:
            return 0;
      }
   }

   @Override
   public final int e() {
      switch(this.mode) {
         case 0:
        var manager = this.layoutManager;
            // This is the reverse of c(): here mode 0 subtracts J() from n and the other modes
            // return n unchanged.
            return manager.n - manager.J();
         default:
            return this.layoutManager.n;
      }
   }

   @Override
   public final int f() {
      switch(this.mode) {
         case 0:
            return 0;
         default:
        var manager = this.layoutManager;
            // The result depends on I0(): true yields n and false yields 0, so the default branch
            // can be either value.
            return manager.I0() ? manager.n : 0;
      }
   }

   @Override
   public final int g() {
      switch(this.mode) {
         case 0:
            return 0;
         default:
            return this.layoutManager.K();
      }
   }
}
