/*
 * Handles taps on the main screen's speed dial items by switching on the item id. The apply item
 * shows or loads an ad, checks storage permission, prepares and applies settings to the chosen
 * app. The FAQ and help items post a fragment swap to the activity's handler, close the dial and
 * retitle the screen. The save item opens this app's store listing and passes an upgrade message
 * to showToast.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mopub.mobileads.MoPubRewardedVideos;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class SpeedDialClickHandler implements SpeedDialView.OnActionSelectedListener
{
    public final MainActivity activity;

    public SpeedDialClickHandler(MainActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public boolean onActionSelected(SpeedDialActionItem speedDialActionItem)
    {
        Activity activity2;
        String msg;
        int iconRes;
        switch (speedDialActionItem.getId()) {
         case R.id.fab_apply:
            MainActivity mainActivity;
            // A rewarded video is preferred when one is available for the ad unit id in string
            // a10. Otherwise a ready interstitial is shown, or one is loaded for a later tap. This
            // runs before the permission check, so a tap that ends in a permission request still
            // reaches the ad step.
            if (MoPubRewardedVideos.hasRewardedVideo(this.activity.getString(R.string.a10))) {
                MoPubRewardedVideos.showRewardedVideo(this.activity.getString(R.string.a10));
            } else if (MainActivity.interstitialAd.isReady()) {
                MainActivity.interstitialAd.show();
            } else {
                MainActivity.interstitialAd.load();
            }
            // 0 is PackageManager.PERMISSION_GRANTED. Without write access the request is handed
            // to the activity and nothing is applied on this tap.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                MainActivity.requestStoragePermission(this.activity);
                return true;
            }
            this.activity.prepareApply();
            // prepareApply has already run. An empty target package means no app was chosen, so
            // the no_app string goes to showToast instead of applying.
            if (this.activity.prefs.getTargetPkg().isEmpty()) {
                activity2 = this.activity;
                msg = activity2.getString(R.string.no_app);
                iconRes = R.drawable.ic_clear_black_24dp;
                b.v.O.showToast(activity2, msg, iconRes);
                return true;
            }
            mainActivity = this.activity;
            mainActivity.applyToTargetApp();
            return true;
        case R.id.fab_faq:
            Boolean.valueOf(false);
            // The swap is posted to the activity's handler instead of running inside this
            // callback. The runnable is kept in pendingRunnable on the activity.
            this.activity.pendingRunnable = new ShowFirstFragmentRunnable(this);
            if (this.activity.pendingRunnable != null)
                this.activity.handler.post(this.activity.pendingRunnable);
            MainActivity.getSpeedDial(this.activity).close();
            this.activity.titleIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.activity, R.drawable.baseline_help_outline_black_24));
            this.activity.titleText.setText("FAQs");
            MainActivity.fragmentShown = true;
            return true;
        case R.id.fab_help:
            Boolean.valueOf(false);
            // Same steps as the FAQ item, with HelpFragment and the main_help title.
            this.activity.pendingRunnable = new ShowSecondFragmentRunnable(this);
            if (this.activity.pendingRunnable != null)
                this.activity.handler.post(this.activity.pendingRunnable);
            MainActivity.getSpeedDial(this.activity).close();
            this.activity.titleIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.activity, R.drawable.outline_wb_incandescent_black_24));
            this.activity.titleText.setText(this.activity.getString(R.string.main_help));
            MainActivity.fragmentShown = true;
            return true;
        case R.id.fab_save:
                try {
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No app can open the store listing; the message is still shown.
                }
                activity2 = this.activity;
                msg = activity2.getString(R.string.upgrade_message);
                iconRes = R.drawable.outline_thumb_up_white_24;
                b.v.O.showToast(activity2, msg, iconRes);
                return true;

        // Unknown ids are also reported as handled.
        default:
                return true;
    }

    }
}
