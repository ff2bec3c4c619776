/*
 * Logs the names of the adapters in the initialization status under the tag "Ads" once the ads SDK
 * reports that it has finished starting.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Logs the end of the ads SDK start. */
public final class InitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("Ads", "Initialized: " + initializationStatus.getAdapterStatusMap().keySet());
    }
}
