/*
 * Implements the Room database over a single AppInfoRoom table. createOpenHelper hands a
 * SchemaMigration callback to RoomOpenHelper and lets the configured factory build the SQLite
 * helper, and the invalidation tracker watches only that table. No auto-migrations are reported,
 * the DAO is built lazily once per database, and clearAllTables empties the table before
 * checkpointing and vacuuming.
 */
package inc.trilokia.cyvolio.adapters;

import androidx.room.RoomOpenHelper;

import androidx.room.InvalidationTracker;

import android.content.Context;

import appinfo.AppInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migrations.SchemaMigration;

public final class UserDatabase_Impl extends UserDatabase {
    public volatile AppInfoDao _appInfoDao;

    @Override
    public final androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        final SchemaMigration _openCallback = new SchemaMigration(this, 1);
        final RoomOpenHelper _db = new RoomOpenHelper(config, _openCallback, "90c797ccb3eca57e8ddce05a7e67e871", "996eaa9959b148f8600665211f9000bc");
        final Context context = config.context;
        // The factory from the builder configuration creates the real helper, so this class never
        // opens SQLite directly.
        return config.sqliteOpenHelperFactory.create(new androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration(context, config.name, _db, false, false));
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Empty shadow-table and view maps leave AppInfoRoom as the only table whose changes are
        // tracked.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppInfoRoom");
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecsMap) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final Set _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap _typeConvertersMap = new HashMap();
        // The empty list tells Room that AppInfoDao needs no type converters.
        _typeConvertersMap.put(AppInfoDao.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    @Override
    public final AppInfoDao appInfoDao() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // recheck inside it keeps two racing threads from each building a DAO.
        if (_appInfoDao != null) {
            return _appInfoDao;
        } else {
            synchronized(this) {
                if(_appInfoDao == null) {
                    _appInfoDao = new AppInfoDao(this);
                }
                return _appInfoDao;
            }
        }
    }

    /** Deletes every row of this database's tables in one transaction, then vacuums. */
    @Override
    public final void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
                _db.execSQL("DELETE FROM `AppInfoRoom`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even if the delete failed; VACUUM is skipped while an
            // outer transaction is still open because SQLite rejects it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
