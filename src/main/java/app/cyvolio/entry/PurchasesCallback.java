/*
 * Handles a purchases query result: on an OK response it hands the purchases to BillingHelper,
 * checks for an owned lifetime purchase, and posts that answer to the consumer through
 * BillingHelper's main handler.
 */
package app.cyvolio.entry;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;
import callback.StringConsumer;

import app.ads.BillingHelper;

/** Answer of the "restore purchases" query (kind 3): applies the purchases and tells the consumer whether the supporter purchase is owned. */
public final class PurchasesCallback implements PurchasesResponseListener {
    public final int kind;
    public final Context context;
    public final StringConsumer consumer;

    public PurchasesCallback(int kind, Context context, StringConsumer consumer) {
        this.kind = kind;
        this.context = context;
        this.consumer = consumer;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        boolean owned = false;
        // Any other response code skips processing and reports false.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingHelper.processPurchases(context, purchases);
            for (Purchase p : purchases) {
                // A lifetime purchase that is still pending does not count; one purchased match is
                // enough, as |= keeps true.
                owned |= BillingHelper.hasLifetimePurchase(p) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            }
        }
        // Copied into an effectively final local so the lambda can capture it.
        boolean answer = owned;
        // With no consumer, purchases are still processed but nothing is reported.
        if (consumer != null) {
            BillingHelper.mainHandler.post(() -> consumer.accept(answer));
        }
    }
}
