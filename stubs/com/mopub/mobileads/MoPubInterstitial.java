// Stand-in for MoPub's interstitial ad (MoPub SDK is not served): it never loads, so it never shows.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    /** Requests nothing: the stand-in has no fill. */
    public void load() {
    }

    /** Always false. */
    public boolean isReady() {
        return false;
    }

    /** Shows nothing; false as no ad is loaded. */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
