/*
 * Receives the outcome of a consent information update. A failure logs and initializes ads
 * directly. A success hands off to the consent form, whose ConsentFormListener performs the same
 * initialization on dismiss, so both paths end in NativeAdLoader.initAdsOnce.
 */
package app.ads;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;
import android.util.Log;





public final class ConsentLoader implements ConsentInformation.OnConsentInfoUpdateFailureListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {
  public final Activity activity;
  public final ConsentInformation consentInformation;

  public ConsentLoader(Activity activity, ConsentInformation consentInformation) {
    this.activity = activity;
    this.consentInformation = consentInformation;
  }

  @Override public void onConsentInfoUpdateFailure(FormError status) {
    Log.w("Ads", "Consent info: " + status.getMessage());
    // A failed update does not stop ads from being initialized.
    NativeAdLoader.initAdsOnce(activity, consentInformation);
  }

  @Override public void onConsentInfoUpdateSuccess() {
    // The listener carries the activity and consent information so it can initialize ads after the
    // form closes.
    ConsentFormListener callback = new ConsentFormListener(activity, consentInformation);
    // Shows the form only when consent is required; otherwise the callback gets null (no error).
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback);
  }
}
