/*
 * Opens the FPS popup when its selector is clicked. The picker is preset to the stored choice, a
 * new PopupWindow is built around the fragment's shared popup view and shown at the bottom, and
 * the host window is dimmed. RewardedFpsDismissListener is attached so that closing the popup
 * shows an ad and restores the window.
 */
package app.evralor.basic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import common.ui.DialogHelper;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class FpsPopupOpenListener implements View.OnClickListener {
    public final BasicFpsFragment fragment;

    public FpsPopupOpenListener(BasicFpsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Asks preloadedInterstitial to load only when it is not yet ready.
        if(!MainActivity.preloadedInterstitial.isReady()) MainActivity.preloadedInterstitial.load() ;
        // Converts the zero-based stored index to the one-based picker value; a stored 0 selects
        // value 1, the default entry.
        BasicFpsFragment.getNumberPicker(fragment).setValue(fragment.prefs.getBasicEvraLor3()+1);
        // Each click replaces the fragment's popup with a new instance, and FpsSubmitListener
        // later dismisses that instance.
        BasicFpsFragment.setPopupWindow(fragment, new PopupWindow(BasicFpsFragment.getPopupView(fragment), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BasicFpsFragment.getPopupWindow(fragment).setFocusable(true);
        BasicFpsFragment.getPopupWindow(fragment).setAnimationStyle(R.style.AnimBottom);
        // With the transparent background below, an outside touch closes the popup and fires the
        // dismiss listener.
        BasicFpsFragment.getPopupWindow(fragment).setOutsideTouchable(true);
        BasicFpsFragment.getPopupWindow(fragment).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BasicFpsFragment.getPopupWindow(fragment).showAtLocation(BasicFpsFragment.getPopupView(fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Lowers host window alpha to 0.9 while the popup shows; RewardedFpsDismissListener puts
        // it back to 1.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(fragment);
        lp.alpha = 0.9f;
        DialogHelper.setWindowParams(fragment,lp);

        BasicFpsFragment.getPopupWindow(fragment).setOnDismissListener(new RewardedFpsDismissListener(this));
    }
}
