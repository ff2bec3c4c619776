package app.badge;

import inc.trilokia.gfxtool.R;

public final class ToggleClickListener implements android.view.View.OnClickListener {
   public final int view;
   public final android.view.View mode;

   public ToggleClickListener(android.view.View mode, int view) {
      this.view = view;
      this.mode = mode;
   }

   /**
    * The open state is taken from the row panel inside mode, not from the clicked view.
    */
   @Override
   public final void onClick(android.view.View root) {
      android.view.View rowsContainer = mode;
      android.view.View arrow = rowsContainer.findViewById(R.id.glt_row_panel);
      boolean open = arrow.getVisibility() != android.view.View.VISIBLE;

      UiStyles.updateExpandState(rowsContainer, open);
   }
}
