// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads.rewarded;

/** Stand-in reward. */
public interface RewardItem {
    int getAmount();

    String getType();
}
