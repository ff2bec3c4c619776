/*
 * Runs when the graphics popup closes, by submit or by an outside touch. It shows
 * graphicsInterstitial if it is ready, then sets the host window's alpha back to 1.
 */
package app.evralor.basic;

import android.view.WindowManager;
import android.widget.PopupWindow;

import common.ui.DialogHelper;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class InterstitialDismissListener implements PopupWindow.OnDismissListener{
    public final GraphicsPopupOpenListener owner;

    public InterstitialDismissListener(GraphicsPopupOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // No rewarded video is tried here; if the interstitial is not ready, nothing is shown.
        if(MainActivity.graphicsInterstitial.isReady()){
            MainActivity.graphicsInterstitial.show();
        }
        // Runs whether or not the ad was shown, undoing the 0.9 dimming set when the popup opened.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner.owner);
        lp.alpha = 1f;
        DialogHelper.setWindowParams(owner.owner,lp);
    }
}
