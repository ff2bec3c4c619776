// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads;

/** Stand-in load error; the stand-in answers every request with no fill. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
