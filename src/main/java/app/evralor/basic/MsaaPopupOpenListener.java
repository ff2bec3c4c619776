/*
 * Opens the MSAA popup when its selector is clicked. The picker is preset to the stored choice, a
 * new PopupWindow wraps the shared popup view and is shown at the bottom, and the host window is
 * dimmed. RewardedMsaaDismissListener is attached so that closing the popup shows an ad and undoes
 * the dimming.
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

public class MsaaPopupOpenListener implements View.OnClickListener {
    public final BasicMsaaFragment owner;

    public MsaaPopupOpenListener(BasicMsaaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Loads msaaInterstitial only when it is not ready; the dismiss listener falls back to
        // this ad.
        if(!MainActivity.msaaInterstitial.isReady()) MainActivity.msaaInterstitial.load();
        // Shifts the zero-based stored index into the picker's 1 to 3 range, so a stored 1 selects
        // value 2.
        BasicMsaaFragment.getNumberPicker(owner).setValue(owner.prefs.getBasicEvraLor5()+1);
        // Each click replaces the stored PopupWindow, which MsaaSubmitListener later dismisses.
        BasicMsaaFragment.setPopupWindow(owner, new PopupWindow(BasicMsaaFragment.getPopupView(owner), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BasicMsaaFragment.getPopupWindow(owner).setFocusable(true);
        BasicMsaaFragment.getPopupWindow(owner).setAnimationStyle(R.style.AnimBottom);
        // Combined with the transparent background below, lets an outside touch close the popup
        // and run the dismiss listener.
        BasicMsaaFragment.getPopupWindow(owner).setOutsideTouchable(true);
        BasicMsaaFragment.getPopupWindow(owner).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BasicMsaaFragment.getPopupWindow(owner).showAtLocation(BasicMsaaFragment.getPopupView(owner), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Window alpha drops to 0.9 while the popup shows and is restored to 1 on dismiss.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner);
        lp.alpha = 0.9f;
        DialogHelper.setWindowParams(owner,lp);

        BasicMsaaFragment.getPopupWindow(owner).setOnDismissListener(new RewardedMsaaDismissListener(this));
    }
}
