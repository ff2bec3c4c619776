/*
 * Wraps one lazily built Play Billing client for the whole process. Every query first goes through
 * ensureConnected, which queues callers while a single startConnection is in flight and then
 * releases them all with the same outcome through finish. An OK purchases query updates
 * lastPurchase and the unlocked state (FontResultListener.unlocked plus the "tier_trials"
 * preferences). It also acknowledges new purchases and runs pendingAction once. Answers for UI
 * callers are posted to the main looper through mainHandler.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import callback.StringConsumer;

import app.chat.PurchaseUpdateListener;
import app.util4.FontResultListener;

/**
 * Play Billing front: one client per process, the supporter (lifetime) purchase and its price.
 * With no Play Store the connection fails and the install stays unpaid.
 */
public final class BillingHelper {

    /** The one-time supporter product (removes ads, unlocks every feature). */
    public static final String PRO_PRODUCT_ID = "pro";

    /**
     * Answers for UI callers are posted here so they run on the main thread, whatever thread the
     * billing callback arrived on.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Runs once a purchase made from the billing flow has been processed. */
    public static Runnable pendingAction;
    /** The supporter purchase last seen in a purchases query, or null. */
    public static Purchase lastPurchase;

    /**
     * Guarded by the BillingHelper.class monitor, which is the same lock the synchronized static
     * methods and the blocks below use.
     */
    private static BillingClient billingClient;
    /**
     * Callers waiting for the current connection attempt. finish drains this list with that
     * attempt's result.
     */
    private static final List<Consumer<Boolean>> waiting = new ArrayList<>();
    /**
     * True while a startConnection is running, so a second caller joins the waiting list instead
     * of starting another connection.
     */
    private static boolean connecting;

    private BillingHelper() {
    }

    public static synchronized BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Built once from the application context, so no Activity is kept alive by the static field.
     * Each purchase update is handed to a new PurchaseUpdateListener.
     */
    private static synchronized BillingClient client(Context context) {
        if (billingClient == null) {
            Context appContext = context.getApplicationContext();
            billingClient = BillingClient.newBuilder(appContext)
                    .setListener((result, purchases) -> new PurchaseUpdateListener(appContext).onPurchaseResult(result, purchases))
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        return billingClient;
    }

    /** Connects (once), refreshes the purchase state and then answers true when billing is usable. */
    public static void connectBilling(Context context, StringConsumer callback) {
        Context appContext = context.getApplicationContext();
        // On success this waits for the purchase query to finish before answering. The answer is
        // true whatever response code that query had. A null callback is allowed and gets nothing.
        ensureConnected(appContext, ok -> {
            if (ok) {
                queryExistingPurchases(appContext, (result, purchases) -> {
                    if (callback != null) {
                        mainHandler.post(() -> callback.accept(Boolean.TRUE));
                    }
                });
            } else if (callback != null) {
                mainHandler.post(() -> callback.accept(Boolean.FALSE));
            }
        });
    }

    /** "Restore purchases": answers whether billing is connected, so the caller can query purchases. */
    public static void checkSubscription(Context context, StringConsumer callback) {
        // Unlike connectBilling, the callback is used without a null check, so it must not be
        // null.
        ensureConnected(context.getApplicationContext(), ok -> mainHandler.post(() -> callback.accept(ok)));
    }

    /** Answers the formatted price of the supporter product, or null when it cannot be read. */
    public static void checkProStatus(Context context, StringConsumer callback) {
        // The price is null when the details are missing or carry no one-time offer.
        queryProDetails(context, details -> {
            String price = null;
            if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
                price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
            // price is reassigned above, so the lambda captures this unchanging copy.
            String answer = price;
            mainHandler.post(() -> callback.accept(answer));
        });
    }

    /** Answers the supporter product's details, or null. */
    public static void queryProDetails(Context context, Consumer<ProductDetails> callback) {
        Context appContext = context.getApplicationContext();
        // The callback is called directly, not posted: on a failed connection it runs at once, and
        // otherwise on whatever thread the details answer arrives.
        ensureConnected(appContext, ok -> {
            if (!ok) {
                callback.accept(null);
                return;
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PRO_PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build()))
                    .build();
            // Any error code or empty list gives null. Otherwise the first (only requested)
            // product is used.
            client(appContext).queryProductDetailsAsync(params, (result, list) -> callback.accept(
                    result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty() ? list.get(0) : null));
        });
    }

