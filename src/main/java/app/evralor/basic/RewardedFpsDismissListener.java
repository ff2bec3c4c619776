/*
 * Runs when the FPS popup closes, by submit or by an outside touch. It shows a rewarded video for
 * the R.string.a9 id if one is available, otherwise fpsInterstitial if it is ready. It then
 * returns the host window to full opacity.
 */
package app.evralor.basic;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mopub.mobileads.MoPubRewardedVideos;

import common.ui.DialogHelper;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class RewardedFpsDismissListener implements PopupWindow.OnDismissListener{
    public final FpsPopupOpenListener owner;

    public RewardedFpsDismissListener(FpsPopupOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // The rewarded video wins when both ads are available; fpsInterstitial is tried only when
        // no video is available.
        if (MoPubRewardedVideos.hasRewardedVideo(owner.fragment.getString(R.string.a9))) {
            MoPubRewardedVideos.showRewardedVideo(owner.fragment.getString(R.string.a9));
        }else
        if(MainActivity.fpsInterstitial.isReady()){
            MainActivity.fpsInterstitial.show();
        }
        // Runs whether or not an ad was shown, reversing the 0.9 alpha set on open.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner.fragment);
        lp.alpha = 1f;
        DialogHelper.setWindowParams(owner.fragment,lp);
    }
}
