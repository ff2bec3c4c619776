// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: loads no ad (no fill).
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Stand-in initialisation status. */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
