/*
 * Activity behind a troubleshooting screen: it shows the installed version name and offers public
 * handlers to reinstall from the store, restart through the splash screen, email a crash report or
 * open a help page in a Custom Tab. The crash-report path runs logcat into a cache file named
 * CrashLogcat.txt and rewrites it in UTF-8 through copyLogToCache. It then attaches that file by a
 * content URI built from the same name. That one name is the only state the report steps share, so
 * all three places must change together.
 */
package inc.trilokia.gfxtool.free.activity;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.listeners.BaseActivity;

import androidx.browser.customtabs.CustomTabsIntent;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ReportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById below, or the lookup returns nothing to
        // set text on.
        setContentView(R.layout.activity_report);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when the window draws its own system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light-bar flags draw dark icons on the light bars;
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR needs API 26, hence the O check rather than the
            // Lollipop one.
            getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        }

        TextView textView = findViewById(R.id.main1);
        // If the app's own package cannot be resolved, the text view keeps whatever the layout
        // gave it.
        try {
            PackageInfo packageInfo
                    = getPackageManager().getPackageInfo(getPackageName(), 0);

            textView.setText("Version: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes a View so it fits the form of a layout onClick handler, as do the other public View
     * methods here.
     */
    public void reinsatll(View view) {
        O.showToast(this, "First select uninstall and then install option", R.drawable.ic_info_outline_black_24dp);
        try {
            // A market: URI needs an installed store app; without one the exception is swallowed
            // and only the hint shown above remains.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app can open the store listing.
        }
    }

    public void restart(View view) {
        startActivity(new Intent(this, SplashActivity.class));
        // Finishing after starting the splash drops this screen from the back stack, so Back does
        // not return to it.
        finish();
    }


    /**
     * Reads file as text line by line into memory, then writes it to name in the app cache
     * directory as UTF-8. Reading ends before the output stream opens, so name may point at file
     * itself and its content survives the truncation.
     */
    public static void copyLogToCache(Context context, String name, File file) throws IOException {

        File cacheFile = new File(context.getCacheDir() + File.separator + name);
        // createNewFile returns false for an existing file; that file is then truncated and
        // overwritten below.
        cacheFile.createNewFile();


        Log.d("Crash report path: ", "" + file.getAbsolutePath());

        FileInputStream fStream = new FileInputStream(file.getAbsolutePath());
        BufferedReader br = new BufferedReader(new InputStreamReader(fStream));
        StringBuilder sb = new StringBuilder();
        try {
            // Each line gets a trailing newline, so lines "a" and "b" become "a\nb\n", and println
            // adds one more line separator when writing.
            String strLine = br.readLine();
            while (strLine != null) {
                sb.append(strLine).append("\n");
                strLine = br.readLine();
            }
        } finally {
            br.close();
        }
        String data = sb.toString();

        // An empty log only triggers a toast; the cache file is still written with just a line
        // separator.
        if (data.isEmpty()) {
            Toast.makeText(context, "Unable to create crash report!!!", Toast.LENGTH_SHORT).show();
        }
        FileOutputStream fos = new FileOutputStream(cacheFile);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
        PrintWriter writer = new PrintWriter(osw);
        writer.println(data);
        writer.flush();
        writer.close();
    }


    public void SendLogcatMail(View view) {

        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String osVersion = "Android";

        File phoneLog = new File(getCacheDir() + File.separator + "CrashLogcat.txt");
        try {
            // Starts logcat as a separate process writing to phoneLog; a failure to start it is
            // printed and the report continues.
            Runtime.getRuntime().exec("logcat -f " + phoneLog.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Source and target resolve to the same cache path, so the log is rewritten in place.
            copyLogToCache(this, "CrashLogcat.txt", phoneLog);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Holds the version name first and is then reused for the whole device-info footer; it
        // stays null if the lookup fails.
        String version1 = null;
        try {
            version1 = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            version1 = "\n\n-----------------------------\n" +
                    "Please don't remove this information\n" +
                    " Device OS: " + osVersion + " \n" +
                    " Device OS version: " + version + "\n" +
                    " Device Brand: " + brand + "\n" +
                    " Device Model: " + model + "\n" +
                    " Device Manufacturer: " + manufacturer + "\n" +
                    " App Version: " + version1 +
                    "\n-----------------------------";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String subject = getString(R.string.app_name) + ": Crash Report";

        String body = version1 + "\nPlease fix this issue.\nThanks ";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash.reports@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The attachment is addressed by provider authority plus the cache file name, so the
        // receiving app reads it through that provider instead of a file path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "inc.trilokia.gfxtool.free.other.LogFileProvider" + "/" + "CrashLogcat.txt"));

        this.startActivity(intent);
    }

    public void refund(View view) {
        String url = "https://support.google.com/googleplay/answer/7205930?co=GENIE.Platform%3DDesktop&oco=1";
        Uri uri = Uri.parse(url);

        // initialize intent builder with the session
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Bundle extras = new Bundle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            IBinder session = null;
            // Bundle.putBinder exists only from API 18, which is why the JELLY_BEAN_MR2 check
            // guards it.
            extras.putBinder("android.support.customtabs.extra.SESSION", session);
        }
        intent.putExtras(extras);

        // toolbar color
        int color = ContextCompat.getColor(this, R.color.colorWhite);
        intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);

        // secondary (navbar color)
        int colorS = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", colorS);

        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        // build custom tabs intent and launch URL
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build(); customTabsIntent.intent.putExtras(intent);
        customTabsIntent.intent.setData(uri);
        // Launches with the builder's start animation options, if any, as the activity options.
        ContextCompat.startActivity(this, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
    }
}
