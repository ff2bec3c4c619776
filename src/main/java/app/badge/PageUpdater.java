/*
 * Redraws one walkthrough page from the list and the shared index: title, body, button label and a
 * row of indicator dots, then announces the title to accessibility services. Callers change
 * index[0] first and then call run, as the click listeners do; the index must lie inside the list.
 */
package app.badge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import inc.trilokia.gfxtool.R;

// Refreshes the on-screen page display.
public final class PageUpdater implements Runnable {

   public final ArrayList pages;
   public final int[] index;
   public final TextView titleView;
   public final TextView bodyView;
   public final Button nextButton;
   public final LinearLayout dotContainer;
   public final Context context;

   public PageUpdater(ArrayList pages, int[] index, TextView titleView, TextView bodyView,
               Button nextButton, LinearLayout dotContainer, Context context) {
      this.pages = pages;
      this.index = index;
      this.titleView = titleView;
      this.bodyView = bodyView;
      this.nextButton = nextButton;
      this.dotContainer = dotContainer;
      this.context = context;
   }

   @Override
   public final void run() {
      // The list is raw, so any element that is not a PageItem fails here with ClassCastException,
      // as does an out-of-range index.
      PageItem item = (PageItem) pages.get(index[0]);
      titleView.setText(item.title);
      bodyView.setText(item.message);
      // The last page's button shows the after-action label; every earlier page shows the next
      // label.
      nextButton.setText(index[0] == pages.size() - 1 ? R.string.risk_action_after : R.string.common_next);

      // Dots are rebuilt from scratch on each run, so their number always matches the current list
      // size.
      dotContainer.removeAllViews();
      Resources res = context.getResources();
      // dot colours from theme attributes
      int activeColor = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845);
      int inactiveColor = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968844);
      // Converted from dp to whole pixels, e.g. at density 2 the dots are 12 px wide with 10 px
      // gaps.
      int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, res.getDisplayMetrics()));
      int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics()));

      for (int i = 0; i < pages.size(); i++) {
         View dot = new View(context);
         GradientDrawable circle = new GradientDrawable();
         circle.setShape(GradientDrawable.OVAL);
         // Only the current page's dot takes the active colour.
         circle.setColor(i == index[0] ? activeColor : inactiveColor);
         dot.setBackground(circle);
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
         lp.setMarginEnd(gap);
         dotContainer.addView(dot, lp);
      }
      // Announce the new page to screen readers.
      titleView.announceForAccessibility(item.title);
   }
}
