package app.ui.settings;

import adb.AdbKeyStore;

import app.ads.BillingHelper;
import app.ads.EditionsUtils;
import app.ads.NativeAdLoader;
import app.ads.PrivacyOptionsListener;

import app.badge.ResultConsumer;
import app.badge.UiStyles;

import app.emblem.support.RequestParameters;

import app.cyvolio.entry.OverlayHolder;

import app.util4.NoUpdate;

import colors.ColorResolver;

import compat.AlertController;
import compat.ContextLike;

import dialog.AlertBuilder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.consent_sdk.C0_2;
import com.google.android.gms.internal.consent_sdk.E_2;
import com.google.android.gms.internal.consent_sdk.Z0_2;
import com.google.android.gms.internal.consent_sdk.d3_2;
import com.google.android.gms.internal.consent_sdk.d_2;
import com.google.android.gms.internal.consent_sdk.g3_2;
import com.google.android.gms.internal.consent_sdk.i_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.n_2;
import com.google.android.gms.internal.consent_sdk.p_2;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import theme.ColorScheme;

/**
 * One click handler for the settings rows, with action selecting the row. Values above 15 fall to
 * the default branch, which opens notification settings.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final int action;

    public SettingsClickListener(SettingsFragment settingsFragment, int i) {
        this.fragment = settingsFragment;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0:
                SettingsFragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), HelpActivity.class));
                return;
            case 1:
                NoUpdate.openUrl(this.fragment.requireContext(), "https://app.example/free-privacy.html");
                return;
            case 2:
                // Theme colors reach the open-source screen through a static field, so the field
                // must be set before startActivity.
                Context context = this.fragment.requireActivity();
                // A missing theme attribute gives color 0.
                int backgroundColor = ColorResolver.resolveColorOrDefault(context, android.R.attr.colorBackground, 0);
                int accentColor = ColorResolver.resolveColorOrDefault(context, inc.trilokia.gfxtool.R.attr.a2130968836, 0);
                ColorScheme colorScheme = new ColorScheme(backgroundColor, accentColor, ColorResolver.resolveColorOrDefault(context, inc.trilokia.gfxtool.R.attr.a2130968845, 0), backgroundColor, accentColor, ColorResolver.resolveColorOrDefault(context, inc.trilokia.gfxtool.R.attr.a2130968838, 0), ColorResolver.resolveColorOrDefault(context, inc.trilokia.gfxtool.R.attr.a2130968862, 0));
                AdbKeyStore.colorScheme = colorScheme;
                context.startActivity(new Intent(context, OpenSourceActivity.class));
                return;
            case 3:
                EditionsUtils.open(this.fragment.requireActivity(), "ads");
                return;
            case 4:
                SettingsFragment fragment2 = this.fragment;
                Context subscriptionContext = fragment2.requireContext();
                ResultConsumer resultConsumer = new ResultConsumer(1, fragment2);
                Handler handler = BillingHelper.mainHandler;
                // The result goes to a ValueConsumer of kind 1, which queries purchases when the
                // subscription check reports true.
                Context applicationContext = subscriptionContext.getApplicationContext();
                BillingHelper.checkSubscription(applicationContext, new ValueConsumer(1, resultConsumer, applicationContext));
                return;
            case 5:
                this.fragment.firstLauncher.launch("GLTool-setup.zip");
                return;
            case 6:
                // Generic binary is accepted too, so zip files labelled that way can still be
                // picked.
                this.fragment.secondLauncher.launch(new String[]{"application/zip", "application/octet-stream"});
                return;
            case 7:
                // Show the privacy options form, or retry the consent info update when no form is available
                ContextLike activity = this.fragment.requireActivity();
                AtomicBoolean atomicBoolean = NativeAdLoader.initStarted;
                PrivacyOptionsListener privacyOptionsListener = new PrivacyOptionsListener();
                p_2 consentForm = (p_2) ((d3_2) d_2.q(activity).e).d();
                E_2.a();
                Z0_2 consentInfo = (Z0_2) ((d3_2) d_2.q(activity).h).d();
                // With no consent info the listener receives code 0 and nothing else happens.
                if (consentInfo == null) {
                    E_2.a.post(new n_2(privacyOptionsListener, 0));
                    return;
                }
                // A value in consentInfo.c.c or state 2 leads to the form branch. Otherwise the
                // listener gets code 1 and a retry may start.
                if (consentInfo.c.c.get() != null || consentInfo.b() == 2) {
                    // State 2 is reported as code 2 and no form is shown.
                    if (consentInfo.b() == 2) {
                        E_2.a.post(new n_2(privacyOptionsListener, 2));
                        return;
                    }
                    l_2 form = (l_2) consentForm.d.get();
                    // With no form available the listener gets code 3.
                    if (form == null) {
                        E_2.a.post(new n_2(privacyOptionsListener, 3));
                        return;
                    }
                    form.a(activity, privacyOptionsListener);
                    // After the form is shown, a follow-up task runs on the form's executor.
                    consentForm.b.execute(new i_2(1, consentForm));
                    return;
                }
                // Code 1 is posted even when a retry is then started.
                E_2.a.post(new n_2(privacyOptionsListener, 1));
                if (consentInfo.c()) {
                    boolean retryInProgress;
                    synchronized (consentInfo.e) {
                        retryInProgress = consentInfo.h;
                    }
                    // Flag h keeps a second retry from starting while one is marked in progress.
                    if (!retryInProgress) {
                        synchronized (consentInfo.e) {
                            consentInfo.h = true;
                        }
                        d_2 consentClient = consentInfo.b;
                        RequestParameters requestParameters = consentInfo.i;
                        C0_2 successListener = new C0_2(consentInfo);
                        C0_2 failureListener = new C0_2(consentInfo);
                        consentClient.getClass();
                        ((Executor) consentClient.c).execute(new g3_2(consentClient, activity, requestParameters, successListener, failureListener, 0));
                        return;
                    }
                }
                // This is reached when consentInfo.c() is false or a retry is already running, and
                // only a warning is logged.
                boolean updateCalled = consentInfo.c();
                boolean retryInProgress;
                synchronized (consentInfo.e) {
                    retryInProgress = consentInfo.h;
                }
                Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalled + ", retryRequestIsInProgress=" + retryInProgress);
                return;
            case 8:
                this.fragment.requireActivity();
                return;
            case 9:
                SettingsFragment fragment3 = this.fragment;
                fragment3.startActivity(new Intent(fragment3.requireContext(), BackendSetupActivity.class));
                return;
            case 10:
                NoUpdate.openUrl(this.fragment.requireContext(), "https://app.example");
                return;
            case 11:
                SettingsFragment fragment4 = this.fragment;
                AlertBuilder alertDialogBuilder = new AlertBuilder(fragment4.requireContext(), 0);
                alertDialogBuilder.setTitle(2132018957);
                alertDialogBuilder.setMessage(2132018959);
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                alertDialogBuilder.setPositiveButton(2132018958, new DialogClickListener(0, fragment4));
                alertDialogBuilder.show();
                return;
            case 12:
                SettingsFragment fragment5 = this.fragment;
                fragment5.startActivity(new Intent(fragment5.requireContext(), DisclosureActivity.class));
                return;
            case 13:
                SettingsFragment settingsFragment = this.fragment;
                String allowedAppsSummary = settingsFragment.getAllowedAppsSummary();
                // A null summary shows no dialog.
                if (allowedAppsSummary != null) {
                    Context dialogContext = settingsFragment.requireContext();
                    AlertBuilder alertDialogBuilder2 = new AlertBuilder(dialogContext, 0);
                    alertDialogBuilder2.setTitle(2132018520);
                    ((AlertController) alertDialogBuilder2.params).message = settingsFragment.getFormattedString(new Object[]{allowedAppsSummary}, 2132018518);
                    alertDialogBuilder2.setNegativeButton(android.R.string.cancel, null);
                    alertDialogBuilder2.setPositiveButton(2132018519, new OverlayHolder(2, settingsFragment, dialogContext));
                    alertDialogBuilder2.show();
                    return;
                }
                return;
            case 14:
                SettingsFragment fragment6 = this.fragment;
                fragment6.startActivity(new Intent(fragment6.requireContext(), EditionsActivity.class));
                return;
            case 15:
                SettingsFragment fragment7 = this.fragment;
                String[] languageTags = UiStyles.supportedLanguages;
                Context languageContext = fragment7.requireContext();
                AlertBuilder alertDialogBuilder3 = new AlertBuilder(languageContext, 0);
                alertDialogBuilder3.setTitle(2132018953);
                // Entry 0 follows the system language, the rest are the supported languages
                String[] languageNames = new String[14];
                languageNames[0] = UiStyles.languageDisplayName(languageContext, "");
                // This assumes supportedLanguages has at least 13 entries. The 14-slot array, both
                // loops here and the 1..13 range in DialogClickListener must stay in step.
                for (int index = 0; index < 13; index++) {
                    languageNames[index + 1] = UiStyles.languageDisplayName(languageContext, languageTags[index]);
                }
                String appLanguageTag = UiStyles.getAppLanguageTag(languageContext);
                int checkedIndex = 0;
                // An empty stored tag leaves the system entry at index 0 checked.
                if (!appLanguageTag.isEmpty()) {
                    // Matching is by language only, so a tag with a region, such as a Brazilian
                    // Portuguese tag, checks the first supported tag with the same language.
                    String language = Locale.forLanguageTag(appLanguageTag).getLanguage();
                    for (int index = 0; index < 13; index++) {
                        if (Locale.forLanguageTag(languageTags[index]).getLanguage().equals(language)) {
                            checkedIndex = index + 1;
                            break;
                        }
                    }
                }
                AlertController languageParams = (AlertController) alertDialogBuilder3.params;
                languageParams.items = languageNames;
                // DialogClickListener kind 1 maps item positions back to tags as index minus one.
                languageParams.itemClickListener = new DialogClickListener(1, languageContext);
                languageParams.checkedItem = checkedIndex;
                languageParams.singleChoice = true;
                alertDialogBuilder3.setNegativeButton(android.R.string.cancel, null);
                alertDialogBuilder3.show();
                return;
            default:
                SettingsFragment fragment8 = this.fragment;
                Context settingsContext = fragment8.requireContext();
                // Some devices have no notification settings screen, so the app details screen is
                // the fallback.
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", settingsContext.getPackageName());
                try {
                    fragment8.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    fragment8.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + settingsContext.getPackageName())));
                }
                return;
        }
    }
}
