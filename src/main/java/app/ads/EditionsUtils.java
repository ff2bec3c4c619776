/*
 * Shows a bottom sheet that either offers the supporter purchase or confirms it is owned, and
 * passes entitlement-change notices on to registered callbacks. Callers register Runnables through
 * addListener or its observe and attach aliases, and refreshEditions posts each one to
 * BillingHelper.mainHandler. showUpgrade and its aliases open at most one sheet, tagged "premium",
 * per fragment manager. The sheet's button stays disabled until BillingHelper.checkProStatus
 * reports a non-null price. Tapping it runs show(), which queries product details and posts an
 * EditionsTask that is handed refreshEditions.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;

import app.blur.EditionsTask;
import app.ui.settings.ValueConsumer;
import app.util4.FontResultListener;
import inc.trilokia.gfxtool.R;

/**
 * The upgrade sheet (supporter purchase) opened from every locked feature, plus the listeners that
 * hear when the entitlement changes (purchase found, 24 h feature trial granted).
 */
public final class EditionsUtils extends BottomSheetDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public static final String TAG = "premium";
    /** Bumped on every entitlement change. */
    public static int edition;

    /**
     * Each access is synchronized on the list itself, and refreshEditions posts from a copy, so
     * other threads can add or remove entries while it loops.
     */
    private static final ArrayList<Runnable> listeners = new ArrayList<>();

    /**
     * Null until onCreateView runs, and isLoaded treats null as not ready.
     */
    private MaterialButton buyButton;

    /** Runs listener on every entitlement change while owner is alive. */
    public static void addListener(LifecycleOwner owner, Runnable listener) {
        // A destroyed lifecycle never sends ON_DESTROY to a new observer, so a listener added here
        // would never be removed.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
        // The same Runnable added twice is stored twice and runs twice per change; each
        // registration's observer removes one occurrence.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }
        });
    }

    public static void observe(LifecycleOwner owner, Runnable listener) {
        addListener(owner, listener);
    }

    public static void attach(LifecycleOwner owner, Runnable listener) {
        addListener(owner, listener);
    }

    /** Runs task on the main thread once, with the entitlement state already read at start-up. */
    public static void runWhenReady(LifecycleOwner owner, Runnable task) {
        // Posting defers the task to a later main-loop turn even when called on the main thread,
        // and the lifecycle is checked when the task runs, so an owner destroyed in between skips
        // it.
        BillingHelper.mainHandler.post(() -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                task.run();
            }
        });
    }

    public static void checkUnlocked(LifecycleOwner owner, Runnable task) {
        runWhenReady(owner, task);
    }

    /** Tells every listener that the entitlement changed. */
    public static void refreshEditions() {
        // Incremented before anything is posted, so every listener that runs afterwards reads the
        // new value.
        edition++;
        ArrayList<Runnable> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Runnable r : copy) {
            BillingHelper.mainHandler.post(r);
        }
    }

    /** Remembers that a free user used a limited feature. */
    public static void onFeatureUsed(Context context, String feature) {
        // The key is "used_" plus the feature; a repeat use overwrites the earlier time, and a
        // null feature makes concat throw NullPointerException.
        FontResultListener.getPrefs(context).edit().putLong("used_".concat(feature), System.currentTimeMillis()).apply();
    }

    /** Name of a feature that has a 24 h trial (the extension titles). */
    public static int editionNameRes(String feature) {
        // A String switch throws NullPointerException on null, and onCreateView only calls this
        // with a non-null feature; any key outside the seven listed, such as "ads" or "editions",
        // gets R.string.upgrade_message.
        switch (feature) {
            case "fps":
                return 2132017562;
            case "benchmark":
                return 2132017554;
            case "backup":
                return 2132017552;
            case "recorder":
                return 2132017568;
            case "sound":
                return 2132017572;
            case "color":
                return 2132017556;
            case "crosshair":
                return 2132017560;
            default:
                return R.string.upgrade_message;
        }
    }

    public static void showUpgrade(FragmentActivity activity, String feature) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // show() would throw IllegalStateException after the state is saved, and the tag check
        // keeps repeated taps from stacking a second sheet.
        if (fm.isStateSaved() || fm.findFragmentByTag(TAG) != null) {
            return;
        }
        EditionsUtils sheet = new EditionsUtils();
        Bundle args = new Bundle();
        // Kept in the arguments so the key survives re-creation of the fragment; onCreateView
        // reads it back.
        args.putString("feature", feature);
        sheet.setArguments(args);
        sheet.show(fm, TAG);
    }

    public static void showPremium(FragmentActivity activity, String feature) {
        showUpgrade(activity, feature);
    }

    public static void showPrompt(FragmentActivity activity, String feature) {
        showUpgrade(activity, feature);
    }

    public static void open(FragmentActivity activity, String feature) {
        showUpgrade(activity, feature);
    }

    public static void openPage(Context context, String feature) {
        // Any other Context opens nothing.
        if (context instanceof FragmentActivity) {
            showUpgrade((FragmentActivity) context, feature);
        }
    }

    /** After a restore: the sheet, which shows the purchased state when the purchase was found. */
    public static void openScreenSaver(FragmentActivity activity) {
        // "ads" is not one of editionNameRes's cases, so the sheet shows the default upgrade
        // message unless the user already owns the purchase.
        showUpgrade(activity, "ads");
    }

    /** The consent privacy options form for ads. */
    public static void showAdOptions(Context context) {
        // The privacy form needs an Activity; any other Context does nothing.
        if (context instanceof Activity) {
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new PrivacyOptionsListener());
        }
    }

    public String getFormattedString(Object[] args, int resId) {
        return getString(resId, args);
    }

    /** The price is known, so the purchase can start. */
    public boolean isLoaded() {
        // False before onCreateView, while the price is pending, and for owners, whose button is
        // never enabled.
        return buyButton != null && buyButton.isEnabled();
    }

    /** Starts the supporter purchase. */
    public void show() {
        FragmentActivity activity = getActivity();
        // Null once the fragment is detached, and the purchase is then skipped.
        if (activity == null) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        // The EditionsTask is posted to mainHandler instead of running inside the details
        // callback, and refreshEditions is passed to it as a Runnable.
        BillingHelper.queryProDetails(activity, details -> BillingHelper.mainHandler.post(
                new EditionsTask(details, activity, appContext, (Runnable) EditionsUtils::refreshEditions, 5)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels: at density 2.75 that is 66 px, and the cast truncates any
        // fraction.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        // Missing arguments or a missing key give null, which selects the generic upgrade message.
        String feature = getArguments() == null ? null : getArguments().getString("feature");
        boolean owned = FontResultListener.isSupporter(context);
        // Owners see the supporter title whatever the feature; otherwise a known feature gets its
        // own text, and an absent one gets the upgrade message.
        message.setText(owned ? R.string.home_support_title_supporter
                : feature == null ? R.string.upgrade_message : editionNameRes(feature));
        root.addView(message);
        buyButton = new MaterialButton(context);
        buyButton.setText(owned ? R.string.premium_owned : R.string.premium_buy);
        // Owners get no click handler and no price check, so their button stays disabled.
        buyButton.setEnabled(false);
        root.addView(buyButton);
        if (!owned) {
            buyButton.setOnClickListener(v -> {
                // show() reads getActivity(), so it is called before the sheet is dismissed.
                show();
                dismiss();
            });
            BillingHelper.checkProStatus(context, price -> {
                // A null price leaves the button disabled but is still passed on to ValueConsumer.
                if (price != null) {
                    buyButton.setEnabled(true);
                }
                new ValueConsumer(2, this, buyButton).accept(price);
            });
        }
        return root;
    }
}
