/*
 * Routes clicks from many screens through one listener: the action index picked at construction
 * decides which of about twenty small behaviours runs against the stored target. Each case casts
 * target to the type it expects, so an index and target built with mismatched types fail with
 * ClassCastException on the first click. Most cases finish an activity, dismiss or cancel a
 * dialog, toggle a view state or launch a screen. Indices 7, 14, 17 and any value not listed fall
 * to the default, which finishes target as an Activity.
 */
package app.cyvolio.entry;

import app.badge.AnimationHelper;
import app.badge.ScreenPreviewDrawable;
import app.badge.UiStyles;

import app.tour.TourConfig;

import app.ui.DelayedAction;

import app.update2.UpdateManager;



import app.util4.FontResultListener;

import app.onboarding.DelayedActionRunnable;
import app.onboarding.IntroPage;
import app.onboarding.NamePage;
import app.onboarding.StatsPage;


import gamemode.ui.NotificationSettingsSheet;

import session.CardSession;

import com.google.android.material.bottomsheet.BottomSheetDialog;


import com.google.android.material.textfield.TextInputLayout;




import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.activity.SettingsActivity;
import inc.trilokia.cyvolio.extensions.ExtensionsActivity;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.cyvolio.gamemode.report.ReportActivity;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;
import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;

/** Shared click listener; the action index selects what a click on the target does. */
public final class ClickDispatcher implements android.view.View.OnClickListener {
   /**
    * Fixed per instance; selects the switch branch in onClick.
    */
   public final int action;
   /**
    * Untyped on purpose: its runtime type must match what the case for action casts it to.
    */
   public final Object target;

