/*
 * Handles Google Play Billing purchase results and also formats durations through the home screen.
 * Response code 7 starts a query of existing purchases; code 0 with a purchase list processes it,
 * posting work to the billing main handler for pending lifetime purchases and for a switch to
 * ad-free. Other results, including 0 with a null list, clear the pending action and log a warning
 * unless the code is 1.
 */
package app.chat;

import app.ads.BillingHelper;
import app.badge.IntFormatter;
import app.badge.ResultConsumer;
import app.badge.StartupTask;
import app.premium.AdHelper;
import app.restore.RestoreCallback;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.List;

/**
 * Handles purchase updates from billing and formats values through the home screen.
 */
public final class PurchaseUpdateListener implements IntFormatter {
public final Context context;

public PurchaseUpdateListener(Context context) {
this.context = context;
}

public void onPurchaseResult(com.android.billingclient.api.BillingResult result, List<Purchase> purchases) {
	int code = result.getResponseCode();

	if (code == 7) {
		// Item already owned: query the existing purchases again
		ResultConsumer consumer = new ResultConsumer(2, context);
		Context applicationContext = context.getApplicationContext();
		BillingHelper.queryExistingPurchases(applicationContext, new RestoreCallback(1, consumer, applicationContext));
		return;
	}

	if (code == 0 && purchases != null) {
		for (Purchase p : purchases) {
			// A task is posted once for each pending lifetime purchase in the list.
			if (BillingHelper.hasLifetimePurchase(p)
					&& p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				BillingHelper.mainHandler.post(new BackgroundTask(context, 7));
			}
		}

		// Refresh once ads are newly removed by these purchases
		boolean wasAdFree = AdHelper.isAdFree();

		BillingHelper.processPurchases(context, purchases);

		boolean isAdFreeNow = AdHelper.isAdFree();
		if (isAdFreeNow && !wasAdFree) {
			BillingHelper.mainHandler.post(new StartupTask(context, true));
		}
		return;
	}

	// Code 1 is the user cancelling, which is not logged.
	if (code != 1) {
		Log.w("Billing", "Purchase: " + result.getDebugMessage());
	}
	BillingHelper.pendingAction = null;
}


	@Override
	public String of(int seconds) {
		// Delegates to HomeFragment.formatDuration with the stored context.
		return HomeFragment.formatDuration(context, seconds);
	}
}
