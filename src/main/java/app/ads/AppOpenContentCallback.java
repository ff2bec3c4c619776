package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Full-screen callback of the splash app-open ad: records when it was shown and continues the start once it closes. */
public final class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenAdLoadCallback loader;

    public AppOpenContentCallback(AppOpenAdLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loader.prefs.edit().putLong("app_open_shown", System.currentTimeMillis()).apply();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loader.timeoutRunnable.run();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loader.timeoutRunnable.run();
    }
}
