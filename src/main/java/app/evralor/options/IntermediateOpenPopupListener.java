/*
 * Opens the graphics-style popup when its row is tapped. It moves the picker to the stored choice
 * and builds a new PopupWindow around the fragment's shared popup view. It then shows the window
 * and dims the host window. An IntermediatePopupDismissListener is attached to undo the dimming
 * when the popup closes.
 */
package app.evralor.options;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import common.ui.DialogHelper;

import inc.trilokia.gfxtool.free.R;

public class IntermediateOpenPopupListener implements View.OnClickListener {

    public final GraphicsStyleFragment fragment;

    public IntermediateOpenPopupListener(GraphicsStyleFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View v) {
        // Stored index 0 maps to picker position 1.
        GraphicsStyleFragment.getPicker(fragment).setValue(fragment.settings.getIntermediateEvraLor1() + 1);
        // A new window is created on every tap and replaces the one held by the fragment; the
        // apply listener dismisses whichever window is stored there.
        GraphicsStyleFragment.setPopupWindow(fragment, new PopupWindow(GraphicsStyleFragment.getPopupView(fragment), -1, -2));
        // A focusable popup receives touch and key input while it is open.
        GraphicsStyleFragment.getPopupWindow(fragment).setFocusable(true);
        GraphicsStyleFragment.getPopupWindow(fragment).setAnimationStyle(R.style.AnimBottom);
        GraphicsStyleFragment.getPopupWindow(fragment).setOutsideTouchable(true);
        GraphicsStyleFragment.getPopupWindow(fragment).setBackgroundDrawable(new ColorDrawable(0));
        GraphicsStyleFragment.getPopupWindow(fragment).showAtLocation(GraphicsStyleFragment.getPopupView(fragment), 81, 0, 0);
        // Alpha 0.9 fades the host window while the popup is shown; this must be paired with the
        // reset in the dismiss listener.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(fragment);
        lp.alpha = 0.9f;
        DialogHelper.setWindowParams(fragment, lp);
        // The listener is attached to the window just created, so each popup restores alpha on its
        // own dismissal.
        GraphicsStyleFragment.getPopupWindow(fragment).setOnDismissListener(new IntermediatePopupDismissListener(this));
    }
}
