// Library internals merged into ClickDispatcher; nothing in the program calls them; left out of the build.
// Action 7 (onboarding tweak page of another version) is here too: nothing builds action 7 and its page classes are not in the tree.
package app.cyvolio.entry;

import onboarding.TweakFinish;
import onboarding.TweakPage;
import onboarding.TweakStep;
import textfield.ResettableField;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.button.MaterialButton;
import app.badge.AnimationHelper;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** Holder of the actions moved out of ClickDispatcher.onClick, unchanged. */
final class ClickDispatcherLibraryRoles {
   public final int action;
   public final Object target;

   public final void onClick(View view) {
      switch (action) {
         case 7 -> {
            TweakPage tweakPage = (TweakPage)this.target;
            // Moving from state 1 to 2 sends a second click to the else branch instead of
            // rescheduling.
            if (tweakPage.state == 1) {
               tweakPage.state = 2;
               Handler handler = tweakPage.activity.mainHandler;
               Object token = tweakPage.handlerToken;
               // Earlier pending steps for this token are dropped first, so a re-run cannot fire
               // them twice.
               handler.removeCallbacksAndMessages(token);
               handler.removeCallbacks(tweakPage.finishRunnable);

               // Steps are posted in reverse order, each 260 ms after the previous one.
               for (int step = 2; step >= 0; step--) {
                  TweakStep tweakStep = new TweakStep(tweakPage, step, 1);
                  // With now as the current uptime, step 2 runs at now+120, step 1 at now+380 and
                  // step 0 at now+640.
                  long stepTime = 120L + (SystemClock.uptimeMillis() + (2 - step) * 260L);
                  handler.postAtTime(tweakStep, token, stepTime);
               }

               TweakFinish tweakFinish = new TweakFinish(tweakPage, 1);
               // The finish runs at now+900, 260 ms after the last step.
               long finishTime = 900L + (long)SystemClock.uptimeMillis();
               handler.postAtTime(tweakFinish, token, finishTime);
               MaterialButton nextButton = tweakPage.nextButton;
               AnimationHelper.animateLayoutChange((ViewGroup)nextButton.getParent());
               nextButton.setText(2132018290);
               nextButton.setIconResource(2131231035);
            } else {
               OnboardingActivity.performHaptic(view);
               tweakPage.advance();
            }
         }
         case 14 -> {
            ((com.google.android.material.datepicker.k_2)this.target).h0();
            throw null;
         }
         case 17 -> ((ResettableField)this.target).reset();
      }
   }
}
