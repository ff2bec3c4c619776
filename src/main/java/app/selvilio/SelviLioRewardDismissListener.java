/*
 * Runs when the RamSdFixFragment popup closes. It shows at most one ad, then restores the activity
 * window to full opacity.
 */
package app.selvilio;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mopub.mobileads.MoPubRewardedVideos;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class SelviLioRewardDismissListener implements PopupWindow.OnDismissListener {
    public final SelviLioRewardOpenListener owner;

    public SelviLioRewardDismissListener(SelviLioRewardOpenListener optionFragment) {
        this.owner = optionFragment;
    }

    @Override
    public void onDismiss() {

        // A rewarded video available for the string resource a8 takes priority; the interstitial
        // is shown only when there is none and the interstitial reports ready.
        if (MoPubRewardedVideos.hasRewardedVideo(owner.fragment.getString(R.string.a8))) {
            MoPubRewardedVideos.showRewardedVideo(owner.fragment.getString(R.string.a8));
        }
        else
        {
            if(MainActivity.selviLioInterstitial.isReady())
            {
                MainActivity.selviLioInterstitial.show();
            }
        }

        WindowManager.LayoutParams lp = owner.fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        owner.fragment.getActivity().getWindow().setAttributes(lp);
    }
}
