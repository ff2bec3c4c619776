/*
 * Receives the outcome of an app-open ad load that races a timeout task posted on the shared
 * handler. Either outcome cancels that pending task so it cannot fire a second time. A failure
 * runs the task at once. A success shows the ad with an AppOpenContentCallback, unless the timeout
 * flag is already set or the activity is going away.
 */
package app.ads;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import inc.trilokia.gfxtool.activity.SplashActivity;

import app.render.text.DispatchTask;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppOpenAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

  public final AtomicBoolean timedOut;
  public final SplashActivity activity;
  public final Handler handler;
  public final DispatchTask timeoutRunnable;
  public final SharedPreferences prefs;

  public AppOpenAdLoadCallback(AtomicBoolean timedOut, SplashActivity activity,
      Handler handler, DispatchTask timeoutRunnable, SharedPreferences prefs) {
    this.timedOut = timedOut;
    this.activity = activity;
    this.handler = handler;
    this.timeoutRunnable = timeoutRunnable;
    this.prefs = prefs;
  }

  @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
    Log.w("Ads", "No app open ad: " + loadAdError.getMessage());
    handler.removeCallbacks(timeoutRunnable);
    // Running the timeout action directly skips the rest of its scheduled delay.
    timeoutRunnable.run();
  }

  @Override public void onAdLoaded(AppOpenAd ad) {
    AppOpenAd appOpenAd = ad;
    // Nothing is cancelled here, so a late ad, or one arriving during finish or destroy, is never
    // shown.
    if (timedOut.get() || activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    handler.removeCallbacks(timeoutRunnable);
    appOpenAd.setFullScreenContentCallback(new AppOpenContentCallback(this));
    appOpenAd.show(activity);
  }
}
