/*
 * Runs when the MSAA popup closes, by submit or by an outside touch. It shows a rewarded video for
 * the R.string.a10 id if one is available, otherwise msaaInterstitial if it is ready. Either way
 * it then restores full window opacity.
 */
package app.evralor.basic;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mopub.mobileads.MoPubRewardedVideos;

import common.ui.DialogHelper;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class RewardedMsaaDismissListener implements PopupWindow.OnDismissListener {
    public final MsaaPopupOpenListener owner;

    public RewardedMsaaDismissListener(MsaaPopupOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // The video check uses the R.string.a10 id, where the FPS and resolution popups use
        // R.string.a9.
        if (MoPubRewardedVideos.hasRewardedVideo(owner.owner.getString(R.string.a10))) {
            MoPubRewardedVideos.showRewardedVideo(owner.owner.getString(R.string.a10));
        }else if(MainActivity.msaaInterstitial.isReady()){
            MainActivity.msaaInterstitial.show();
        }
        // Runs after the ad step whatever its outcome, undoing the 0.9 dimming from
        // MsaaPopupOpenListener.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner.owner);
        lp.alpha = 1f;
        DialogHelper.setWindowParams(owner.owner,lp);
    }
}
