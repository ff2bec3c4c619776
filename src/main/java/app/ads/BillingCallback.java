package app.ads;

import java.util.function.Consumer;

import callback.StringConsumer;

/** Answer of BillingHelper.connectBilling: kind 1 passes the purchase found (or null) on. */
public final class BillingCallback implements StringConsumer {
    public final Consumer target;
    public final int kind;

    public BillingCallback(Consumer target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object connected) {
        if (kind == 1) {
            target.accept((Boolean) connected ? BillingHelper.lastPurchase : null);
        }
    }
}
