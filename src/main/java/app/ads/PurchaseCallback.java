/*
 * Acts on the result of a purchase lookup: an owned lifetime purchase runs the completion, while a
 * null or other purchase opens the upgrade sheet for the "ads" section.
 */
package app.ads;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.function.Consumer;

/** Given the owned supporter purchase: runs the completion; with none, opens the upgrade page. */
public final class PurchaseCallback implements Consumer<Purchase> {
    public final Context context;
    public final Context applicationContext;
    public final Runnable completion;

    public PurchaseCallback(Context context, Context applicationContext, Runnable completion) {
        this.context = context;
        this.applicationContext = applicationContext;
        this.completion = completion;
    }

    @Override
    public void accept(Purchase purchase) {
        // Null is checked first, so hasLifetimePurchase only ever receives a real purchase.
        if (purchase != null && BillingHelper.hasLifetimePurchase(purchase)) {
            completion.run();
        } else {
            SectionNavigator.openSection(context, "ads");
        }
    }
}
