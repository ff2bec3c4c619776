// Stand-in for Google User Messaging Platform (consent SDK), which is not served here: consent info cannot be fetched, no form is shown.
package com.google.android.ump;

import android.app.Activity;

/** Stand-in consent form. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