    /** Opens the Play purchase screen for the supporter product; the result reaches PurchaseUpdateListener. */
    public static BillingResult launchPurchase(Activity activity, ProductDetails details) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .build();
        // No connection step runs here, so the client should already be connected, as it is once
        // queryProDetails has answered with details.
        return client(activity).launchBillingFlow(activity, params);
    }

    /** Queries the owned in-app purchases, applies them and hands the result on. */
    public static void queryExistingPurchases(Context context, PurchasesResponseListener listener) {
        Context appContext = context.getApplicationContext();
        ensureConnected(appContext, ok -> {
            if (!ok) {
                // A failed connection is reported as a SERVICE_DISCONNECTED result with an empty
                // list, so the listener is answered exactly once either way.
                listener.onQueryPurchasesResponse(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build(), new ArrayList<>());
                return;
            }
            client(appContext).queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
                // Only an OK answer changes any state. On an error the stored purchase and the
                // unlocked flag stay as they were.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    boolean owned = false;
                    for (Purchase p : purchases) {
                        // Once any purchased supporter product is seen, owned stays true. A
                        // pending one does not count: a list holding only a PENDING "pro" purchase
                        // leaves owned false and locks the install.
                        owned |= hasLifetimePurchase(p) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                    }
                    if (!owned) {
                        lastPurchase = null;
                        setUnlocked(appContext, false);
                    }
                    // Re-applies unlocking for owned purchases. When owned is true, the lock step
                    // above was skipped, so the state never flips to locked and back.
                    processPurchases(appContext, purchases);
                    FontResultListener.trialResolved = true;
                }
                listener.onQueryPurchasesResponse(result, purchases);
            });
        });
    }

    /** True when the purchase is the supporter product. */
    public static boolean hasLifetimePurchase(Purchase purchase) {
        return purchase != null && purchase.getProducts().contains(PRO_PRODUCT_ID);
    }

    /** Applies purchased supporter products (unlock, acknowledge) and runs the pending action. */
    public static void processPurchases(Context context, List<Purchase> purchases) {
        // A null list does nothing at all, not even the editions refresh.
        if (purchases == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        for (Purchase p : purchases) {
            if (!hasLifetimePurchase(p) || p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // With several matching purchases, the last one in the list ends up stored.
            lastPurchase = p;
            setUnlocked(appContext, true);
            // Only unacknowledged purchases are acknowledged, and the result is just logged.
            if (!p.isAcknowledged()) {
                client(appContext).acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(p.getPurchaseToken()).build(),
                        result -> Log.i("Billing", "Acknowledge: " + result.getResponseCode()));
            }
            // The action is taken and cleared before posting, so it runs at most once even when
            // several purchases match.
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) {
                mainHandler.post(action);
            }
        }
        // Runs for any non-null list, even when no purchase matched.
        EditionsUtils.refreshEditions();
    }

    private static void setUnlocked(Context appContext, boolean unlocked) {
        // An unchanged value returns early, skipping the preference write.
        if (FontResultListener.unlocked == unlocked) {
            return;
        }
        FontResultListener.unlocked = unlocked;
        SharedPreferences prefs = appContext.getSharedPreferences("tier_trials", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("unlocked", unlocked).apply();
    }

    private static void ensureConnected(Context appContext, Consumer<Boolean> then) {
        // client() takes the same class lock itself, so it is called before entering the block
        // below.
        BillingClient client = client(appContext);
        synchronized (BillingHelper.class) {
            // A ready client answers at once on the calling thread, without queueing.
            if (client.isReady()) {
                then.accept(true);
                return;
            }
            waiting.add(then);
            if (connecting) {
                return;
            }
            connecting = true;
        }
        // Only the caller that set connecting reaches this point. The connection starts outside
        // the lock.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // Both flags follow the outcome of the setup attempt.
                FontResultListener.available = ok;
                FontResultListener.enabled = ok;
                if (!ok) {
                    Log.w("Billing", "Setup: " + result.getResponseCode() + " " + result.getDebugMessage());
                }
                finish(ok);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection also drains the waiting callers with false. A later call
                // reconnects, because the client is no longer ready.
                finish(false);
            }
        });
    }

    private static void finish(boolean ok) {
        List<Consumer<Boolean>> ready;
        synchronized (BillingHelper.class) {
            connecting = false;
            // The list is copied and cleared under the lock, and the callbacks run outside it. A
            // callback that calls ensureConnected again then joins a fresh list instead of
            // changing the one being iterated.
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Consumer<Boolean> c : ready) {
            c.accept(ok);
        }
    }
}
