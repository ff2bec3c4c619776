// Stand-in for MoPub's rewarded video API (MoPub SDK is not served): no video ever loads.
package com.mopub.mobileads;

public class MoPubRewardedVideos {

    private MoPubRewardedVideos() {
    }

    /** Always false: the stand-in has no fill. */
    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    /** Requests nothing. */
    public static void loadRewardedVideo(String adUnitId) {
    }

    /** Shows nothing. */
    public static void showRewardedVideo(String adUnitId) {
    }
}
