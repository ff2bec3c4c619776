/*
 * Reads and writes the games table of the game library through Room: the constructor builds one
 * insertion adapter, one update adapter and four reusable SQL statements over the same database,
 * and each public method acquires its statement or query, binds arguments, runs it and releases
 * it. Writes run inside a transaction that is marked successful only after the statement finishes,
 * so a throwing statement is rolled back by endTransaction. Reads of whole rows go through
 * readRows, which maps every column of a SELECT * into an AppEntry, while getPackageNames reads
 * its single column directly. Each method asserts first that no suspending Room transaction is
 * open.
 */
package app.support2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gamedb.GameUpdateAdapter;

import java.util.ArrayList;

/** Room DAO of CoreDatabase's games table: the game library (rows are AppEntry). */
public class GameDao {
    public final RoomDatabase db;

    /** Inserts a new game; an existing package is left as it is (insert returns -1). */
    public final EntityInsertionAdapter<AppEntry> insertAdapter;

    /** Rewrites a whole row, keyed by package_name. */
    public final GameUpdateAdapter updateAdapter;

    /** Session start: binds (last_played, package_name). */
    public final SharedSQLiteStatement lastPlayedStatement;

    /** Session end: binds (played ms to add, package_name). */
    public final SharedSQLiteStatement playTimeStatement;

    /**
     * Binds (hidden as 1 or 0, package_name); used by setHidden.
     */
    public final SharedSQLiteStatement hiddenStatement;

    /**
     * Binds (package_name); used by remove to drop a game's row.
     */
    public final SharedSQLiteStatement removeStatement;

    public GameDao(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<AppEntry>(db) {
            @Override
            protected String createQuery() {
                // OR IGNORE makes a duplicate package_name a no-op rather than a constraint error,
                // which is why insert reports -1 instead of throwing.
                return "INSERT OR IGNORE INTO `games` (`package_name`,`label`,`added_manually`,`hidden`,`added_at`,`last_played`,`play_count`,`total_play_ms`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AppEntry value) {
                // The eight placeholders are filled by the same row binder that the update
                // adapter's class provides.
                GameUpdateAdapter.bindRow(stmt, value);
            }
        };
        this.updateAdapter = new GameUpdateAdapter(db);
        this.lastPlayedStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // One statement both records the start time and counts the play, e.g. play_count 3
                // becomes 4; an unknown package matches no row and changes nothing.
                return "UPDATE games SET last_played = ?, play_count = play_count + 1 WHERE package_name = ?";
            }
        };
        this.playTimeStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // Accumulates in SQL rather than by reading and rewriting, e.g. 60000 ms stored
                // plus 30000 bound leaves 90000.
                return "UPDATE games SET total_play_ms = total_play_ms + ? WHERE package_name = ?";
            }
        };
        this.hiddenStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "UPDATE games SET hidden = ? WHERE package_name = ?";
            }
        };
        this.removeStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM games WHERE package_name = ?";
            }
        };
    }

    /** Row id of the new row, or -1 when the package is already in the library. */
    public long insert(AppEntry entry) {
        db.assertNotSuspendingTransaction();
        // The transaction makes the insert atomic: if insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls back.
        db.beginTransaction();
        try {
            long id = insertAdapter.insertAndReturnId(entry);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public void setHidden(String packageName, boolean hidden) {
        db.assertNotSuspendingTransaction();
        // The shared statement is reused between calls, so it is released in the finally block
        // even when the update throws.
        SupportSQLiteStatement stmt = hiddenStatement.acquire();
        stmt.bindLong(1, hidden ? 1L : 0L);
        // A null name is bound as NULL; since package_name = NULL is never true in SQL, the update
        // then touches no row.
        if (packageName == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, packageName);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            hiddenStatement.release(stmt);
        }
    }

    public void remove(String packageName) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = removeStatement.acquire();
        if (packageName == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, packageName);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            removeStatement.release(stmt);
        }
    }

    /** Every game, most recently played first. */
    public ArrayList<AppEntry> getAll() {
        // Games never played keep last_played 0 and so come after every played game.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM games ORDER BY last_played DESC", 0);
        return readRows(query);
    }

    public AppEntry findByPackage(String packageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM games WHERE package_name = ?", 1);
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }
        ArrayList<AppEntry> rows = readRows(query);
        // package_name is the primary key, so at most one row comes back; null means the package
        // is not in the library.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public ArrayList<String> getPackageNames() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT package_name FROM games", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            ArrayList<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each name is read from column 0, the only column this query selects.
                result.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Runs a SELECT * on games and reads each row into an AppEntry; releases the query. */
    private ArrayList<AppEntry> readRows(RoomSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Indexes are looked up by name once before the loop; a missing column throws rather
            // than reading the wrong one.
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int addedManuallyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "added_manually");
            int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
            int addedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "added_at");
            int lastPlayedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_played");
            int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "play_count");
            int totalPlayMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_play_ms");
            ArrayList<AppEntry> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AppEntry entry = new AppEntry();
                entry.packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                entry.label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                // Booleans are stored as integers; any non-zero value reads as true.
                entry.addedManually = cursor.getInt(addedManuallyIndex) != 0;
                entry.hidden = cursor.getInt(hiddenIndex) != 0;
                entry.addedAt = cursor.getLong(addedAtIndex);
                entry.lastPlayed = cursor.getLong(lastPlayedIndex);
                entry.playCount = cursor.getInt(playCountIndex);
                entry.totalPlayMs = cursor.getLong(totalPlayMsIndex);
                result.add(entry);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
