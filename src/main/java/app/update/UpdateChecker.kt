/*
 * Decides whether a forced update is pending. It compares the installed version code against
 * update JSON fetched on the IO dispatcher, or against the copy cached in the publishly_force
 * preferences when the fetch fails.
 */
package app.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.update2.UpdateInfo
import app.util.AndroidUtils
import inc.trilokia.gfxtool.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object UpdateChecker {

    suspend fun fetchUpdateInfo(activity: MainActivity, url: String): UpdateInfo? {
        val prefs = activity.getSharedPreferences("publishly_force", Context.MODE_PRIVATE)
        // This stays 0 if the package lookup fails, so any positive versionCode counts as newer.
        var currentVersion = 0
        try {
            val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
            currentVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long code is truncated to Int, and older releases read versionCode instead.
                info.longVersionCode.toInt()
            } else {
                info.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // The current version stays 0.
        }
        val json = withContext(Dispatchers.IO) { JsonFetcher(url).fetch() }
            ?: prefs.getString("json", null)
            ?: return null
        val updateInfo = runCatching { AndroidUtils.parseUpdateResponse(json) }.getOrNull()
        val isForce = runCatching { JSONObject(json).optBoolean("force", false) }.getOrDefault(false)
        // An install at 41 with JSON at versionCode 42 and force true returns the info and caches
        // the JSON. With force false, a versionCode of 41, or unparsable JSON, the cache is
        // cleared and the result is null.
        return if (updateInfo != null && isForce && currentVersion < updateInfo.versionCode) {
            prefs.edit().putString("json", json).apply()
            updateInfo
        } else {
            prefs.edit().remove("json").apply()
            null
        }
    }
}
