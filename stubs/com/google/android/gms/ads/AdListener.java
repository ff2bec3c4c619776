// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads;

/** Stand-in ad listener. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
