/*
 * Implements the Room database over the games, profiles and sessions tables. createOpenHelper
 * passes a SchemaMigration callback to RoomOpenHelper, the invalidation tracker watches all three
 * tables, and no auto-migrations or type converters are required. Each DAO accessor builds its DAO
 * once per database and caches it in a volatile field; clearAllTables empties the three tables in
 * one transaction, then checkpoints and vacuums.
 */
package inc.trilokia.cyvolio.core.db;

import androidx.room.RoomOpenHelper;

import androidx.room.InvalidationTracker;

import android.content.Context;

import app.support2.GameDao;
import app.support2.MultiTypeHelper;
import app.support2.ProfileLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migrations.SchemaMigration;

public final class CoreDatabase_Impl extends CoreDatabase {
    public volatile GameDao _processDao;

    public volatile MultiTypeHelper _profileDao;

    public volatile ProfileLink _sessionDao;

    @Override
    public final androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        final SchemaMigration _openCallback = new SchemaMigration(this, 2);
        final RoomOpenHelper _db = new RoomOpenHelper(config, _openCallback, "f7de8ed8e6e19e00d814c1d9b667c318", "120e928188b78bb8d0ffe8745c21032a");
        final Context context = config.context;
        // The configured factory builds the real SQLite helper around the RoomOpenHelper callback.
        return config.sqliteOpenHelperFactory.create(new androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration(context, config.name, _db, false, false));
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are notified only for these three table names; no shadow tables or views are
        // mapped.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "games", "profiles", "sessions");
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
        // Each DAO maps to an empty list, so Room validates no converters for any of them.
        _typeConvertersMap.put(GameDao.class, Collections.EMPTY_LIST);
        _typeConvertersMap.put(MultiTypeHelper.class, Collections.EMPTY_LIST);
        _typeConvertersMap.put(ProfileLink.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    @Override
    public final GameDao processDao() {
        // The fast path reads the volatile field without locking; the null recheck under the lock
        // ensures only one GameDao is built even if two threads arrive together.
        if (_processDao != null) {
            return _processDao;
        } else {
            synchronized(this) {
                if(_processDao == null) {
                    _processDao = new GameDao(this);
                }
                return _processDao;
            }
        }
    }

    @Override
    public final MultiTypeHelper profileDao() {
        // Same double-checked pattern as processDao, caching one MultiTypeHelper.
        if (_profileDao != null) {
            return _profileDao;
        } else {
            synchronized(this) {
                if(_profileDao == null) {
                    _profileDao = new MultiTypeHelper(this);
                }
                return _profileDao;
            }
        }
    }

    @Override
    public final ProfileLink sessionDao() {
        // Same double-checked pattern, caching one ProfileLink.
        if (_sessionDao != null) {
            return _sessionDao;
        } else {
            synchronized(this) {
                if(_sessionDao == null) {
                    _sessionDao = new ProfileLink(this);
                }
                return _sessionDao;
            }
        }
    }

    /** Deletes every row of this database's tables in one transaction, then vacuums. */
    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit together or not at all, so observers never see a partly
            // cleared database.
            super.beginTransaction();
                _db.execSQL("DELETE FROM `games`");
                _db.execSQL("DELETE FROM `profiles`");
                _db.execSQL("DELETE FROM `sessions`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint copies the log back into the main file before VACUUM, which
            // only runs once no outer transaction remains open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
