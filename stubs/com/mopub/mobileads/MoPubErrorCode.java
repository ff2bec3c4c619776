// Stand-in for MoPub's error codes (MoPub SDK is not served).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
