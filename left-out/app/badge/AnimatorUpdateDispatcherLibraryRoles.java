// Library internals that were merged into AnimatorUpdateDispatcher.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import host.ViewHost;
import onboarding.ParticleField;
import overlay.OverlayController;
import tint.TintableDrawable;
import app.ui.ActivityHolder;
import java.util.ArrayList;
import java.util.Random;

      /**
       * Each case casts target and payload to the types that case expects, so a case only works
       * with the owner object it was registered with.
       */
      case 0:
        {
          var drawable = (BitmapTarget) target;
          long[] prevFrameTime = (long[]) payload;
          // Advance the animation clock by the frame delta, capped at 0.1 s
          long now = SystemClock.uptimeMillis();
          drawable.animationTime =
              Math.min(0.10F, (now - prevFrameTime[0]) / 1_000F) + drawable.animationTime;
          // The payload is a one-element array, so the timestamp written here persists to the next
          // frame and the next delta is measured from this frame.
          prevFrameTime[0] = now;
          drawable.invalidateSelf();
          return;
        }

      case 2:
        {
          var controller = (OverlayController) target;
          ((View) ((ViewHost) controller.host).view.getParent()).invalidate();
          return;
        }
      case 3:
        {
          var field = (ParticleField) target;
          var view = (TextView) payload;
          float phase = (float) animation.getAnimatedValue();
          // The animated value is folded into a 1200-unit cycle. The first 396 units split into
          // nine 44-unit steps (0 to 8), and the rest of the cycle maps to -1. For example, 2500
          // gives cycle 100 and step 2, while 1700 gives cycle 500 and step -1.
          long cycle = (long) phase % 1200L;
          int stamp;
          if (cycle < 396L) {
            stamp = (int) (cycle / 44L);
          } else {
            stamp = -1;
          }
          // New random values are drawn only when the step changes, so they stay fixed for the
          // whole step and the view is invalidated once per step. Entering -1 stores the step and
          // invalidates but draws nothing.
          if (stamp != field.currentStep) {
            field.currentStep = stamp;
            if (stamp >= 0) {
              Random rng = field.random;
              // The damping follows a half sine over the nine steps: step 4 gives sin(π/2) = 1,
              // step 0 gives about 0.17, and step 8 is forced to 0.
              float damping =
                  stamp == 8
                      ? 0.0F
                      : (float) Math.sin((stamp + 0.5) * Math.PI / 9.0);
              field.spin =
                  (rng.nextFloat() * 2.0F - 1.0F) * 1.0F * damping;
              // Each of the seven slots gets a drift in [-9, 9] scaled by the damping, and is
              // delayed with probability 0.45.
              for (int i = 0; i < 7; i++) {
                field.drift[i] =
                    (rng.nextFloat() * 2.0F - 1.0F) * 9.0F * damping;
                field.delayed[i] = rng.nextFloat() < 0.45F;
              }
            }
            view.invalidate();
          }
          return;
        }

        {
          var v = (AppBarLayout) target;
          var statusBarColor = (TintableDrawable) payload;
          int i = 0;
          float position = (float) animation.getAnimatedValue();
          // The same progress drives both drawables. The resulting tintColor is then pushed to the
          // status bar of every window in the holder list.
          statusBarColor.applyProgress(position);
          Drawable drawable2 = v.D;
          if (drawable2 instanceof TintableDrawable) {
            ((TintableDrawable) (drawable2)).applyProgress(position);
          }
          int statusbarColor = statusBarColor.tintColor;
          ArrayList lifecycles = v.z;
          for (int size = lifecycles.size(); i < size; i++) {
            var lifecycle = (ActivityHolder) (lifecycles.get(i));
            lifecycle.activity.getWindow().setStatusBarColor(statusbarColor);
          }

}

