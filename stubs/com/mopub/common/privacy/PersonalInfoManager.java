// Stand-in for MoPub's consent manager (MoPub SDK is not served): no consent dialog is ever due.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {

    /** Always false: the stand-in serves no consent dialog. */
    public boolean shouldShowConsentDialog() {
        return false;
    }

    /** There is no dialog to load: the listener is told the load failed. */
    public void loadConsentDialog(ConsentDialogListener listener) {
        if (listener != null) {
            listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
        }
    }

    /** Shows nothing; false as no dialog is loaded. */
    public boolean showConsentDialog() {
        return false;
    }

    /** The consent state never changes, so the listener is never called. */
    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
    }
}
