/*
 * Restores the activity window to full opacity when the SelviLio popup is dismissed, reversing the
 * 0.9 alpha set by SelviLioOpenListener; it reaches the window through the owning listener's
 * fragment.
 */
package app.selvilio;

import android.view.WindowManager;
import android.widget.PopupWindow;

public class SelviLioDismissListener implements PopupWindow.OnDismissListener {
    public final SelviLioOpenListener owner;

    public SelviLioDismissListener(SelviLioOpenListener optionFragment) {
        this.owner = optionFragment;
    }

    @Override
    public void onDismiss() {

        WindowManager.LayoutParams lp = owner.fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        owner.fragment.getActivity().getWindow().setAttributes(lp);
    }
}
