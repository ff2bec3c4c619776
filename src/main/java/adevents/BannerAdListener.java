package adevents;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.ShimmerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Banner events of the settings ad row: a loaded banner replaces the shimmer, and with no ad the row hides. */
public final class BannerAdListener extends AdListener {
    public final FrameLayout container;
    public final ShimmerLayout shimmer;
    public final View row;

    public BannerAdListener(FrameLayout container, ShimmerLayout shimmer, View row) {
        this.container = container;
        this.shimmer = shimmer;
        this.row = row;
    }

    @Override
    public void onAdLoaded() {
        container.removeView(shimmer);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        row.setVisibility(View.GONE);
    }
}
