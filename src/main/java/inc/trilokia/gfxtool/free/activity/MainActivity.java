package inc.trilokia.gfxtool.free.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.cyvolio.ui.DummyFragment;
import app.listeners.ActivityDrawerToggle;
import app.listeners.BaseActivity;
import app.listeners.BottomNavListener;
import app.listeners.CloseDialogListener;
import app.listeners.ConsentDialogCallback;
import app.listeners.ConsentStatusListener;
import app.listeners.DismissOnlyListener;
import app.listeners.FragmentSwapRunnable;
import app.listeners.LaterDialogListener;
import app.listeners.LaunchAppRunnable;
import app.listeners.NavigationItemListener;
import app.listeners.NoOpSpeedDialListener;
import app.listeners.OpenUrlListener;
import app.listeners.PermissionDialogListener;
import app.listeners.SdkInitListener;
import app.listeners.SpeedDialClickHandler;
import app.listeners.UpdateCheckListener;
import app.settings.AppPreferences;

import b.v.O;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubInterstitial;

import inc.trilokia.gfxtool.free.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The old free app's main screen: a drawer and a bottom bar that swap fragments into R.id.frame,
 * a speed dial that applies to the target game, and MoPub ads. Not the program's MainActivity.
 */
public class MainActivity extends BaseActivity {

    /** Tag of the home screen, the only one the drawer shows. */
    public static final String TAG_HOME = "home";
    /** Tag of the fragment the drawer put into the frame. */
    public static String currentTag = TAG_HOME;
    /** Tag of the fragment the bottom bar or speed dial put into the frame. */
    public static String fragmentTag = TAG_HOME;
    /** Index of the drawer entry shown; 0 is home. */
    public static int navItemIndex = 0;
    public static DrawerLayout drawer;
    /** Set when the bottom bar left the home screen. */
    public static boolean awayFromHome;
    /** Set when the speed dial opened the FAQ or help screen. */
    public static boolean fragmentShown;

    public static MoPubInterstitial interstitialAd;
    public static MoPubInterstitial preloadedAd;
    public static MoPubInterstitial preloadedInterstitial;
    public static MoPubInterstitial graphicsInterstitial;
    public static MoPubInterstitial fpsInterstitial;
    public static MoPubInterstitial msaaInterstitial;
    public static MoPubInterstitial resolutionInterstitial;
    public static MoPubInterstitial evraLorInterstitial;
    public static MoPubInterstitial selviLioInterstitial;
    public static MoPubInterstitial ramFixInterstitial;

