/*
 * Supplies Room with the UPDATE statement for one games row and binds an AppEntry to it. bindRow
 * fills the eight SET parameters in column order, and bind then adds the package name again as the
 * ninth parameter, the WHERE key. Because bindRow is public and static, other statements that use
 * the same first eight parameters can reuse it.
 */
package app.gamedb;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.support2.AppEntry;

/** Room update adapter of the games table: rewrites one AppEntry row, keyed by package_name. */
public class GameUpdateAdapter extends EntityDeletionOrUpdateAdapter<AppEntry> {

    public GameUpdateAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    protected String createQuery() {
        // With OR ABORT, a constraint clash aborts this statement.
        return "UPDATE OR ABORT `games` SET `package_name` = ?,`label` = ?,`added_manually` = ?,`hidden` = ?,`added_at` = ?,`last_played` = ?,`play_count` = ?,`total_play_ms` = ? WHERE `package_name` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, AppEntry value) {
        bindRow(stmt, value);
        // Parameter 9 selects the row by the same packageName that parameter 1 writes, so an
        // update can never change a row's key.
        if (value.packageName == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.packageName);
        }
    }

    /** Binds the eight columns of games, in table order, to parameters 1 to 8. */
    public static void bindRow(SupportSQLiteStatement stmt, AppEntry value) {
        if (value.packageName == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.packageName);
        }
        if (value.label == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.label);
        }
        // Booleans are stored as 1 or 0.
        stmt.bindLong(3, value.addedManually ? 1L : 0L);
        stmt.bindLong(4, value.hidden ? 1L : 0L);
        stmt.bindLong(5, value.addedAt);
        stmt.bindLong(6, value.lastPlayed);
        stmt.bindLong(7, value.playCount);
        stmt.bindLong(8, value.totalPlayMs);
    }
}
