package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** Wraps an ad with the time it was loaded. */
public final class TimestampedAd {

  public final NativeAd ad;
  /**
   * Milliseconds since the epoch, taken when the wrapper is created, which is when
   * NativeAdCallback caches the ad.
   */
  public final long loadTime = System.currentTimeMillis();

  public TimestampedAd(NativeAd ad) {
    this.ad = ad;
  }
}