    public AppPreferences prefs;
    public Handler handler;
    /** The fragment swap posted last to the handler. */
    public Runnable pendingRunnable;
    public TextView titleText;
    public ImageView titleIcon;
    public SpeedDialView speedDial;
    public PersonalInfoManager personalInfoManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_activity_main);
        prefs = new AppPreferences(this);
        handler = new Handler();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.title_text);
        titleIcon = findViewById(R.id.title_icon);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        ActivityDrawerToggle toggle = new ActivityDrawerToggle(this, this, drawer, toolbar, R.string.free_drawer_open, R.string.free_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavListener(this));

        speedDial = findViewById(R.id.speedDial);
        speedDial.inflate(R.menu.free_speed_dial);
        speedDial.setOnActionSelectedListener(new SpeedDialClickHandler(this));
        speedDial.setOnChangeListener(new NoOpSpeedDialListener(this));

        // Ads (MoPub). The listeners only ever load or show them.
        String adUnit = getString(R.string.free_interstitial_ad_unit);
        interstitialAd = new MoPubInterstitial(this, adUnit);
        preloadedAd = new MoPubInterstitial(this, adUnit);
        preloadedInterstitial = new MoPubInterstitial(this, adUnit);
        graphicsInterstitial = new MoPubInterstitial(this, adUnit);
        fpsInterstitial = new MoPubInterstitial(this, adUnit);
        msaaInterstitial = new MoPubInterstitial(this, adUnit);
        resolutionInterstitial = new MoPubInterstitial(this, adUnit);
        evraLorInterstitial = new MoPubInterstitial(this, adUnit);
        selviLioInterstitial = new MoPubInterstitial(this, adUnit);
        ramFixInterstitial = new MoPubInterstitial(this, adUnit);
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(adUnit).build(), new SdkInitListener(this));
        personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            personalInfoManager.subscribeConsentStatusChangeListener(new ConsentStatusListener(this));
        }

        new AppUpdaterUtils(this).withListener(new UpdateCheckListener(this)).start();

        if (savedInstanceState == null) {
            navItemIndex = 0;
            currentTag = TAG_HOME;
            pendingRunnable = new FragmentSwapRunnable(this);
            handler.post(pendingRunnable);
        }
    }

    /** The fragment for the drawer entry navItemIndex: every entry shows the home screen. */
    public Fragment getCurrentFragment() {
        return new DummyFragment();
    }

    /** Opens the drawer, or closes it when open. */
    public void toggleMenu() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers();
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    /** Launches the given package from the handler. */
    public void launchApp(String packageName) {
        handler.post(new LaunchAppRunnable(this, packageName));
    }

    /**
     * Frees memory before a game starts: kills the background processes of non-system apps and
     * adds the megabytes this freed to TOTALMEMORY.
     */
    public void prepareApply() {
        long before = getAvailableMemory();
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    continue;
                am.killBackgroundProcesses(packageInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long freed = Math.max(0, getAvailableMemory() - before);
        prefs.editor.putInt("TOTALMEMORY", prefs.getTotalMemory() + (int) freed);
        prefs.editor.apply();
    }

    /** Counts the launch in TOTAL_LAUNCHES and starts the target game. */
    public void applyToTargetApp() {
        prefs.editor.putInt("TOTAL_LAUNCHES", prefs.getTotalLaunches() + 1);
        prefs.editor.apply();
        launchApp(prefs.getTargetPkg());
    }

    /** Available memory in megabytes, 0 when it cannot be read. */
    public final long getAvailableMemory() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(mi);
            return mi.availMem / 1048576L;
        } catch (Exception e) {
            return 0;
        }
    }

    public static SpeedDialView getSpeedDial(MainActivity activity) {
        return activity.speedDial;
    }

    /** The speed dial marks the home screen: it shows there and hides elsewhere. */
    public static SpeedDialView getHomeIndicator(MainActivity activity) {
        return activity.speedDial;
    }

    public static void closeDrawer(MainActivity activity) {
        drawer.closeDrawers();
    }

    public static ConsentDialogListener getConsentDialogListener(MainActivity activity) {
        return new ConsentDialogCallback(activity);
    }

    /** Runs the activity's pending fragment swap, if any. */
    public static void performScheduledTask(MainActivity activity) {
        if (activity.pendingRunnable != null) {
            activity.handler.post(activity.pendingRunnable);
        }
    }

    /** Rebuilds the screen. */
    public static void refresh(MainActivity activity) {
        activity.recreate();
    }

    /** Explains why storage access is needed, then asks for it again. */
    public static void showPermissionRationale(MainActivity activity) {
        O.showToast(activity, activity.getString(R.string.free_permission_rationale), R.drawable.ic_info_outline_black_24dp);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
    }

    /** Shows the dialog that asks for storage access; its button requests it. */
    public static void requestStoragePermission(MainActivity activity) {
        Dialog dialog = newDialog(activity, activity.getString(R.string.free_storage_permission_message), activity.getString(R.string.free_allow));
        ((Button) dialog.findViewById(R.id.upositiveBtn)).setOnClickListener(new PermissionDialogListener(activity, dialog));
        ((Button) dialog.findViewById(R.id.unegativeBtn)).setOnClickListener(new DismissOnlyListener(activity, dialog));
        ((ImageButton) dialog.findViewById(R.id.close)).setOnClickListener(new CloseDialogListener(activity, dialog));
    }

    /** Shows the update dialog; its button opens the download URL. */
    public static void onUpdateAvailable(MainActivity activity, String url) {
        Dialog dialog = newDialog(activity, activity.getString(R.string.free_update_message), activity.getString(R.string.free_update_download));
        ((Button) dialog.findViewById(R.id.upositiveBtn)).setOnClickListener(new OpenUrlListener(activity, url));
        ((Button) dialog.findViewById(R.id.unegativeBtn)).setOnClickListener(new LaterDialogListener(activity, dialog));
        ((ImageButton) dialog.findViewById(R.id.close)).setOnClickListener(new CloseDialogListener(activity, dialog));
    }

    /** A shown, non-cancelable dialog with the given message and positive button text. */
    public static Dialog newDialog(MainActivity activity, String message, String positive) {
        Dialog dialog = new Dialog(new ContextThemeWrapper(activity, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.free_main_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        ((Button) dialog.findViewById(R.id.upositiveBtn)).setText(positive);
        dialog.show();
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Formats a TOTALMEMORY value (megabytes of 1000000 bytes) the way the home-screen widget
     * does: two decimals in the first unit above 1, e.g. 2048 gives "1.91 GB".
     */
    public static String formatSize(long megabytesStored) {
        double bytes = megabytesStored * 1000000L;
        double kilobytes = bytes / 1024;
        double megabytes = kilobytes / 1024;
        double gigabytes = megabytes / 1024;
        double terabytes = gigabytes / 1024;
        DecimalFormat twoDecimalForm = new DecimalFormat("0.00");
        if (terabytes > 1) return twoDecimalForm.format(terabytes).concat(" TB");
        if (gigabytes > 1) return twoDecimalForm.format(gigabytes).concat(" GB");
        if (megabytes > 1) return twoDecimalForm.format(megabytes).concat(" MB");
        if (kilobytes > 1) return twoDecimalForm.format(kilobytes).concat(" KB");
        return twoDecimalForm.format(bytes).concat(" Bytes");
    }
}
