// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads.initialization;

/** Stand-in adapter status. */
public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
