/*
 * Called when the consent form closes. An error is only logged, and ads are then initialized
 * through NativeAdLoader.initAdsOnce with the same activity and consent information.
 */
package app.ads;

import com.google.android.ump.FormError;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

/** UMP form callback — initializes ads after form dismiss. */
public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {

  public final Activity activity;
  public final ConsentInformation consentInformation;

  public ConsentFormListener(Activity activity, ConsentInformation consentInformation) {
    this.activity = activity;
    this.consentInformation = consentInformation;
  }

  @Override public void onConsentFormDismissed(FormError loadAndShowError) {
    if (loadAndShowError != null) {
      Log.w("Ads", "Consent form: " + loadAndShowError.getMessage());
    }
    // This runs after an error too, so a failed form does not block ad initialization.
    NativeAdLoader.initAdsOnce(activity, consentInformation);
  }
}
