/*
 * Callback that receives one value and, depending on kind, treats first and second as the objects
 * to update. Kinds 0, 2, 3, 4 and the default take a string and show it, formatted into a string
 * resource, on a settings row, a button or a text view. They skip the update when the string is
 * null, and all but kind 3 also skip it when the host fragment or activity is gone. Kind 1 takes
 * the Boolean from the subscription check started in SettingsClickListener: true starts an in-app
 * purchase query, and false passes a fallback value straight to the wrapped consumer.
 */
package app.ui.settings;

import app.ads.BillingHelper;
import app.ads.EditionsUtils;

import app.cyvolio.entry.PurchasesCallback;

import app.util4.NoUpdate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;


import com.google.android.material.button.MaterialButton;

import android.app.Activity;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.cyvolio.tier.TrialEndActivity;
import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;


import callback.StringConsumer;

public final class ValueConsumer implements StringConsumer {
    public final Object first;
    public final Object second;
    public final int kind;

    public ValueConsumer(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) obj3;
                View view = (View) obj2;
                String str = (String) obj;
                if (str != null) {
                    // isAdded guards getString, which needs an attached fragment.
                    if (settingsFragment.isAdded()) {
                        SettingsFragment.setRowSubtitle(view, settingsFragment.getString(2132019168, str));
                        return;
                    }
                    return;
                } else {
                    settingsFragment.getClass();
                    return;
                }
            case 1:
                StringConsumer stringConsumer = (StringConsumer) obj3;
                Context context = (Context) obj2;
                // obj must be a non-null Boolean, because unboxing a null throws
                // NullPointerException.
                if (((Boolean) obj).booleanValue()) {
                    BillingClient billingClient = BillingHelper.getBillingClient();
                    // PurchasesCallback kind 3 receives the query result together with the context
                    // and the consumer to report to.
                    PurchasesCallback callback = new PurchasesCallback(3, context, stringConsumer);
                    billingClient.getClass();
                    // Query on the billing executor with a 30 second timeout; report a failed result if it cannot start
                    // The billing library reports a failed result itself when the query cannot start.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), callback);
                    return;
                }
                // Without a consumer, the false result is dropped.
                if (stringConsumer != null) {
                    stringConsumer.accept(NoUpdate.fallbackValue());
                    return;
                }
                return;
            case 2:
                EditionsUtils editionsUtils = (EditionsUtils) obj3;
                MaterialButton materialButton = (MaterialButton) obj2;
                String str2 = (String) obj;
                int i2 = EditionsUtils.DEFAULT_VALUE;
                if (str2 != null) {
                    if (editionsUtils.isAdded()) {
                        materialButton.setText(editionsUtils.getString(2132019168, str2));
                        return;
                    }
                    return;
                } else {
                    editionsUtils.getClass();
                    return;
                }
            case 3:
                MaterialButton materialButton2 = (MaterialButton) obj3;
                Activity activity = (Activity) obj2;
                String str3 = (String) obj;
                // There is no host check here; the activity's getString is used directly.
                if (str3 != null) {
                    materialButton2.setText(activity.getString(2132019168, str3));
                    return;
                }
                return;
            case 4:
                TrialEndActivity trialEndActivity = (TrialEndActivity) obj3;
                MaterialButton materialButton3 = (MaterialButton) obj2;
                String str4 = (String) obj;
                int i3 = TrialEndActivity.NONE;
                if (str4 != null) {
                    // Skips the update once the activity is finishing.
                    if (!trialEndActivity.isFinishing()) {
                        materialButton3.setText(trialEndActivity.getString(2132019168, str4));
                        return;
                    }
                    return;
                } else {
                    trialEndActivity.getClass();
                    return;
                }
            default:
                TrialWelcomeActivity trialWelcomeActivity = (TrialWelcomeActivity) obj3;
                View view2 = (View) obj2;
                String str5 = (String) obj;
                int i4 = TrialWelcomeActivity.NONE;
                if (str5 != null) {
                    if (!trialWelcomeActivity.isFinishing()) {
                        ((TextView) view2.findViewById(R.id.price_show)).setText(trialWelcomeActivity.getString(2132019096, str5));
                        return;
                    }
                    return;
                } else {
                    trialWelcomeActivity.getClass();
                    return;
                }
        }
    }
}
