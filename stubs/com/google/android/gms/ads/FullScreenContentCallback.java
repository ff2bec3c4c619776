// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads;

/** Stand-in full-screen content callback. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
