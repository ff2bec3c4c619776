/*
 * Steps a shared one-element page index forward and redraws through PageUpdater; on the last page
 * it instead hides view and shows textView, leaving the index unchanged.
 */
package app.badge;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// Advances to the next page, or swaps the views after the last one.
public final class NextPageClickListener implements View.OnClickListener {

   public final int[] index;
   public final ArrayList pages;
   public final View view;
   public final TextView textView;
   public final PageUpdater updater;

   public NextPageClickListener(int[] index, ArrayList pages, View view,
                         TextView textView, PageUpdater updater) {
      this.index = index;
      this.pages = pages;
      this.view = view;
      this.textView = textView;
      this.updater = updater;
   }

   @Override
   public final void onClick(View v) {
      // Using >= also covers an empty list, where size - 1 is -1, so the updater is never asked
      // for an index past the end.
      if (index[0] >= pages.size() - 1) {
         view.setVisibility(View.GONE);
         textView.setVisibility(View.VISIBLE);
         return;
      }
      index[0]++;
      updater.run();
   }
}
