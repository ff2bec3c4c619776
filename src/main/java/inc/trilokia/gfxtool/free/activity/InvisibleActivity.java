/*
 * Frees memory and then opens a saved target app, without a window the user can touch. onCreate
 * records available memory in the static startMemory and asks the system to kill background
 * processes of every installed non-system app. It then toasts how many MiB became available
 * compared with that baseline, and starts the package named in AppPreferences. When no target is
 * saved, it toasts a message and finishes instead.
 */
package inc.trilokia.gfxtool.free.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import app.listeners.BaseActivity;

import app.settings.AppPreferences;

import b.v.O;

import inc.trilokia.gfxtool.free.R;

import java.util.List;

/**
 * Invisible sctivity is used to optimize the system and launch the target package
 */
public class InvisibleActivity extends BaseActivity {
    public AppPreferences prefs;
    /**
     * Baseline in MiB, taken in onCreate before any kills. It is static, so one value is shared by
     * every instance and overwritten on each creation.
     */
    public static long startMemory = 0;

    /**
     * Calculates and display the freed up memory
     */
    public final void showFreedMemory(long startMemory){

        // The parameter shadows the static field, so the reassignments below change only the local
        // copy. Example: a baseline of 900 and a current 1150 shows 250; if memory did not rise,
        // the toast shows 0.
        long endMemory = getAvailableMemory();
        if (endMemory > startMemory)
            startMemory = endMemory - startMemory;
        else
            startMemory = 0;
        O.showToast(this, getResources().getString(R.string.optimized_cpu) + " " + startMemory + " " + getResources().getString(R.string.optimized_ram), R.drawable.ic_info_outline_black_24dp);
    }

    /**
     * Launches an app with the given package name
     */
    public void launchPackage(String pkgname){
        PackageManager manager = getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(pkgname);
        // getLaunchIntentForPackage returns null when the package has no launcher entry. Only when
        // an intent exists does this cancel the pending toast, start the app and finish this
        // screen.
        if (intent != null) {
            O.cancelToast();
            startActivity(intent);
            finish();
        }
    }

    /**
    * Kills background apps
    */
    public void killBackgroundApps(){
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ApplicationInfo> packages = this.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                // Apps flagged as system are skipped, so only user-installed packages are asked to
                // drop their background processes.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    continue;
                am.killBackgroundProcesses(packageInfo.packageName);
            }
            // Runs only when the loop finished without an exception; a failure is printed and no
            // toast appears.
            showFreedMemory(startMemory);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * @see Activity#onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invisible);
        prefs = new AppPreferences(this);
        // Read before killBackgroundApps runs, so the toast compares memory from before and after
        // the kills.
        startMemory = getAvailableMemory();

        // The window can never receive touch events while the work runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if(prefs.getTargetPkg().isEmpty()){
            O.showToast(this, getString(R.string.no_appshort), R.drawable.ic_clear_black_24dp);
            finish();
        }else{
            ///Kill all background apps and then launch the target package
            killBackgroundApps();
            //Launch the package name by getting string from app preferences
            launchPackage(prefs.getTargetPkg());
        }

    }

    public final long getAvailableMemory() {

        try {
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes; dividing by 1024×1024 truncates to whole MiB, e.g.
            // 1,610,612,736 bytes gives 1536.
            return mi.availMem / 1048576L;
        }
        catch(Exception e){
            //memory info is not available
        }
        // Reached only when the memory query throws, so callers then see 0 MiB.
        return 0;
    }
}
