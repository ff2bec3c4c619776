/*
 * Click handler with two behaviours chosen by which constructor built it; the four Object fields
 * hold different objects per mode and are cast back in onClick. Mode 0 restarts a paged
 * walkthrough: it resets the shared page index, redraws through PageUpdater, hides the title view
 * and shows the pager. Mode 1 toggles an expandable section of ReportActivity, rotating an image
 * view and, when opening, moving the chart cursor to the selected sample.
 */
package app.badge;

import android.widget.ImageView;
import android.widget.TextView;

import app.session.CurrentSample;
import inc.trilokia.cyvolio.gamemode.report.ReportActivity;

public final class ExpandClickListener implements android.view.View.OnClickListener {

   /**
    * Only 0 and 1 are handled; with any other value a click does nothing.
    */
   public final int mode;
   public final android.view.View target;
   public final Object visualView;
   public final Object completionCallback;
   public final Object onClickListener;

   /**
    * Mode 1 layout: visualView holds the activity, completionCallback the image view and
    * onClickListener the selected sample.
    */
   public ExpandClickListener(ReportActivity activity, android.view.View targetView,
                               ImageView visualView, CurrentSample chartSelection) {
      this.mode = 1;
      this.visualView = activity;
      this.target = targetView;
      this.completionCallback = visualView;
      this.onClickListener = chartSelection;
   }

   /**
    * Mode 0 layout: visualView holds the shared page index array, completionCallback the updater
    * and onClickListener the title view.
    */
   public ExpandClickListener(int[] index, PageUpdater pageUpdater,
                               TextView titleView, android.view.View root) {
      this.mode = 0;
      this.visualView = index;
      this.completionCallback = pageUpdater;
      this.onClickListener = titleView;
      this.target = root;
   }

   @Override
   public final void onClick(android.view.View v) {
      switch (mode) {
         case 0: {
            int[] pager = (int[]) visualView;
            PageUpdater pageUpdater = (PageUpdater) completionCallback;
            android.view.View titleView = (android.view.View) onClickListener;
            android.view.View viewPager = target;
            // Writing through the one-element array lets every holder of the same array, such as
            // the updater, see page 0 before it redraws.
            pager[0] = 0;
            pageUpdater.run();
            titleView.setVisibility(android.view.View.GONE);
            viewPager.setVisibility(android.view.View.VISIBLE);
            break;
         }
         case 1: {
            ReportActivity activity = (ReportActivity) visualView;
            ImageView visualView = (ImageView) completionCallback;
            CurrentSample chartSelection = (CurrentSample) onClickListener;
            // The open state comes from the target's visibility, so clicks alternate; INVISIBLE
            // counts as collapsed and leads to expanding.
            final boolean isAlreadyExpanded = target.getVisibility() == android.view.View.VISIBLE;
            final boolean shouldExpand = !isAlreadyExpanded;

            AnimationHelper.animateLayoutChange(activity.contentContainer);
            target.setVisibility(shouldExpand ? android.view.View.VISIBLE : android.view.View.GONE);
            // The image turns to 180 degrees when opening and back to 0 when closing, over 300 ms.
            visualView.animate()
                  .rotation(shouldExpand ? 180f : 0f).setDuration(300)
                  .setInterpolator(AnimationHelper.exitInterpolator).start();
            if (shouldExpand && activity.repository != null) {
               // A negative cursor position is first placed at 0 without animation so the animated
               // move to the selected sample starts from a valid position.
               if (activity.repository.cursorPosition < 0) {
                  activity.repository.animateCursorTo(0, false);
               }
               activity.repository.animateCursorTo(
                     chartSelection.value, true);
            }
            break;
         }
      }
   }
}
