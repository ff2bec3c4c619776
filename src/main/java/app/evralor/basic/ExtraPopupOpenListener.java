/*
 * Handles a click on a BasicResolutionFragment by opening its bottom picker popup. The picker is
 * preset to the stored choice, the fragment's shared popup view is wrapped in a new PopupWindow,
 * and the host window is dimmed. Closing is handed to ExtraRewardedDismissListener, which shows an
 * ad and restores the dimming.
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

public class ExtraPopupOpenListener implements View.OnClickListener {
    public final BasicResolutionFragment owner;

    public ExtraPopupOpenListener(BasicResolutionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Requests a load of graphicsInterstitial only when it is not already ready.
        if(!MainActivity.graphicsInterstitial.isReady()) MainActivity.graphicsInterstitial.load() ;
        // Stored index 0 maps to picker value 1, so the popup opens on the saved entry.
        BasicResolutionFragment.getPicker(owner).setValue(owner.settings.getBasicEvraLor1()+1);
        // A new PopupWindow is built on every click and stored in the fragment, so later submit
        // and dismiss code acts on the newest one.
        BasicResolutionFragment.setPopupWindow(owner, new PopupWindow(BasicResolutionFragment.getPopupView(owner), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BasicResolutionFragment.getPopupWindow(owner).setFocusable(true);
        BasicResolutionFragment.getPopupWindow(owner).setAnimationStyle(R.style.AnimBottom);
        // Together with the background drawable set next, lets a touch outside close the popup,
        // which also runs the dismiss listener.
        BasicResolutionFragment.getPopupWindow(owner).setOutsideTouchable(true);
        BasicResolutionFragment.getPopupWindow(owner).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BasicResolutionFragment.getPopupWindow(owner).showAtLocation(BasicResolutionFragment.getPopupView(owner), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host window to 0.9 alpha while the popup is open; the dismiss listener sets it
        // back to 1.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner);
        lp.alpha = 0.9f;
        DialogHelper.setWindowParams(owner,lp);

        BasicResolutionFragment.getPopupWindow(owner).setOnDismissListener(new ExtraRewardedDismissListener(this));
    }
}
