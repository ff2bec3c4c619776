// Stand-in for MoPub's consent change callback (MoPub SDK is not served).
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus, boolean canCollectPersonalInformation);
}
