/*
 * Typed accessors over one private SharedPreferences file; readers return a fixed default when a
 * key is missing, usually 0 or an empty string. All writers share the single Editor made in the
 * constructor and call apply, which updates the in-memory values at once and persists in the
 * background. Writers exist only for the app list, the target app, the three GAME_TURBO values and
 * CURRENT_EXT; every other key is read-only here.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import inc.trilokia.gfxtool.free.other.MyApplication;

public class AppPreferences
{
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public AppPreferences(Context context)
    {
        this.context = context;
        prefs = this.context.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime, so puts from different setters accumulate
        // in it until the next apply.
        editor = prefs.edit();
    }

    public String getAppList() {
        return prefs.getString("APPLIST", "");
    }

    public void appendAppList(String packages) {
        // The new text is concatenated directly onto the stored string with no separator, so
        // callers must include any delimiter; stored 'a;' plus 'b;' gives 'a;b;'.
        editor.putString("APPLIST", getAppList() + packages);
        editor.apply();
    }

    public String getTargetApp() {
        return prefs.getString("TARGET_APP", "");
    }

    public String getTargetPkg() {
        return prefs.getString("TARGET_PKG", "");
    }

    public void saveTargetApp(String packageName) {
        String finalPackage;
        try {
            // Label lookup uses MyApplication.appContext rather than the context passed to this
            // object.
            PackageManager packageManager = MyApplication.appContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            finalPackage = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package is not installed the label falls back to 'Default App', while
            // TARGET_PKG still stores the given package name.
            finalPackage = "Default App";
        }
        // Both keys are written and applied together, so TARGET_APP and TARGET_PKG stay paired.
        editor.putString("TARGET_APP", finalPackage);
        editor.putString("TARGET_PKG", packageName);
        editor.apply();
    }

    public String getUserName() {
        // Falls back to 'User' when no name has been stored.
        return prefs.getString("USER_NAME", "User");
    }

    public int getPingBooster() {
        return prefs.getInt("PINGBOOSTER", 0);
    }

    public int getAutoSettings() {
        return prefs.getInt("AUTOSETTINGS", 0);
    }

    /**
     * The tuner readers below cover five basic, six intermediate and six advanced keys, all
     * defaulting to 0.
     */
    public int getBasicEvraLor1() {
        return prefs.getInt("BASIC_GAME_TUNER_1", 0);
    }

    public int getBasicEvraLor2() {
        return prefs.getInt("BASIC_GAME_TUNER_2", 0);
    }

    public int getBasicEvraLor3() {
        return prefs.getInt("BASIC_GAME_TUNER_3", 0);
    }

    public int getBasicEvraLor4() {
        return prefs.getInt("BASIC_GAME_TUNER_4", 0);
    }

    public int getBasicEvraLor5() {
        return prefs.getInt("BASIC_GAME_TUNER_5", 0);
    }

    public int getIntermediateEvraLor1() {
        return prefs.getInt("INTERMEDIATE_GAME_TUNER_1", 0);
    }

    public int getIntermediateEvraLor2() {
        return prefs.getInt("INTERMEDIATE_GAME_TUNER_2", 0);
    }

    public int getIntermediateEvraLor3() {
        return prefs.getInt("INTERMEDIATE_GAME_TUNER_3", 0);
    }

    public int getIntermediateEvraLor4() {
        return prefs.getInt("INTERMEDIATE_GAME_TUNER_4", 0);
    }

    public int getIntermediateEvraLor5() {
        return prefs.getInt("INTERMEDIATE_GAME_TUNER_5", 0);
    }

    public int getIntermediateEvraLor6() {
        return prefs.getInt("INTERMEDIATE_GAME_TUNER_6", 0);
    }

    public int getAdvanceEvraLor1() {
        return prefs.getInt("ADVANCE_GAME_TUNER_1", 0);
    }

    public int getAdvanceEvraLor2() {
        return prefs.getInt("ADVANCE_GAME_TUNER_2", 0);
    }

    public int getAdvanceEvraLor3() {
        return prefs.getInt("ADVANCE_GAME_TUNER_3", 0);
    }

    public int getAdvanceEvraLor4() {
        return prefs.getInt("ADVANCE_GAME_TUNER_4", 0);
    }

    public int getAdvanceEvraLor5() {
        return prefs.getInt("ADVANCE_GAME_TUNER_5", 0);
    }

    public int getAdvanceEvraLor6() {
        return prefs.getInt("ADVANCE_GAME_TUNER_6", 0);
    }

    public int getSelviLio1() {
        return prefs.getInt("GAME_TURBO_1", 0);
    }

    public void setSelviLio1(int value) {
        editor.putInt("GAME_TURBO_1", value);
        editor.apply();
    }

    public int getSelviLio2() {
        return prefs.getInt("GAME_TURBO_2", 0);
    }

    public void setSelviLio2(int value) {
        editor.putInt("GAME_TURBO_2", value);
        editor.apply();
    }

    public int getTotalMemory() {
        return prefs.getInt("TOTALMEMORY", 0);
    }

    public int getSelviLio3() {
        // Unlike the other two GAME_TURBO keys, this one defaults to 2 when unset.
        return prefs.getInt("GAME_TURBO_3", 2);
    }

    public void setSelviLio3(int value) {
        editor.putInt("GAME_TURBO_3", value);
        editor.apply();
    }

    public int getNumberOfApps() {
        return prefs.getInt("NUMBER_OF_APPS", 0);
    }

    public int getTotalLaunches() {
        return prefs.getInt("TOTAL_LAUNCHES", 0);
    }

    /**
     * Stores the given int under CURRENT_EXT, overwriting any earlier value.
     */
    public void saveCurrentExt(int action) {
        editor.putInt("CURRENT_EXT", action);
        editor.apply();
    }
}
