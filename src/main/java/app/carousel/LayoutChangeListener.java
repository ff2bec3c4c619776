/*
 * Reacts to a view's layout changes in one of three ways chosen by kind, casting the shared target
 * to the type that kind expects. Kind 0 posts a TaskRunner that calls requestLayout on a carousel
 * layout manager, but only when the view's bounds really moved. Kind 1 measures every navigation
 * bar label at its cached original size and finds the smallest shrink factor that lets each label
 * fit its item. It then applies that one factor to all labels. Any other kind calls moveIndicator
 * again for the controller's current selection.
 */
package app.carousel;

import app.badge.UiStyles;
import com.google.android.material.navigation.NavigationBarView;
import app.ui.BottomNavController;

import android.text.Layout;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.carousel.CarouselLayoutManager;


public final class LayoutChangeListener implements View.OnLayoutChangeListener {
   /**
    * The value of kind decides the branch in onLayoutChange, and target must have the type that
    * branch casts to, or a ClassCastException results.
    */
   public final int kind;
   public final Object target;

   public LayoutChangeListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      switch(this.kind) {
         case 0: {
            CarouselLayoutManager layoutManager = (CarouselLayoutManager) this.target;
            // Because all four old and new edges are compared, a layout pass that leaves the
            // bounds unchanged posts nothing. This keeps the posted re-layout from scheduling
            // another one by itself.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
               // Posting delays requestLayout until the current layout pass has ended, instead of
               // calling it from inside the callback.
               view.post(new TaskRunner(0, layoutManager));
            }
            break;
         }
         case 1: {
            NavigationBarView navBar = (NavigationBarView) this.target;
            Menu menu = navBar.getMenu();
            float density = navBar.getResources().getDisplayMetrics().density;
            // The scale starts at 1 and is only ever lowered by Math.min, so labels are never
            // enlarged.
            float scale = 1.0F;

            // Find the smallest scale that lets every label fit its item.
            for(int index = 0; index < menu.size(); ++index) {
               MenuItem item = menu.getItem(index);
               View itemView = navBar.findViewById(item.getItemId());
               if (itemView != null) {
                  // Each item keeps 8 dp of horizontal padding, so at density 2.0 a 100px item
                  // leaves 84px. Items with no room left are skipped.
                  float availableWidth = (float)itemView.getWidth() - 8.0F * density;
                  if (availableWidth > 0.0F) {
                     for(TextView label : UiStyles.findTextViews(itemView)) {
                        CharSequence text = label.getText();
                        if (text != null && text.length() != 0) {
                           TextPaint labelPaint = label.getPaint();
                           // This tag caches each label's size from before any scaling, so later
                           // passes measure from that size instead of from an already shrunk one.
                           Object tag = label.getTag(2131362260);
                           float originalSize;
                           if (tag instanceof Float) {
                              originalSize = ((Float)tag).floatValue();
                           } else {
                              originalSize = label.getTextSize();
                              label.setTag(2131362260, Float.valueOf(originalSize));
                           }

                           // The paint is reset to the original size before measuring, because
                           // getDesiredWidth measures with the paint's current text size.
                           labelPaint.setTextSize(originalSize);
                           float desiredWidth = Layout.getDesiredWidth(text, label.getPaint());
                           if (desiredWidth > availableWidth) {
                              // For example, a label that needs 120px in an 84px slot gives 84/120
                              // = 0.7, and the smallest such ratio across all items wins.
                              scale = Math.min(scale, availableWidth / desiredWidth);
                           }
                        }
                     }
                  }
               }
            }

            // Apply the common scale to all labels.
            for(int index = 0; index < menu.size(); ++index) {
               MenuItem item = menu.getItem(index);
               View itemView = navBar.findViewById(item.getItemId());
               if (itemView != null) {
                  for(TextView label : UiStyles.findTextViews(itemView)) {
                     // Labels that had no text in the first pass still get their original size
                     // cached here.
                     Object tag = label.getTag(2131362260);
                     float originalSize;
                     if (tag instanceof Float) {
                        originalSize = ((Float)tag).floatValue();
                     } else {
                        originalSize = label.getTextSize();
                        label.setTag(2131362260, Float.valueOf(originalSize));
                     }

                     float scaledSize = originalSize * scale;
                     // The 0.5px tolerance skips setTextSize, and the relayout it triggers, when
                     // the size barely changes; this matters because the code runs inside a
                     // layout-change callback.
                     if (Math.abs(label.getTextSize() - scaledSize) > 0.5F) {
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel sizes that
                        // getTextSize returns.
                        label.setTextSize(0, scaledSize);
                     } else {
                        // The first pass left the paint at the original size, so here it is set
                        // back to the label's current size.
                        label.getPaint().setTextSize(label.getTextSize());
                     }
                  }
               }
            }
            break;
         }
         default: {
            BottomNavController controller = (BottomNavController) this.target;
            // Calls moveIndicator for the current selectedItem after every layout change, passing
            // false.
            controller.moveIndicator(controller.selectedItem, false);
         }
      }
   }
}
