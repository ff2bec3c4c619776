/*
 * Gathers several unrelated behaviours into one class. The kind field, fixed by the constructor,
 * decides what primary and secondary hold and which methods are meaningful. The behaviours are:
 * the profile DAO over CoreDatabase's profiles table (kind 0), the update file check backed by
 * shared preferences (kind 22) and the memory clean-up progress listener that reports to the
 * assistant chat (kind 21). Each constructor stores exactly the state its behaviour later casts
 * back out of primary and secondary, so a method called on an instance built for another kind
 * fails at its first cast.
 */
package app.support2

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.util.Log

import app.drarenor.StatsListener
import callback.ActionCallback
import app.update2.FailedState
import app.update2.ServerUpdateState
import app.update2.UpdateInfo
import app.update2.NoUpdate
import androidx.room.util.getColumnIndexOrThrow
import androidx.core.content.ContextCompat
import androidx.room.EntityInsertionAdapter
import app.chat.ResponseRunnable
import app.chat.AssistantFragment
import gamemode.ui.TweakViews
import inc.trilokia.gfxtool.activity.MainActivity
import inc.trilokia.cyvolio.core.db.CoreDatabase
import advisor.FieldDescriptor
import app.kit.SDENativeLoader
import app.update.JsonFetcher
import app.util.AndroidUtils
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomDatabase


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Implements several unrelated callbacks; `kind` selects which one an instance serves,
// and `primary`/`secondary` hold whatever that behaviour needs.
class MultiTypeHelper(@JvmField val kind: Int, @JvmField var primary: Any?, @JvmField var secondary: Any?) : StatsListener {

    /**
     * Takes the two values in swapped order compared with the primary constructor, and ignores
     * flag.
     */
    constructor(secondaryValue: Any?, primaryValue: Any?, flag: Boolean, kind: Int) : this(kind, primaryValue, secondaryValue)

    /**
     * Kind 0 keeps the database together with an insert adapter built on it.
     */
    constructor(database: CoreDatabase) : this(0, database, object : EntityInsertionAdapter<ProfileRecord>(database) {
        override fun createQuery() = "INSERT OR REPLACE INTO `profiles` (`package_name`,`use_global`,`settings`,`updated_at`) VALUES (?,?,?,?)"
        override fun bind(statement: androidx.sqlite.db.SupportSQLiteStatement?, entity: ProfileRecord) {
            if (entity.packageName == null) statement!!.bindNull(1) else statement!!.bindString(1, entity.packageName)
            statement!!.bindLong(2, if (entity.useGlobal) 1L else 0L)
            if (entity.json == null) statement!!.bindNull(3) else statement!!.bindString(3, entity.json)
            statement!!.bindLong(4, entity.updatedAt)
        }
    })

    /** The profile DAO's database and insert adapter (kind 0), under the names the Java callers read. */
    @JvmField val database: Any? = primary
    @JvmField val dao: Any? = secondary

    constructor(activity: MainActivity) : this(22, null, null) {
        // Holds the application context rather than the activity. The private preferences file
        // opened here is where checkForUpdate stores and reads update info.
        val applicationContext = activity.applicationContext
        primary = applicationContext
        secondary = applicationContext.getSharedPreferences("kit_json_updates", Context.MODE_PRIVATE)
    }

    override fun onChanged(step: Int, count: Int) {
        val callback = primary as ActionCallback
        // Ordinal 1 with a negative count gets its own message. For ordinals 1 and 2, otherwise,
        // count is passed twice and the message is marked plural.
        val message = when (step - 1) {
            0 -> FieldDescriptor.createBasic("free_step", 2132017369)
            1 -> {
                if (count < 0) {
                    FieldDescriptor.createBasic("free_step", 2132017368)
                } else FieldDescriptor.createBasic("free_step", 2131886084, count, count).copyEnabled()
            }
            2 -> FieldDescriptor.createBasic("free_step", 2131886085, count, count).copyEnabled()
            else -> FieldDescriptor.createBasic("free_step", 2132017370)
        }
        // The message is posted to the screen's main handler rather than shown directly, so it
        // runs on the main thread after this callback returns.
        val screen = callback.target as AssistantFragment
        screen.mainHandler.post(ResponseRunnable(screen, message, 0))
    }

    override fun onEvent(size: Long, packageName: String) {
        val callback = primary as ActionCallback
        // The package name is the fallback label when the app is not installed, or when its label
        // is empty or equals the package name.
        var appName = packageName
        val packageManager = (secondary as Context).packageManager
        try {
            val applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0))
            if (applicationLabel != null && applicationLabel.length > 0 && applicationLabel.toString() != packageName) {
                appName = applicationLabel.toString()
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            // Fall back to the package name.
        }

        // The size is treated as kilobytes. For example, 512 gives "512 KB" and a negative value
        // gives "0 KB", while 3072 is divided to 3 and handed to the megabyte formatter.
        val formattedSize = if (size < 1024L) {
            Math.max(0L, size).toString() + " KB"
        } else TweakViews.formatMemorySize(size / 1024L)

