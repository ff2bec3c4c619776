/*
 * Runs a query against the AppInfoRoom table through the Room database passed to the constructor
 * and turns each row into a PromoRecord. getAll queries on the calling thread, copies the columns
 * into record fields by column name, and frees the cursor and statement when it finishes,
 * including when a read fails.
 */
package appinfo;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.model.PromoRecord;

import java.util.ArrayList;
import java.util.List;

/** Room DAO of UserDatabase's AppInfoRoom table; each row is read into a PromoRecord, column by column. */
public class AppInfoDao {

    private final RoomDatabase __db;

    public AppInfoDao(RoomDatabase db) {
        this.__db = db;
    }

    /** Every row of AppInfoRoom, in table order. */
    public List<PromoRecord> getAll() {
        // The query has no bind arguments, so the count is 0; the pooled statement is returned in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AppInfoRoom", 0);
        __db.assertNotSuspendingTransaction();
        // false asks for the cursor as returned, not a copy, and null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized to the row count, so an empty table gives an empty list, not null.
            final List<PromoRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PromoRecord _item = new PromoRecord();
                // Each column is found by name, and a missing column throws
                // IllegalArgumentException.
                _item.rank = _cursor.getInt(_cursor.getColumnIndexOrThrow("id"));
                _item.uuid = _cursor.getString(_cursor.getColumnIndexOrThrow("app_name"));
                _item.displayName = _cursor.getString(_cursor.getColumnIndexOrThrow("package_name"));
                _item.appsInView = _cursor.getInt(_cursor.getColumnIndexOrThrow("app_position"));
                _item.promoPkg = _cursor.getString(_cursor.getColumnIndexOrThrow("app_installed_version"));
                _item.expiresAt = _cursor.getLong(_cursor.getColumnIndexOrThrow("app_Installed_build_number"));
                _item.promoTag = _cursor.getString(_cursor.getColumnIndexOrThrow("app_latest_version"));
                _item.updatedAt = _cursor.getLong(_cursor.getColumnIndexOrThrow("app_latest_build_number"));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and neither step is
            // skipped when a read throws.
            _cursor.close();
            _statement.release();
        }
    }
}
