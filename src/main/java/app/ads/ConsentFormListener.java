package app.ads;

import consent.ConsentRequest;

import android.app.Activity;
import android.util.Log;

import listeners.ConsentFormDismissedListener;

/** UMP form callback — initializes ads after form dismiss. */
public final class ConsentFormListener implements ConsentFormDismissedListener {

  public final Activity activity;
  public final com.google.android.gms.internal.consent_sdk.Z0_2 consentInformation;

  public ConsentFormListener(Activity activity, com.google.android.gms.internal.consent_sdk.Z0_2 consentInformation) {
    this.activity = activity;
    this.consentInformation = consentInformation;
  }

  /**
   * A null argument means no error, so nothing is logged. Ads are initialised whether or not the
   * form failed.
   */
  @Override public void onResult(ConsentRequest loadAndShowError) {
    if (loadAndShowError != null) {
      Log.w("Ads", "Consent form: " + loadAndShowError.message);
    }
    NativeAdLoader.initAdsOnce(activity, consentInformation);
  }
}
