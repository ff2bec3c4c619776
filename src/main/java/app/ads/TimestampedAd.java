package app.ads;

import com.google.android.gms.internal.ads.ke;

/** Wraps an ad with the time it was loaded. */
public final class TimestampedAd {

  public final ke ad;
  /**
   * Milliseconds since the epoch, taken when the wrapper is created, which is when
   * NativeAdCallback caches the ad.
   */
  public final long loadTime = System.currentTimeMillis();

  public TimestampedAd(ke ad) {
    this.ad = ad;
  }
}
