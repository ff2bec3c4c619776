/*
 * Answers a purchases query by telling the consumer whether the lifetime supporter purchase is
 * owned; it reports false when the query failed or nothing matches.
 */
package app.restore;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;
import callback.StringConsumer;

import app.ads.BillingHelper;

/** Answer of a purchases query (kind 1: "already owned" restore): tells the consumer whether the supporter purchase is owned. */
public final class RestoreCallback implements PurchasesResponseListener {
    public final int kind;
    public final StringConsumer consumer;
    public final Context context;

    public RestoreCallback(int kind, StringConsumer consumer, Context context) {
        this.kind = kind;
        this.consumer = consumer;
        this.context = context;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        boolean owned = false;
        // Any response code other than OK gives false, the same answer as not owned.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase p : purchases) {
                // One matching purchase is enough; a pending lifetime purchase does not count
                // until its state is PURCHASED.
                owned |= BillingHelper.hasLifetimePurchase(p) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            }
        }
        consumer.accept(owned);
    }
}
