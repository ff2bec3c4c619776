/*
 * Supplies the promo screen with a list of apps and a dialog title. It reads a JSON feed from
 * primaryUrl at most once per 24 hours and keeps the last copy that parsed in the kit_promos
 * preferences. Every public call goes through loadFeed, which holds a mutex so concurrent callers
 * never fetch at the same time and later callers see the freshly stored copy. getUninstalledApps
 * drops the host app and any app already installed, and the title calls prefer the constructor
 * title over the feed's developer name.
 */
package app.promo

import app.kit.SDENativeLoader
import app.util4.AppUtils
import androidx.core.content.ContextCompat
import inc.trilokia.gfxtool.R
import inc.trilokia.publishly.kit.promo.MoreAppsActivity

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

internal class AppPromoRepository(
    activity: MoreAppsActivity,
    private val primaryUrl: String?,
    private val fallbackUrl: String?,
    @JvmField val title: String?,
) {
    /**
     * Only the application context is kept, so the repository does not hold on to the activity.
     */
    @JvmField val context: Context = activity.applicationContext
    private val prefs: SharedPreferences = context.getSharedPreferences("kit_promos", Context.MODE_PRIVATE)

    private val cacheMillis = TimeUnit.HOURS.toMillis(24)
    /**
     * Serializes loadFeed; without it, two callers with a stale cache could both go to the
     * network.
     */
    private val mutex = Mutex()

    /**
     * Returns an empty list when no feed can be loaded at all.
     */
    suspend fun getUninstalledApps(): List<PromoApp> {
        val feed = loadFeed() ?: return emptyList()
        val ownPackage = context.packageName
        return (feed.apps as List<PromoApp>)
            .filter { it.packageName != ownPackage && !isInstalled(it.packageName) }
            .sortedWith(PromoApp.storeOrderComparator)
    }

    /**
     * loadFeed runs even when title is set. A blank or whitespace-only title falls through to the
     * developer name, and null means neither one is usable.
     */
    suspend fun getTitle(): String? {
        val feed = loadFeed()
        return title?.trim()?.takeIf { it.isNotEmpty() }
            ?: feed?.developer?.trim()?.takeIf { it.isNotEmpty() }
    }

    private suspend fun loadFeed(): PromoFeed? {
        return mutex.withLock {
            val cached = prefs.getString(KEY_JSON, null)
            val now = System.currentTimeMillis()
            // No permission check happens when primaryUrl is null; offline then stays false, but
            // no fetch runs either.
            val offline = primaryUrl != null && !hasInternetPermission()
            // A missing timestamp reads as 0, so a cache without one is always stale. For example,
            // a copy fetched 23 hours ago is reused, while one fetched 24 hours ago is fetched
            // again.
            val stale = cached == null || now - prefs.getLong(KEY_FETCHED_AT, 0) >= cacheMillis
            if (primaryUrl != null && !offline && stale) {
                val json = runCatching {
                    withContext(Dispatchers.IO) {
                        val connection = URL(primaryUrl).openConnection() as HttpURLConnection
                        try {
                            connection.connectTimeout = 10_000
                            connection.readTimeout = 10_000
                            connection.setRequestProperty("Accept", "application/json")
                            // A non-200 status throws here; runCatching below catches it, so the
                            // failure is only logged.
                            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                                error("HTTP ${connection.responseCode} from $primaryUrl")
                            }
                            connection.inputStream.bufferedReader().use { it.readText() }
                        } finally {
                            connection.disconnect()
                        }
                    }
                }.onFailure {
                    Log.w(TAG, "Promo feed not fetched: $it")
                }.getOrNull()
                val feed = json?.let {
                    runCatching { AppUtils.parseAppList(it) }
                        .onFailure { error ->
                            Log.w(TAG, "Promo feed unreadable: $error")
                        }
                        .getOrNull()
                }
                // Only a fetched feed that parses replaces the cached copy.
                if (json != null && feed != null) {
                    prefs.edit()
                        .putString(KEY_JSON, json)
                        .putLong(KEY_FETCHED_AT, now)
                        .apply()
                    // Returning inside withLock leaves loadFeed directly, and the lock is still
                    // released.
                    return feed
                }
            }

            // Reached when no fetch ran or it failed. The cached text is tried first, even if
            // stale, then fallbackUrl; both are parsed the same way, and a parse error becomes
            // null.
            cached?.let { runCatching { AppUtils.parseAppList(it) }.getOrNull() }
                ?: fallbackUrl?.let { runCatching { AppUtils.parseAppList(it) }.getOrNull() }
        }
    }

    /**
     * Uses the generic title resource when getTitle gives null.
     */
    suspend fun getTitleText(): String {
        val title = getTitle()
        return title?.let { context.getString(R.string.kit_promo_dialog_title_named, it) }
            ?: context.getString(R.string.kit_promo_dialog_title)
    }

    private fun hasInternetPermission(): Boolean {
        // A result already stored in SDENativeLoader.cachedFlag is reused, so the permission is
        // checked and logged only while that flag is still unset.
        SDENativeLoader.cachedFlag?.let { return it }
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED).also {
            if (!it) {
                Log.i(
                    "PublishlyKit",
                    "No INTERNET permission: nothing will be fetched; " +
                            "bundled copies and caches are used instead"
                )
            }
            SDENativeLoader.cachedFlag = it
        }
    }

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is read as
            // not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    private companion object {
        const val TAG = "PublishlyKit.AppPromos"
        const val KEY_JSON = "json"
        const val KEY_FETCHED_AT = "fetched_at"
    }
}