        val message = FieldDescriptor.createBasic("free_app", 2132017367, appName, formattedSize)
        val screen = callback.target as AssistantFragment
        screen.mainHandler.post(ResponseRunnable(screen, message, 0))
    }

    suspend fun checkForUpdate(): Any {
        var failureReason: String? = null
        val fetched: UpdateInfo?
        val context = primary as Context
        // Once SDENativeLoader.cachedFlag holds a value, the permission is not checked again and
        // the log line below is not repeated.
        val cachedGranted = SDENativeLoader.cachedFlag
        val hasInternet: Boolean
        if (cachedGranted != null) {
            hasInternet = cachedGranted
        } else {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            hasInternet = ContextCompat.checkSelfPermission(context, "android.permission.INTERNET") == 0
            if (!hasInternet) {
                Log.i("PublishlyKit",
                    "No INTERNET permission: nothing will be fetched; bundled copies and caches are used instead")
            }
            SDENativeLoader.cachedFlag = hasInternet
        }
        if (!hasInternet) {
            failureReason = "No INTERNET permission"
            fetched = null
        } else {
            val result = runCatching {
                // Any exception from the fetch is captured by runCatching. Its text becomes the
                // failure reason, and fetched stays null.
                withContext(Dispatchers.IO) { AndroidUtils.parseUpdateResponse(JsonFetcher(context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("update", "https://updates.example/app-update.json")!!).fetch()!!) }
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                failureReason = error.toString()
                Log.w("PublishlyKit.JsonUpdates", "Update check failed: $error")
            }
            fetched = result.getOrNull()
        }
        // Fetched info is saved before the fallback below, so the preferences keep the most recent
        // successful fetch for runs that cannot reach the network.
        if (fetched != null) {
            (secondary as SharedPreferences).edit().putString("name", fetched.versionName).putInt("code", fetched.versionCode)
                .putString("url", fetched.url).putString("notes", fetched.releaseNotes).apply()
        }
        var latest: UpdateInfo? = null
        if (fetched == null) {
            // Fall back to the last update info stored in preferences.
            val prefs = secondary as SharedPreferences
            // A stored code of 0 counts as nothing cached, since a successful save always writes
            // the fetched code.
            val code = prefs.getInt("code", 0)
            val cached: UpdateInfo? = if (code == 0) {
                null
            } else {
                UpdateInfo(
                    code,
                    prefs.getString("name", "") ?: "",
                    prefs.getString("url", "") ?: "",
                    prefs.getString("notes", "") ?: ""
                )
            }
            if (cached != null) {
                latest = cached
            }
        } else {
            latest = fetched
        }
        var installedVersion = 0
        try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // On API 28 and up the long version code is narrowed with toInt, which keeps only its
            // low 32 bits.
            installedVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
        } catch (exception: PackageManager.NameNotFoundException) {
            // Treat the installed version as 0.
        }
        // Example: a latest code of 42 against an installed 41 gives ServerUpdateState, while 42
        // against 42 gives UpdateNotAvailable. If the package lookup failed, the installed version
        // is 0, so any positive code counts as newer.
        return if (latest == null) {
            FailedState(failureReason ?: "No update file to read")
        } else if (latest.versionCode > installedVersion) {
            ServerUpdateState(latest)
        } else NoUpdate.INSTANCE
    }

    /** How many games have a stored profile. */
    fun count(): Int {
        val database = primary as RoomDatabase
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM profiles", 0)
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = database.query(query)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun findProfile(packageName: String?): ProfileRecord? {
        val database = primary as RoomDatabase
        // The bound query is released in the finally block below, so every path that acquires it
        // also gives it back.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles WHERE package_name = ?", 1)
        if (packageName == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, packageName)
        }
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = database.query(query)
        var profile: ProfileRecord? = null
        try {
            // Each lookup throws if its column is missing, before any row is read. The cursor is
            // still closed by the finally block.
            val packageNameIndex = getColumnIndexOrThrow(cursor, "package_name")
            val useGlobalIndex = getColumnIndexOrThrow(cursor, "use_global")
            val settingsIndex = getColumnIndexOrThrow(cursor, "settings")
            val updatedAtIndex = getColumnIndexOrThrow(cursor, "updated_at")
            // Only the first matching row is read; with no rows, null is returned.
            if (cursor.moveToFirst()) {
                val record = ProfileRecord()
                if (cursor.isNull(packageNameIndex)) {
                    record.packageName = null
                } else {
                    record.packageName = cursor.getString(packageNameIndex)
                }
                // use_global is stored as an integer, and any nonzero value reads as true.
                record.useGlobal = cursor.getInt(useGlobalIndex) != 0
                if (cursor.isNull(settingsIndex)) {
                    record.json = null
                } else {
                    record.json = cursor.getString(settingsIndex)
                }
                record.updatedAt = cursor.getLong(updatedAtIndex)
                profile = record
            }
        } finally {
            cursor.close()
            query.release()
        }
        return profile
    }

}
