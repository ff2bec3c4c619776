/*
 * Opens the picker popup of a RamSdFixFragment and preselects it from the SelviLio2 preference. It
 * preloads an interstitial when none is ready, then builds and shows a new bottom-aligned
 * PopupWindow around the fragment's popup view. It dims the activity window and attaches
 * SelviLioRewardDismissListener, so closing the popup can show an ad and restore the window.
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

public class SelviLioRewardOpenListener implements View.OnClickListener {

    public final RamSdFixFragment fragment;

    public SelviLioRewardOpenListener(RamSdFixFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {

        if(!MainActivity.ramFixInterstitial.isReady()){
            MainActivity.ramFixInterstitial.load();
        }
        // Adds one because picker values start at 1 while the stored index starts at 0; a stored 0
        // selects value 1.
        fragment.picker.setValue(fragment.settings.getSelviLio2()+1);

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


        fragment.popupWindow.setOnDismissListener(new SelviLioRewardDismissListener(this));
    }
}
