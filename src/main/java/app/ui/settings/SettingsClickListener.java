/*
 * Click handler for the settings screen, where action selects the branch: numbered cases 0 to 15
 * and a default. Most branches open an activity, a URL or a system settings screen. Others launch
 * the fragment's activity-result launchers, start a subscription check or show the privacy options
 * form. Some build confirmation and language dialogs whose buttons hand off to DialogClickListener
 * or OverlayHolder. Branches that call requireContext or requireActivity throw
 * IllegalStateException if the fragment is no longer attached.
 */
package app.ui.settings;

import app.style.AdbKeyStore;

import app.ads.BillingHelper;
import app.ads.EditionsUtils;
import app.ads.NativeAdLoader;
import app.ads.PrivacyOptionsListener;

import app.badge.ResultConsumer;
import app.badge.UiStyles;


import app.cyvolio.entry.OverlayHolder;

import app.util4.NoUpdate;

import com.google.android.material.color.MaterialColors;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.ump.UserMessagingPlatform;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.palette.ThemePalette;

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
                // The open source screen is themed from the current theme colors, and any
                // attribute that does not resolve falls back to 0.
                Context context = this.fragment.requireActivity();
                int backgroundColor = MaterialColors.getColor(context, android.R.attr.colorBackground, 0);
                int accentColor = MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968836, 0);
                // The background and accent colors are each passed twice, in the first and fourth
                // and in the second and fifth positions.
                ThemePalette colorScheme = new ThemePalette(backgroundColor, accentColor, MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968845, 0), backgroundColor, accentColor, MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968838, 0), MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968862, 0));
                // The palette is handed over through a static field rather than the intent extras,
                // and it is assigned before startActivity.
                AdbKeyStore.palette = colorScheme;
                context.startActivity(new Intent(context, OpenSourceActivity.class));
                return;
            case 3:
                EditionsUtils.open(this.fragment.requireActivity(), "ads");
                return;
            case 4:
                SettingsFragment fragment2 = this.fragment;
                Context subscriptionContext = fragment2.requireContext();
                // The subscription result flows from BillingHelper to ValueConsumer kind 1, which
                // either queries in-app purchases or hands a fallback value straight to this
                // ResultConsumer.
                ResultConsumer resultConsumer = new ResultConsumer(1, fragment2);
                Handler handler = BillingHelper.mainHandler;
                Context applicationContext = subscriptionContext.getApplicationContext();
                BillingHelper.checkSubscription(applicationContext, new ValueConsumer(1, resultConsumer, applicationContext));
                return;
            case 5:
                // The launcher's result arrives in the callback registered with it, not here.
                this.fragment.firstLauncher.launch("GLTool-setup.zip");
                return;
            case 6:
                // Either of the two MIME types is accepted.
                this.fragment.secondLauncher.launch(new String[]{"application/zip", "application/octet-stream"});
                return;
            case 7:
                // Show the privacy options form, or retry the consent info update when no form is available
                Activity activity = this.fragment.requireActivity();
                AtomicBoolean atomicBoolean = NativeAdLoader.initStarted;
                PrivacyOptionsListener privacyOptionsListener = new PrivacyOptionsListener();
                // The UMP library shows the form, or reports to the listener why it cannot.
                UserMessagingPlatform.showPrivacyOptionsForm(activity, privacyOptionsListener);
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
                // Confirmation before a settings reset: only the positive button starts work,
                // through DialogClickListener kind 0, while cancel just dismisses.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment4.requireContext(), 0);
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
                // With a null summary no dialog is shown.
                if (allowedAppsSummary != null) {
                    Context dialogContext = settingsFragment.requireContext();
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(dialogContext, 0);
                    alertDialogBuilder2.setTitle(2132018520);
                    // The summary is inserted into the formatted message string.
                    alertDialogBuilder2.setMessage(settingsFragment.getString(2132018518, allowedAppsSummary));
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
                String[] languageTags = UiStyles.LANGUAGES;
                Context languageContext = fragment7.requireContext();
                AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(languageContext, 0);
                alertDialogBuilder3.setTitle(2132018953);
                // Entry 0 follows the system language, the rest are the supported languages
                String[] languageNames = new String[14];
                languageNames[0] = UiStyles.languageDisplayName(languageContext, "");
                // Assumes LANGUAGES has at least 13 entries; the same count bounds the index check
                // in DialogClickListener.
                for (int index = 0; index < 13; index++) {
                    languageNames[index + 1] = UiStyles.languageDisplayName(languageContext, languageTags[index]);
                }
                // Preselects the saved language, with the system entry at position 0 as the
                // default.
                String appLanguageTag = UiStyles.getAppLanguageTag(languageContext);
                int checkedIndex = 0;
                if (!appLanguageTag.isEmpty()) {
                    String language = Locale.forLanguageTag(appLanguageTag).getLanguage();
                    for (int index = 0; index < 13; index++) {
                        // Matching compares only the language subtag, so a saved tag such as pt-BR
                        // selects the first entry whose language is pt, whatever its region.
                        if (Locale.forLanguageTag(languageTags[index]).getLanguage().equals(language)) {
                            checkedIndex = index + 1;
                            break;
                        }
                    }
                }
                // The listener receives the dialog's context and maps the checked position back to
                // LANGUAGES[i - 1].
                alertDialogBuilder3.setSingleChoiceItems(languageNames, checkedIndex, new DialogClickListener(1, languageContext));
                alertDialogBuilder3.setNegativeButton(android.R.string.cancel, null);
                alertDialogBuilder3.show();
                return;
            default:
                SettingsFragment fragment8 = this.fragment;
                Context settingsContext = fragment8.requireContext();
                // Opens the notification settings page for this app's package.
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
