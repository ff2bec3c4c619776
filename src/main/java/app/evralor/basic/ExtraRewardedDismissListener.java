/*
 * Runs whenever the resolution popup closes, by submit or by an outside touch. It shows a rewarded
 * video for the R.string.a9 id if one is available, otherwise resolutionInterstitial if it is
 * ready. In every case it then restores full window opacity.
 */
package app.evralor.basic;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mopub.mobileads.MoPubRewardedVideos;

import common.ui.DialogHelper;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ExtraRewardedDismissListener implements PopupWindow.OnDismissListener{
    public final ExtraPopupOpenListener owner;

    public ExtraRewardedDismissListener(ExtraPopupOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // The rewarded video takes priority; the interstitial is tried only when no video is
        // available.
        if (MoPubRewardedVideos.hasRewardedVideo(owner.owner.getString(R.string.a9))) {
            MoPubRewardedVideos.showRewardedVideo(owner.owner.getString(R.string.a9));
        }else
        if(MainActivity.resolutionInterstitial.isReady()){
            MainActivity.resolutionInterstitial.show();
        }
        // Runs whether or not an ad was shown, undoing the 0.9 alpha applied when the popup
        // opened.
        WindowManager.LayoutParams lp = DialogHelper.getWindowParams(owner.owner);
        lp.alpha = 1f;
        DialogHelper.setWindowParams(owner.owner,lp);
    }
}
