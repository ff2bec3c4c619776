/*
 * Full-screen callback for a rewarded ad that holds its load callback and the shared reward flag.
 * It overrides no events, so it behaves as its base class.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoAdCallback extends com.google.android.gms.ads.FullScreenContentCallback {

  public final VideoAdLoadCallback parentLoader;
  public final AtomicBoolean rewardEarned;

  public VideoAdCallback(VideoAdLoadCallback parentLoader, AtomicBoolean rewardEarned) {
    this.parentLoader = parentLoader;
    this.rewardEarned = rewardEarned;
  }

}
