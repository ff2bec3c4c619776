/*
 * Opens the SelviLio picker popup. It requests an interstitial load when none is ready, preselects
 * the saved choice and shows a new PopupWindow at the bottom of the screen. It also dims the
 * activity window to 0.9 alpha and registers SelviLioDismissListener to restore it.
 */
package app.selvilio;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class SelviLioOpenListener implements View.OnClickListener {

    public final SelviLioFragment fragment;

    public SelviLioOpenListener(SelviLioFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {
        // Loading is requested only when isReady() reports false, so a click does not reload an ad
        // that is already available.
        if(!MainActivity.selviLioInterstitial.isReady()) {
            MainActivity.selviLioInterstitial.load();
        }

        // The saved zero-based index plus one gives the picker value; a saved 3 selects value 4,
        // the last of the four entries.
        fragment.picker.setValue(fragment.settings.getSelviLio1()+1);

        fragment.popupWindow = new PopupWindow(fragment.popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.popupWindow.setFocusable(true);
        fragment.popupWindow.setAnimationStyle(R.style.AnimBottom);
        fragment.popupWindow.setOutsideTouchable(true);
        fragment.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fragment.popupWindow.showAtLocation(fragment.popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dim the activity window while the popup is shown.
        WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 0.9f;
        fragment.getActivity().getWindow().setAttributes(lp);

        fragment.popupWindow.setOnDismissListener(new SelviLioDismissListener(this));
    }
}
