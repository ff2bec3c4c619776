/*
 * Tests the purchase paths against Play Billing in Robolectric. The restore check and the
 * remove-ads sheet reach billing, find no purchase and leave ads and supporter status off.
 * PurchaseUpdateListener is then fed crafted results. A pending purchase unlocks nothing. A
 * purchased one turns ads off, runs and clears BillingHelper.pendingAction, marks the trial store
 * unlocked and shows a toast. A cancelled result clears the pending action.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.ads.BillingHelper;
import app.ads.EditionsUtils;
import app.premium.AdHelper;
import app.ui.settings.ValueConsumer;
import app.util4.FontResultListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import callback.StringConsumer;
import inc.trilokia.gfxtool.FreshProcess;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Purchases: restore and remove ads reach Play Billing (unpaid here); a paid result, set by the test, unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseUpdateListenerTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private static Purchase purchase(int state) throws Exception {
        // The purchase's product id is BillingHelper.PRO_PRODUCT_ID so the listener treats it as
        // the pro product; only purchaseState varies between calls.
        return new Purchase("{\"orderId\":\"GPA.0000\",\"packageName\":\"inc.trilokia.gfxtool\",\"productId\":\""
                + BillingHelper.PRO_PRODUCT_ID + "\",\"purchaseTime\":1,\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature");
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    @Test
    public void restoreAndRemoveAdsReachBillingAndReportUnpaid() {
        // setup() takes the activity through create, start and resume, so it can host the sheet.
        FragmentActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Context app = activity.getApplicationContext();
        // What the settings rows run: "restore purchases" (row action 4) and "remove ads" (action 3).
        Object[] answer = new Object[1];
        BillingHelper.checkSubscription(app, new ValueConsumer(1, (StringConsumer) v -> answer[0] = v, app));
        // Billing callbacks post to the main looper; idling runs them before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // FALSE means the restore check found no purchase.
        assertEquals(Boolean.FALSE, answer[0]);

        EditionsUtils.open(activity, "ads");
        shadowOf(Looper.getMainLooper()).idle();
        EditionsUtils sheet = (EditionsUtils) activity.getSupportFragmentManager().findFragmentByTag(EditionsUtils.TAG);
        assertFalse(sheet.isLoaded());
        assertFalse(FontResultListener.available);
        assertFalse(FontResultListener.isSupporter(activity));
    }

    @Test
    public void paidPurchaseUnlocksAndRemovesAds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PurchaseUpdateListener listener = new PurchaseUpdateListener(app);
        AtomicBoolean ran = new AtomicBoolean();
        BillingHelper.pendingAction = () -> ran.set(true);

        // Pending payment: nothing unlocks yet.
        listener.onPurchaseResult(ok(), Collections.singletonList(purchase(4)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdHelper.isAdFree());
        assertTrue(FontResultListener.isRestricted(app, "panel"));

        // A purchaseState of 0 is read as purchased.
        listener.onPurchaseResult(ok(), Collections.singletonList(purchase(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdHelper.isAdFree());
        assertTrue(ran.get());
        // The pending action runs once, then is cleared so it cannot run again.
        assertNull(BillingHelper.pendingAction);
        assertTrue(app.getSharedPreferences("tier_trials", 0).getBoolean("unlocked", false));
        assertFalse(FontResultListener.isRestricted(app, "panel"));
        // The toast is compared with a string resource looked up by its raw id.
        assertEquals(app.getString(2132019044), ShadowToast.getTextOfLatestToast());

        // A cancelled flow drops the pending action.
        BillingHelper.pendingAction = () -> { };
        // A cancelled flow passes no purchase list; the listener must still clear the pending
        // action.
        listener.onPurchaseResult(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertNull(BillingHelper.pendingAction);
    }
}
