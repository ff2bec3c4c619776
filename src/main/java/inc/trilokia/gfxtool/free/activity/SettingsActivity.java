/*
 * Hosts the settings screen. onCreate lays out the page, styles the system bars on newer Android
 * versions, places a SettingsFragment into the settings container and wires the top back button to
 * a SettingsBackListener. Each of the remaining public handlers takes the clicked View and opens
 * one acknowledged library's page in a Custom Tab through openUrl, using the same toolbar colours.
 * Back presses are routed through the activity's OnBackPressedDispatcher.
 */
package inc.trilokia.gfxtool.free.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import app.listeners.BaseActivity;
import app.listeners.SettingsBackListener;

import app.cyvolio.ui.SettingsFragment;

import inc.trilokia.gfxtool.free.R;

/**
 * This is the settings activity from which the app settings are edited
 and the acknowledged libraries are opened
 */
public class SettingsActivity extends BaseActivity {


    public ImageButton backButton;

    /**
     * @see Activity#onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Applied only from API 26 on, together with a white navigation bar.
            this.getWindow().getDecorView().setSystemUiVisibility(0x80000000 | 0x00000010 | 0x00002000);
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        // Display the fragment as the main content.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();

        // findViewById finds nothing before setContentView, so this lookup must come after the
        // layout is set.
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new SettingsBackListener(this));

    }

    /**
     * Method to open a simple url
     */
    public void openUrl(String url){

        Uri uris = Uri.parse(url);
        // The primary toolbar is white and the secondary toolbar uses the dark primary colour;
        // both are resolved from resources against this context.
        final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorWhite));
        intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.intent.setData(uris);
        // Starts the tab from this activity; if no installed app can handle the intent, the start
        // throws.
        customTabsIntent.launchUrl(SettingsActivity.this, uris);
    }

    //ACKNOWLEDGMENTS
    public void leinardiFloatingActionButtonSpeedDial(View view) {
        // Each acknowledgement handler ignores its View argument and passes one fixed library page
        // to openUrl; the View parameter gives it the shape of a click handler.
        openUrl("https://github.com/leinardi/FloatingActionButtonSpeedDial");
    }

    public void androidXpreference(View view) {
        openUrl("https://developer.android.com/jetpack/androidx/releases/preference");
    }

    public void airbnbLottie(View view) {
        openUrl("https://github.com/airbnb/lottie-android");
    }

    public void amulyakhareTextDrawable(View view) {
        openUrl("https://github.com/amulyakhare/TextDrawable");
    }

    public void androidXappcompat(View view) {
        openUrl("https://developer.android.com/jetpack/androidx/releases/appcompat");
    }

    public void androidXbrowser(View view) {
        openUrl("https://developer.android.com/jetpack/androidx/releases/browser");
    }

    public void androidXcardview(View view) {
        openUrl("https://developer.android.com/jetpack/androidx/releases/cardview");
    }

    public void javiersantosAppUpdater(View view) {
        openUrl("https://github.com/javiersantos/AppUpdater");
    }

    public void squareretrofit(View view) {
        openUrl("https://github.com/square/retrofit");
    }

    public void sromkuandroidstorage(View view) {
        openUrl("https://github.com/sromku/android-storage");
    }

    @Override
    public void onBackPressed() {
        // Hands the press to the dispatcher, which lets any registered callbacks handle it before
        // the default back behaviour.
        getOnBackPressedDispatcher().onBackPressed();
    }
}
