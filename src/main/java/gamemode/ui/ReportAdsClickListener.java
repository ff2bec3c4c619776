/*
 * Click listener bound to an Activity, with the action chosen by kind. Kinds 0 and 1 open the
 * reports section, and kind 4 runs a purchase check with the activity's recreate as its completion
 * step. Kinds 2, 3 and every kind above 4 open the ads section.
 */
package gamemode.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.ads.BillingCallback;
import app.ads.BillingHelper;
import app.ads.PurchaseCallback;
import app.ads.SectionNavigator;
import android.app.Activity;
import com.android.billingclient.api.Purchase;

import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

public final class ReportAdsClickListener implements View.OnClickListener {

    public final int kind;
    public final Activity context;

    public ReportAdsClickListener(Activity contextLike, int i) {
        this.kind = i;
        this.context = contextLike;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SectionNavigator.openSection(this.context, "reports");
                return;
            case 1:
                int i3 = ReportListActivity.NO_FLAGS;
                SectionNavigator.openSection(this.context, "reports");
                return;
            case 2:
                SectionNavigator.openSection(this.context, "ads");
                return;
            case 3:
                SectionNavigator.openSection(this.context, "ads");
                return;
            case 4:
                Activity contextLike = this.context;
                // Recreate is passed as the completion step, so the screen is rebuilt when
                // purchase handling calls it.
                Runnable completionCallback = contextLike::recreate;
                Handler handler = BillingHelper.mainHandler;
                Context applicationContext = contextLike.getApplicationContext();
                PurchaseCallback purchaseCallback = new PurchaseCallback(contextLike, applicationContext, completionCallback);
                Purchase purchase = BillingHelper.lastPurchase;
                // Reuse the cached purchase, otherwise connect to billing first
                if (purchase != null) {
                    purchaseCallback.accept(purchase);
                    return;
                } else {
                    // BillingCallback with kind 1 wraps the same purchase callback, so both paths
                    // end in purchaseCallback.
                    BillingHelper.connectBilling(applicationContext, new BillingCallback(purchaseCallback, 1));
                    return;
                }
            default:
                SectionNavigator.openSection(this.context, "ads");
                return;
        }
    }
}
