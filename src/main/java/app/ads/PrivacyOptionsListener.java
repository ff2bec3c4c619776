package app.ads;

import consent.ConsentRequest;

import android.util.Log;

import listeners.ConsentFormDismissedListener;

/** Privacy options form callback — logs errors only. */
public final class PrivacyOptionsListener implements ConsentFormDismissedListener {

  /**
   * Null means no error. This callback only logs and starts no ad initialisation.
   */
  @Override public void onResult(ConsentRequest loadAndShowError) {
    if (loadAndShowError != null) {
      Log.w("Ads", "Privacy options: " + loadAndShowError.message);
    }
  }
}
