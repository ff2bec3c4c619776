/*
 * Restores full window alpha when the graphics-style popup closes, undoing the 0.9 set when it
 * opened. It reaches the fragment through the owning open listener.
 */
package app.evralor.options;

import android.view.WindowManager;
import android.widget.PopupWindow;

import common.ui.DialogHelper;

public class IntermediatePopupDismissListener implements PopupWindow.OnDismissListener {
    public final IntermediateOpenPopupListener owner;

    public IntermediatePopupDismissListener(IntermediateOpenPopupListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner.fragment);
        lp.alpha = 1.0f;
        DialogHelper.setWindowParams(owner.fragment, lp);
    }
}
