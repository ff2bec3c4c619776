package consent.listeners;

import com.google.android.gms.internal.consent_sdk.l_2;

/**
 * Single-method listener; implementations get the l_2 value handed to onError.
 */
public interface ConsentErrorListener {
    void onError(l_2 formError);
}
