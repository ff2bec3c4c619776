/*
 * Stores a loaded native ad, with its load time, under its key in NativeAdLoader's shared cache
 * and destroys the ad it displaces. While the owner's lifecycle is at least CREATED, it replaces
 * the container's views with a freshly inflated layout that NativeAdLoader.populateAdView fills.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** Cache the loaded ad then swap it into the owning container. */
public final class NativeAdCallback implements NativeAd.OnNativeAdLoadedListener {

  public final String adKey;
  public final LifecycleOwner lifecycleOwner;
  public final FrameLayout container;
  public final LayoutInflater inflater;
  public final int layoutResId;

  public NativeAdCallback(String adKey, LifecycleOwner lifecycleOwner,
      FrameLayout container, LayoutInflater inflater, int layoutResId) {
    this.adKey = adKey;
    this.lifecycleOwner = lifecycleOwner;
    this.container = container;
    this.inflater = inflater;
    this.layoutResId = layoutResId;
  }

  @Override public void onNativeAdLoaded(NativeAd nativeAd) {
    TimestampedAd replaced =
        (TimestampedAd) NativeAdLoader.adCache.put(adKey, new TimestampedAd(nativeAd));
    // Putting the same ad object again must not destroy the ad that was just cached.
    if (replaced != null && replaced.ad != nativeAd) {
      replaced.ad.destroy();
    }

    // After the owner is destroyed the ad stays cached, but the container is left untouched.
    if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
      container.removeAllViews();
      View adView = inflater.inflate(layoutResId, container, false);
      NativeAdLoader.populateAdView(container, adView, nativeAd);
    }
  }
}
