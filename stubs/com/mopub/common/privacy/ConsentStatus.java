// Stand-in for MoPub's consent states (MoPub SDK is not served).
package com.mopub.common.privacy;

public enum ConsentStatus {
    EXPLICIT_YES,
    EXPLICIT_NO,
    UNKNOWN
}
