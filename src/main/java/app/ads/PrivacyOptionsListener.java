/*
 * Dismiss callback for the privacy options form; a null error means it closed normally and nothing
 * happens.
 */
package app.ads;

import com.google.android.ump.FormError;

import android.util.Log;

import com.google.android.ump.ConsentForm;

/** Privacy options form callback — logs errors only. */
public final class PrivacyOptionsListener implements ConsentForm.OnConsentFormDismissedListener {

  @Override public void onConsentFormDismissed(FormError loadAndShowError) {
    if (loadAndShowError != null) {
      Log.w("Ads", "Privacy options: " + loadAndShowError.getMessage());
    }
  }
}
