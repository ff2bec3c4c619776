/*
 * Runs when the system-tuner popup closes. It calls show on MainActivity.interstitialAd only if
 * that object reports ready, then restores the host window's alpha to 1.0. It reaches the fragment
 * through the open listener passed in.
 */
package app.selvilio;

import android.view.WindowManager;
import android.widget.PopupWindow;

import common.ui.DialogHelper;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class TurboPopupDismissListener implements PopupWindow.OnDismissListener {
    public final TurboOpenPopupListener fragment;

    public TurboPopupDismissListener(TurboOpenPopupListener categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onDismiss() {
        // The show call happens before the alpha is restored, on every dismissal, whether from
        // submit or an outside touch.
        if (MainActivity.interstitialAd.isReady()) MainActivity.interstitialAd.show();
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(fragment.fragment);
        lp.alpha = 1.0f;
        DialogHelper.setWindowParams(fragment.fragment, lp);
    }
}
