// Stand-in for Google User Messaging Platform (consent SDK), which is not served here: consent info cannot be fetched, no form is shown; the status is the one stored on the device.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in entry point: consent info never updates (no service). The status is the one the real SDK
 * stored on the device ("consent_status" in its preferences file), UNKNOWN on a fresh install, so
 * ads can be requested only after a consent stored earlier.
 */
public final class UserMessagingPlatform {
    private static ConsentInformation info;
    private static Context appContext;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        appContext = context.getApplicationContext();
        if (info == null) {
            info = new ConsentInformation() {
                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                        OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                    post(() -> onFailure.onConsentInfoUpdateFailure(
                            new FormError(FormError.ErrorCode.INTERNET_ERROR, "Consent service not reachable.")));
                }

                @Override
                public boolean canRequestAds() {
                    int status = getConsentStatus();
                    return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
                }

                @Override
                public int getConsentStatus() {
                    return appContext.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", 0)
                            .getInt("consent_status", ConsentStatus.UNKNOWN);
                }

                @Override
                public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
                    return PrivacyOptionsRequirementStatus.UNKNOWN;
                }

                @Override
                public boolean isConsentFormAvailable() {
                    return false;
                }

                @Override
                public void reset() {
                    appContext.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", 0).edit().clear().apply();
                }
            };
        }
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> listener.onConsentFormDismissed(
                new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.")));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> listener.onConsentFormDismissed(
                new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not available.")));
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        post(() -> onFailure.onConsentFormLoadFailure(
                new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.")));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
