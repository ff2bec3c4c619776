// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in rewarded load callback. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
