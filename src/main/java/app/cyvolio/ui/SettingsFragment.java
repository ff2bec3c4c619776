/*
 * Preference screen built from the free_settings XML. Three entries are wired to click listeners
 * that call back into this fragment: one shows a licences dialog, and two open fixed web addresses
 * through openUrl. openUrl launches the address in a Custom Tab. showLicenses builds a dialog that
 * only its OK or close button can dismiss.
 */
package app.cyvolio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import inc.trilokia.gfxtool.free.R;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    /** The licences, website and Twitter entries, each with its click listener. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.free_settings, rootKey);
        // findPreference returns null for a key the XML lacks, so all three keys must exist there.
        findPreference("licenses").setOnPreferenceClickListener(new ShowLicensesClickListener(this));
        findPreference("website").setOnPreferenceClickListener(new OpenWebsiteClickListener(this));
        findPreference("twitter").setOnPreferenceClickListener(new OpenTwitterClickListener(this));
    }

    public void openUrl(String url) {
        // Any exception, such as no app able to show the address, is caught and printed, so
        // nothing is thrown back to the click listener.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // extras read by Custom Tabs capable browsers
            Bundle extras = new Bundle();
            // The key is present with a null binder, which marks the intent as a Custom Tabs
            // request that has no session.
            extras.putBinder("android.support.customtabs.extra.SESSION", null);

            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorWhite));
            intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            // putExtras(intent) copies the extras built above into the builder's intent, so the
            // toolbar colours and the instant-apps flag travel with the launch.
            androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder().build(); customTabsIntent.intent.putExtras(intent);
            customTabsIntent.launchUrl(getActivity(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLicenses() {
        // The ContextThemeWrapper applies the DialogSlideAnim style to the dialog.
        Dialog dialog = new Dialog(new androidx.appcompat.view.ContextThemeWrapper(getContext(), R.style.DialogSlideAnim));
        // Not cancelable, so the back key and taps outside do nothing; the OK and close listeners
        // are the only way to close it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.licences_dialog);
        Button okButton = (Button) dialog.findViewById(R.id.upositiveBtn);

        dialog.show();
        try {
            // Replaces the default window background with transparency so only the layout's own
            // drawing shows. A failure here is only printed.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e){
            e.printStackTrace();
        }

        // setContentView has already inflated the layout, so the buttons found before show are
        // live and can take listeners now.
        okButton.setOnClickListener(new OkButtonClickListener(this, dialog));
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close);
        closeBtn.setOnClickListener(new CloseButtonClickListener(this, dialog));
    }
}
