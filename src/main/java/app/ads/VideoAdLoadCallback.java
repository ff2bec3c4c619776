/*
 * Handles a rewarded video load. A failure logs and runs the no-ad action. A loaded ad is shown on
 * the activity unless the activity is finishing or destroyed. Before the ad is shown, a
 * VideoAdCallback is attached that shares a fresh reward flag, the earned-reward listener sets
 * that flag to true, and the ad-ready action runs.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.carousel.TaskRunner;
import app.render.text.DispatchTask;
import app.badge.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoAdLoadCallback extends RewardedAdLoadCallback {

  public final BaseActivity activity;
  public final DispatchTask onNoAd;
  public final TaskRunner onAdReady;
  public final DispatchTask onDismiss;

  public VideoAdLoadCallback(BaseActivity activity, DispatchTask onNoAd,
      TaskRunner onAdReady, DispatchTask onDismiss) {
    this.activity = activity;
    this.onNoAd = onNoAd;
    this.onAdReady = onAdReady;
    this.onDismiss = onDismiss;
  }

  @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
    Log.w("Ads", "No video: " + loadAdError.getMessage());
    // A failed load goes straight to the no-ad action.
    onNoAd.run();
  }

  @Override public void onAdLoaded(RewardedAd ad) {
    RewardedAd rewardedAd = ad;
    // When the activity is gone, neither onNoAd nor onAdReady runs.
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    // A new flag for each load keeps rewards from separate ads apart.
    AtomicBoolean rewardEarned = new AtomicBoolean();
    rewardedAd.setFullScreenContentCallback(new VideoAdCallback(this, rewardEarned));
    onAdReady.run();
    rewardedAd.show(activity, reward -> rewardEarned.set(true));
  }
}
