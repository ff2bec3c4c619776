package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.premium.AdHelper;
import app.util4.FontResultListener;
import inc.trilokia.gfxtool.R;

/** Consent refresh, one-time ads SDK start and the cached native ads of the home, extensions and library screens. */
public final class NativeAdLoader {
    public static final String NATIVE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /** A cached native ad is shown again for at most one hour. */
    public static final long AD_TTL_MS = 3600000L;

    /** Loaded native ads by screen key. */
    public static final HashMap adCache = new HashMap();
    /** The app-open ad is considered once per process. */
    public static boolean appOpenChecked;
    public static final AtomicBoolean initStarted = new AtomicBoolean();
    public static final AtomicBoolean loading = new AtomicBoolean();

    private NativeAdLoader() {
    }

    /** Ads are requested only for the free tier and only when consent allows it. */
    public static boolean canRequestAds(Context context) {
        return !AdHelper.isAdFree() && FontResultListener.isLaunchAllowed()
                && UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    /** Starts the ads SDK once, when consent allows ads. */
    public static void initAdsOnce(Activity activity, ConsentInformation consentInformation) {
        if (consentInformation.canRequestAds() && initStarted.compareAndSet(false, true)) {
            MobileAds.initialize(activity.getApplicationContext(), new InitListener());
        }
    }

    /** Updates the consent info (and shows the form when required); ads start afterwards either way. */
    public static void refreshConsentStatus(Activity activity) {
        if (AdHelper.isAdFree()) {
            return;
        }
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        ConsentLoader loader = new ConsentLoader(activity, info);
        info.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), loader, loader);
    }

    /** Shows the cached ad for key in the slot, or loads one; the slot stays hidden while there is none. */
    public static void loadNativeAd(Activity activity, LifecycleOwner owner, View slot, boolean large, String key) {
        if (!(slot instanceof FrameLayout)) {
            return;
        }
        FrameLayout container = (FrameLayout) slot;
        if (!canRequestAds(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        TimestampedAd cached = (TimestampedAd) adCache.get(key);
        if (cached != null && System.currentTimeMillis() - cached.loadTime < AD_TTL_MS) {
            container.removeAllViews();
            populateAdView(container, inflater.inflate(R.layout.native_ad_card, container, false), cached.ad);
            return;
        }
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forNativeAd(new NativeAdCallback(key, owner, container, inflater, R.layout.native_ad_card))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading.set(false);
                        if (adCache.get(key) == null) {
                            container.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        loading.set(false);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** Binds the ad's assets into the inflated ad view and puts it in the container. */
    public static void populateAdView(FrameLayout container, View adView, NativeAd nativeAd) {
        NativeAdView view = (NativeAdView) adView;
        TextView headline = view.findViewById(R.id.ad_headline);
        TextView body = view.findViewById(R.id.ad_body);
        Button callToAction = view.findViewById(R.id.ad_call_to_action);
        ImageView icon = view.findViewById(R.id.ad_app_icon);
        headline.setText(nativeAd.getHeadline());
        view.setHeadlineView(headline);
        body.setText(nativeAd.getBody());
        body.setVisibility(nativeAd.getBody() == null ? View.GONE : View.VISIBLE);
        view.setBodyView(body);
        callToAction.setText(nativeAd.getCallToAction());
        callToAction.setVisibility(nativeAd.getCallToAction() == null ? View.GONE : View.VISIBLE);
        view.setCallToActionView(callToAction);
        if (nativeAd.getIcon() != null) {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
        } else {
            icon.setVisibility(View.GONE);
        }
        view.setIconView(icon);
        view.setNativeAd(nativeAd);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }
}
