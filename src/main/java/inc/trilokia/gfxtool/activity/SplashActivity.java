/*
 * Decides where the app goes after the splash layout appears. If the GPU_INFO preference is still
 * empty, the user is sent to DeviceInfoActivity. Otherwise, a start intent, the lack of a network,
 * or the app-open ad decision picks how and when the StartupTask finish step runs. An app-open ad
 * is considered once per process, only for a launcher start, and only when consent, launch count,
 * session and install-age limits all pass. A 3000 ms timeout shares an AtomicBoolean with the ad
 * load callback.
 */
package inc.trilokia.gfxtool.activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.ump.UserMessagingPlatform;

import app.badge.BaseActivity;
import app.badge.StartupTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.render.text.DispatchTask;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;

import app.ads.AppOpenAdLoadCallback;
import app.ads.NativeAdLoader;

import app.ui.SplashDelayRunnable;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.concurrent.atomic.AtomicBoolean;

import app.loader.ErrorLogger;

import app.trial.TrialUtils;

import app.util4.FontResultListener;

import app.cyvolio.settings.TaskHolder;

public class SplashActivity extends BaseActivity {

    /**
     * Created in onCreate. Its secondary value is cast and used as a SharedPreferences editor.
     */
    public TaskHolder editorHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs_TrialUtils = TrialUtils.getDefaultPreferences(this);
        this.gpuInfo = prefs_TrialUtils.getString("GPU_INFO", "");

        setContentView(R.layout.activity_splash);

        editorHolder = new TaskHolder(this, 0);

        TextView splashVersion = findViewById(R.id.splashVersion);

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // FIRST_LAUNCH is written as false on every splash creation, and apply saves it without
        // blocking.
        SharedPreferences.Editor editor = (SharedPreferences.Editor) editorHolder.secondary;
        editor.putBoolean("FIRST_LAUNCH", false);
        editor.apply();

        // When GPU_INFO still equals its empty default, DeviceInfoActivity opens and the splash
        // finishes, and none of the code below runs.
        if (gpuInfo.equals("")){
            startActivity(new Intent(this, DeviceInfoActivity.class));
            finish();
        } else {
            boolean hasNetwork = ErrorLogger.hasNetwork(this);
            long loadStart = System.currentTimeMillis();

            // The shared finish step: it runs after 500 ms when there is no network, or through
            // SplashDelayRunnable otherwise.
            StartupTask finishTask = new StartupTask(this, ErrorLogger.hasCompletedSetup(this), 2);

            // A start intent is looked up only when a network is available. If one exists, it is
            // dispatched after 500 ms and no ad is considered.
            Intent proIntent = hasNetwork ? FontResultListener.getStartIntent(this) : null;
            if (proIntent != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(8, this, proIntent), 500);
            } else if (!hasNetwork) {
                new Handler(Looper.getMainLooper()).postDelayed(finishTask, 500);
            } else {
                // Wraps finishTask with the load start time. Every path below that shows no ad
                // runs it directly.
                SplashDelayRunnable delayedFinish = new SplashDelayRunnable(finishTask, loadStart);
                // The app-open ad is only considered once per process
                boolean alreadyChecked = NativeAdLoader.appOpenChecked;
                NativeAdLoader.appOpenChecked = true;
                if (alreadyChecked) {
                    delayedFinish.run();
                } else {
                    // Only a MAIN/LAUNCHER intent that was not relaunched from recents counts as a
                    // launcher start. Any other kind of start skips the ad.
                    boolean isLauncherIntent = false;
                    Intent startIntent = getIntent();
                    if (startIntent != null && Intent.ACTION_MAIN.equals(startIntent.getAction())
                            && startIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                            && (startIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                        isLauncherIntent = true;
                    }

                    if (!isLauncherIntent) {
                        delayedFinish.run();
                    } else {
                        SharedPreferences prefs = getApplicationContext()
                                .getSharedPreferences("tier_ads", android.content.Context.MODE_PRIVATE);
                        // The launcher open counter is incremented before any ad check, so opens >
                        // 3 means the fourth launcher start onward. Example: the first three
                        // launcher starts never reach an ad.
                        int opens = prefs.getInt("launcher_opens", 0) + 1;
                        prefs.edit().putInt("launcher_opens", opens).apply();

                        ConsentInformation consentInfo =
                                UserMessagingPlatform.getConsentInformation(this);
                        ConsentInformation consentStatus = consentInfo;

                        long now = System.currentTimeMillis();
                        boolean showAppOpen = false;
                        // Every limit must hold: launching is allowed, ads may be requested,
                        // consent is not REQUIRED, and no game session package is set. At least
                        // 120000 ms (2 minutes) must have passed since session_end, and 14400000
                        // ms (4 hours) since app_open_shown. A missing timestamp defaults to 0,
                        // which passes its check.
                        if (FontResultListener.isLaunchAllowed() && consentStatus.canRequestAds()
                                && consentStatus.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED
                                && opens > 3
                                && GameSessionService.sessionPackage == null
                                && now - prefs.getLong("session_end", 0L) >= 120000L
                                && now - prefs.getLong("app_open_shown", 0L) >= 14400000L) {
                            try {
                                long installTime = getPackageManager()
                                        .getPackageInfo(getPackageName(), 0).firstInstallTime;
                                // The app must also have been installed for at least 86400000 ms
                                // (24 hours). If the package lookup throws, showAppOpen stays
                                // false and the finish runs without an ad.
                                if (now - installTime >= 86400000L) {
                                    showAppOpen = true;
                                }
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }
                        if (!showAppOpen) {
                            delayedFinish.run();
                        } else {
                            // Ads are initialized with the consent information before the load
                            // starts.
                            NativeAdLoader.initAdsOnce(this, consentStatus);

                            android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
                            AtomicBoolean done = new AtomicBoolean();
                            // onTimeout is posted to run after 3000 ms. It shares the done flag
                            // and delayedFinish with the load callback, which also receives the
                            // handler, onTimeout and the tier_ads preferences.
                            DispatchTask onTimeout = new DispatchTask(2, done, delayedFinish);
                            mainHandler.postDelayed(onTimeout, 3000);
                            AdRequest.Builder holder = new AdRequest.Builder();
                            AppOpenAd.load(this, "YOUR_APP_OPEN_AD_UNIT_ID",
                                    holder.build(),
                                    new AppOpenAdLoadCallback(done, this, mainHandler, onTimeout, prefs));
                        }
                    }
                }
            }
        }
    }
    public static final int zeroValue = 0;
    public String gpuInfo;
}
