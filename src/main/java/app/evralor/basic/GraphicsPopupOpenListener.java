/*
 * Opens the graphics popup when its selector is clicked. The picker is preset to the stored
 * choice, a new PopupWindow is built around the shared popup view and shown at the bottom, and the
 * host window is dimmed. InterstitialDismissListener is attached so that closing the popup shows
 * an interstitial and restores full opacity.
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

public class GraphicsPopupOpenListener implements View.OnClickListener {
    public final BasicGraphicsFragment owner;


    public GraphicsPopupOpenListener(BasicGraphicsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Starts a load of fpsInterstitial only when that ad is not ready.
        if(!MainActivity.fpsInterstitial.isReady()) MainActivity.fpsInterstitial.load();
        // Adds 1 to move from the zero-based stored index to the picker's range; a stored 2
        // selects value 3.
        BasicGraphicsFragment.getNumberPicker(owner).setValue(owner.prefs.getBasicEvraLor2()+1);
        // A fresh PopupWindow is built per click and stored on the fragment, where
        // GraphicsSubmitListener finds it to dismiss.
        BasicGraphicsFragment.setPopupWindow(owner, new PopupWindow(BasicGraphicsFragment.getPopupView(owner), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BasicGraphicsFragment.getPopupWindow(owner).setFocusable(true);
        BasicGraphicsFragment.getPopupWindow(owner).setAnimationStyle(R.style.AnimBottom);
        // An outside touch dismisses the popup, relying on the background drawable set next, and
        // triggers the dismiss listener.
        BasicGraphicsFragment.getPopupWindow(owner).setOutsideTouchable(true);
        BasicGraphicsFragment.getPopupWindow(owner).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BasicGraphicsFragment.getPopupWindow(owner).showAtLocation(BasicGraphicsFragment.getPopupView(owner), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host window to 0.9 while the popup is visible; InterstitialDismissListener
        // restores 1.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner);
        lp.alpha = 0.9f;
        DialogHelper.setWindowParams(owner,lp);

        BasicGraphicsFragment.getPopupWindow(owner).setOnDismissListener(new InterstitialDismissListener(this));
    }
}