   public ClickDispatcher(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      switch (action) {
         case 0 -> {
            PermissionSection listener = (PermissionSection)this.target;
            // XOR with true flips the flag: false becomes true, true becomes false.
            listener.expanded ^= true;
            // Runs before updateExpandRow, so the row change that follows happens after this call
            // on the parent layout.
            AnimationHelper.animateLayoutChange((ViewGroup)listener.root.findViewById(2131362299).getParent());
            listener.updateExpandRow();
         }
         case 1 -> {
            ExtensionsActivity extensionsActivity = (ExtensionsActivity)this.target;
            int defaultFlags = ExtensionsActivity.DEFAULT_FLAGS;
            extensionsActivity.finish();
         }
         // Dismiss, unlike cancel in case 11, does not fire a cancel listener.
         case 2 -> ((Dialog)this.target).dismiss();
         case 3 -> {
            MaterialSwitch materialSwitch = (MaterialSwitch)this.target;
            // The switch is flipped by hand here, and the new value is what gets saved, so a
            // checked switch stores false.
            boolean checked = !materialSwitch.isChecked();
            materialSwitch.setChecked(checked);
            SharedPreferences preferences = TourConfig.getTourPreferences(view.getContext());
            // apply writes asynchronously; the in-memory preference updates at once.
            preferences.edit().putBoolean("tips_on", checked).apply();
         }
         case 4 -> UiStyles.showSettingsDialog(
            ((NotificationSettingsSheet)this.target).getContext(),
            2,
            2132017216,
            2132017217
         );
         case 5 -> {
            ReportActivity reportActivity = (ReportActivity)this.target;
            int emptyFlag = ReportActivity.EMPTY_FLAG;
            reportActivity.finish();
         }
         case 6 -> {
            ReportListActivity reportListActivity = (ReportListActivity)this.target;
            int noFlags = ReportListActivity.NO_FLAGS;
            reportListActivity.finish();
         }
         case 8 -> {
            StatsPage statsPage = (StatsPage)this.target;
            OnboardingActivity.performHaptic(view);
            // The old drawable is stopped before it is replaced, so two backgrounds never run
            // together.
            statsPage.backgroundDrawable.stop();
            OnboardingActivity onboardingActivity = statsPage.activity2;
            ScreenPreviewDrawable previewDrawable = OnboardingActivity.createStyledDialog(onboardingActivity, 3);
            statsPage.backgroundDrawable = previewDrawable;
            statsPage.heroFrame.setBackground(previewDrawable);
            statsPage.backgroundDrawable.start();
            // Drops pending counter callbacks posted with this page's token, so a restart does not
            // leave an earlier run still ticking.
            onboardingActivity.mainHandler.removeCallbacksAndMessages(statsPage.handlerToken);
            TextView[] counters = new TextView[]{
               statsPage.firstCounter, statsPage.secondCounter, statsPage.thirdCounter, statsPage.fourthCounter
            };

            // Resets the tagged value on all four counters to 0 before they are scheduled again.
            for (int index = 0; index < counters.length; index++) {
               counters[index].setTag(2131362259, 0);
            }

            // The hint is hidden only when animations are on.
            if (AnimationHelper.animationsEnabled()) {
               statsPage.hintView.setAlpha(0.0F);
            }

            statsPage.scheduleCounters();
         }
         case 9 -> {
            IntroPage introPage = (IntroPage)this.target;
            OnboardingActivity.performHaptic(view);
            // Passes the inverse of shown, so each click alternates between showing and hiding the
            // slide.
            introPage.setSlideVisible(!introPage.shown, true);
            View dotView = introPage.dotView;
            // 0 is View.VISIBLE; a hidden dot is left untouched and no end action runs.
            if (dotView.getVisibility() == 0) {
               // Fades the dot out over 160 ms with no delay, then runs the delayed action with
               // code 2.
               dotView.animate().alpha(0.0F).setStartDelay(0L).setDuration(160L)
                  .withEndAction(new DelayedActionRunnable(introPage, 2)).start();
            }
         }
         case 10 -> FontResultListener.openLink(((NamePage)this.target).activity, "https://app.example/free-privacy.html");
         case 11 -> {
            BottomSheetDialog themedDialog = (BottomSheetDialog)this.target;
            // A click on a dialog that is no longer showing does nothing.
            if (themedDialog.isShowing()) {
               // The theme attribute is read on each touch outside.
               int[] attrs = new int[1];
               int[] closeOnTouchOutsideAttr = new int[]{16843611};
               attrs[0] = closeOnTouchOutsideAttr[0];
               TypedArray typedArray = themedDialog.getContext().obtainStyledAttributes(attrs);
               // Defaults to true when the theme does not set the attribute.
               boolean cancelOnTouchOutside = typedArray.getBoolean(0, true);
               // TypedArray must be recycled after use.
               typedArray.recycle();

               if (cancelOnTouchOutside) {
                  // cancel, not dismiss, so any cancel listener on the dialog also runs.
                  themedDialog.cancel();
               }
            }
         }
         case 12 -> {
            // Completes a downloaded flexible update through the Play app-update manager.
            ((UpdateManager)this.target).getUpdateController().appUpdateManager.completeUpdate();
         }
         case 13 -> {
            // The session host must be a Context to start the activity; the current screen stays
            // open.
            Context context = (Context)((CardSession)this.target).host;
            Intent intent = new Intent(context, BackendSetupActivity.class);
            context.startActivity(intent);
         }
         case 15 -> {
            TrialWelcomeActivity trialWelcomeActivity = (TrialWelcomeActivity)this.target;
            int defaultValue = TrialWelcomeActivity.NONE;
            trialWelcomeActivity.getClass();
            // 603979776 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP: the main screen that
            // opened the welcome is reused, not started again.
            Intent intent = new Intent(trialWelcomeActivity, MainActivity.class).addFlags(603979776);
            trialWelcomeActivity.startActivity(intent);
            // Finishing after the start removes the welcome screen from the back stack.
            trialWelcomeActivity.finish();
         }
         case 16 -> {
            TextInputLayout searchInput = (TextInputLayout)this.target;
            EditText input = searchInput.getEditText();
            // No attached EditText means the click is a no-op and the icon state is not refreshed.
            if (input != null) {
               Editable text = input.getText();
               if (text != null) {
                  // Clears the existing Editable in place rather than setting new text.
                  text.clear();
               }

               searchInput.refreshEndIconDrawableState();
            }
         }
         case 18 -> {
            TextInputLayout passwordToggle = (TextInputLayout)this.target;
            TextView textView = passwordToggle.getEditText();
            if (textView != null) {
               // Read before the transformation changes, since swapping the method can move the
               // cursor.
               int selectionEnd = textView.getSelectionEnd();
               // A password method is swapped for none, showing the text; any other method,
               // including none, is replaced by the password method.
               if (textView != null
                  && textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                  textView.setTransformationMethod(null);
               } else {
                  PasswordTransformationMethod passwordMethod = PasswordTransformationMethod.getInstance();
                  textView.setTransformationMethod(passwordMethod);
               }

               // A negative value means no selection, so the cursor is not restored.
               if (selectionEnd >= 0) {
                  ((EditText) textView).setSelection(selectionEnd);
               }

               passwordToggle.refreshEndIconDrawableState();
            }
         }
         case 19 -> {
            Runnable runnable = ((DelayedAction)this.target).action;
            int defaultValue = HelpActivity.DEFAULT_VALUE;
            // Runs the stored action at once on the clicking thread, not posted.
            runnable.run();
         }
         case 20 -> {
            SettingsActivity settingsActivity = (SettingsActivity)this.target;
            int zeroValue = SettingsActivity.zeroValue;
            settingsActivity.finish();
         }
         default -> ((Activity)this.target).finish();
      }
   }
}
