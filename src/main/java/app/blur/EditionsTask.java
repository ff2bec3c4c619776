/*
 * Runnable with four untyped slots and a mode; run casts the slots to the types that mode needs
 * and does one job. The jobs are: load a preview for a callback, refresh a chat sheet and open an
 * intent, load card images for the home view, refresh a game session's notification, sync a scale
 * switch with its slider, launch a purchase flow, or export an edition to a shareable file. The
 * same slot holds a different type in each mode, so callers must fill the slots to match the mode
 * or run fails with ClassCastException. Several modes pass their results on by posting a follow-up
 * task to a Handler or a view.
 */
package app.blur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import webkit.WebViewMessageHandler;
import app.ads.BillingHelper;
import app.badge.UiStyles;
import app.badge.SwitchTask;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import callback.StringConsumer;
import app.cyvolio.entry.ExtensionStatus;
import app.layout.LayoutHelpers;
import inc.trilokia.cyvolio.gamemode.TweakPlan;
import app.post.PostTask;
import app.render.text.DispatchTask;
import app.chat.AssistantFragment;
import app.chat.BotTask;
import app.tweak.TweakEngine;
import app.tweak.TweakParams;
import androidx.fragment.app.FragmentActivity;
import app.util4.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EditionsTask implements Runnable {
    /**
     * Mode 2 loads home-card images; the arguments go into the slots in the layout that case 2
     * reads back.
     */
    public EditionsTask(HomeFragment fragment, Edition config, Context appContext, ImageView imageView) {
        this.mode = 2;
        owner = fragment;
        subject = config;
        context = appContext;
        target = imageView;
    }

    /**
     * Mode 6 has no case of its own and reaches the default branch, which exports the edition
     * under the given name.
     */
    public EditionsTask(EditionsActivity activity, Context appContext, String name, Edition config) {
        this.mode = 6;
        owner = activity;
        context = appContext;
        target = name;
        subject = config;
    }

    /**
     * Generic form taking subject before owner; the other generic constructor takes context first,
     * so the argument order differs between the two.
     */
    public EditionsTask(Object subject, KeyEvent.Callback owner, Context context, Object target, int mode) {
        this.mode = mode;
        this.subject = subject;
        this.owner = owner;
        this.context = context;
        this.target = target;
    }

    public EditionsTask(Object context, Object subject, Object owner, Object target, int mode) {
        this.mode = mode;
        this.context = context;
        this.subject = subject;
        this.owner = owner;
        this.target = target;
    }

    /**
     * What each slot means depends on mode: owner is a Handler in mode 0, an Intent in mode 1, an
     * Activity in mode 5.
     */
    public final Object owner;
    public final Object context;
    public final Object target;
    public final Object subject;
    public final int mode;

    @Override
    public final void run() {
        // Any mode outside 0-5 falls to the export branch, not only 6.
        switch (mode) {
            case 0: {
                Context appContext = (Context) context;
                Edition edition = (Edition) subject;
                Handler handler = (Handler) owner;
                StringConsumer callback = (StringConsumer) target;
                // Loading runs on the thread that calls run, and the callback is reached only
                // through the handler; a null bitmap means the callback is never called.
                Bitmap bitmap = EditionStore.loadPreview(appContext, edition);
                if (bitmap != null) {
                    handler.post(new PostTask(1, callback, bitmap));
                }
                return;
            }
            case 1: {
                AssistantFragment sheet = (AssistantFragment) context;
                ArrayList items = (ArrayList) subject;
                Intent intent = (Intent) owner;
                BaseTweak tweak = (BaseTweak) target;
                // A sheet whose view is gone is skipped entirely, so nothing is applied or opened
                // after its view is torn down.
                if (sheet.getView() != null) {
                    sheet.applyHistory(items, null);
                    if (intent != null) {
                        // With a tweak, the intent goes through the permission dialog with the tweak's
                        // title and summary instead of starting directly.
                        if (tweak != null) {
                            FragmentActivity host = sheet.requireActivity();
                            int titleRes = tweak.getTitleRes();
                            CharSequence title = sheet.requireContext().getText(titleRes);
                            int summaryRes = tweak.getSummaryRes();
                            UiStyles.showOverlayPermissionDialog(host, intent, title, sheet.requireContext().getText(summaryRes), 0, null);
                        } else {
                            // startActivity can throw when nothing handles the intent; the failure
                            // is logged so the sheet keeps running.
                            try {
                                sheet.startActivity(intent);
                            } catch (Exception e) {
                                Log.w("BotSheet", "No screen for " + intent, e);
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                HomeFragment homeFragment = (HomeFragment) owner;
                Edition edition = (Edition) subject;
                Context appContext = (Context) context;
                ImageView imageView = (ImageView) target;
                // Either image may be null: the icon when the edition has no image, the logo when
                // no logo name is set. BotTask gets both either way, posted to the root view so it
                // runs on the UI thread.
                Bitmap background = edition.hasImage() ? EditionStore.loadIcon(appContext, edition) : null;
                String imageName = edition.logo;
                Bitmap image = imageName != null ? EditionStore.decodeImage(appContext, edition, imageName, 400) : null;
                homeFragment.rootView.post(new BotTask(homeFragment, background, edition, image, imageView, 2));
                return;
            }
            case 3: {
                GameSessionService gameSessionService = (GameSessionService) context;
                String packageName = (String) subject;
                TweakPlan builder = (TweakPlan) owner;
                WebViewMessageHandler webViewMessageHandler = (WebViewMessageHandler) target;
                CopyOnWriteArrayList callbacks = GameSessionService.callbacks;
                // Proceeds only while the session is still for this package and the plan is the
                // very same object passed in (identity, not equality). A run for an older session,
                // or one whose plan was replaced meanwhile, does nothing.
                if (packageName.equals(GameSessionService.sessionPackage) && gameSessionService.tweakPlan == builder) {
                    ArrayList out = new ArrayList();
                    try {
                        // Keeps the features of active extensions that need no restart; e.g.
                        // statuses A (no restart) and B (restart needed) give [A.feature].
                        for (ExtensionStatus item : (List<ExtensionStatus>) AppUtils.collectActiveExtensions(gameSessionService, webViewMessageHandler).items) {
                            if (!item.restartRequired) out.add(item.feature);
                        }
                    } catch (RuntimeException e) {
                        Log.w("SessionNotification", "Add-ons not read", e);
                    }
                    // The plan is replaced, not changed in place, and keeps applied, failed and
                    // pending from the old one. The new object also makes later runs that hold the
                    // old plan fail the identity check above.
                    gameSessionService.tweakPlan = new TweakPlan(builder.applied, builder.failed, out, builder.pending);
                    gameSessionService.postNotification(gameSessionService.buildNotification(packageName));
                }
                return;
            }
            case 4: {
                MaterialSwitch scaleSwitch = (MaterialSwitch) owner;
                Context appContext = (Context) context;
                TweakParams tweakParams = (TweakParams) target;
                Slider slider = (Slider) subject;
                // The slider can be used only while the switch is checked.
                slider.setEnabled(scaleSwitch.isChecked());
                String text;
                if (scaleSwitch.isChecked()) {
                    // The slider value is truncated to int for both the label and the stored
                    // value, e.g. 72.8 shows and stores 72.
                    text = appContext.getString(2132019238, new Object[]{Integer.valueOf((int) slider.getValue())});
                } else {
                    text = appContext.getString(2132019235);
                }
                scaleSwitch.setText(text);
                // Switching off stores 0 under "scale" rather than removing the key.
                tweakParams.putInt(scaleSwitch.isChecked() ? (int) slider.getValue() : 0, "scale");
                return;
            }
            case 5: {
                ProductDetails wrap = (ProductDetails) subject;
                Activity activity = (Activity) owner;
                Context appContext = (Context) context;
                Runnable runnable = (Runnable) target;

                // A null product or a finishing activity gets the same toast as a failed launch.
                if (wrap != null && !activity.isFinishing()) {
                    // The action is stored on BillingHelper before the flow starts, and it stays
                    // set even if the launch then fails.
                    BillingHelper.pendingAction = runnable;

                    BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder();
                    // The one-time offer's token is taken from the product details by the builder.
                    productDetailsParams.setProductDetails(wrap);
                    List<BillingFlowParams.ProductDetailsParams> params = Collections.singletonList(productDetailsParams.build());
                    BillingFlowParams builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build();

                    BillingResult billingResult = BillingHelper.getBillingClient().launchBillingFlow(activity, builder);
                    // Response code 0 is the billing library's OK; any other code is logged with
                    // its debug message and shown as a toast.
                    if (billingResult.getResponseCode() != 0) {
                         Log.w("Billing", "Purchase screen: " + billingResult.getDebugMessage());
                         // Duration 1 is Toast.LENGTH_LONG.
                         Toast.makeText(appContext, 2132019046, 1).show();
                    }
                } else {
                     Toast.makeText(appContext, 2132019046, 1).show();
                }
                return;
            }
            default: {
                EditionsActivity editionsActivity2 = (EditionsActivity) owner;
                Handler handler = editionsActivity2.mainHandler;
                Context context2 = (Context) context;
                String name = (String) target;
                Edition edition = (Edition) subject;
                int flags = EditionsActivity.DEFAULT_VALUE;
                // Exports go into a "share" folder under the cache dir, created if missing. If a
                // plain file already has that name, or the folder cannot be created, the storage
                // error below is reported.
                File file = new File(context2.getCacheDir(), "share");
                if (file.isDirectory() || file.mkdirs()) {
                    // The file name joins the edition name with ".gltheme" through
                    // LayoutHelpers.joinStrings.
                    File file2 = new File(file, LayoutHelpers.joinStrings(name, ".gltheme"));
                    try {
                        EditionStore.exportZip(context2, edition, file2);
                    } catch (Exception e) {
                        Log.w("Editions", "Export failed", e);
                        String message = e.getMessage();
                        if (message == null) {
                            message = "export failed";
                        }
                        handler.post(new DispatchTask(6, editionsActivity2, message));
                        return;
                    }
                    // On success the activity gets the written file and the edition through its
                    // handler.
                    handler.post(new SwitchTask(24, editionsActivity2, file2, edition));
                    return;
                }
                handler.post(new DispatchTask(6, editionsActivity2, "cannot write to the app's storage"));
                return;
            }
        }
    }
}
