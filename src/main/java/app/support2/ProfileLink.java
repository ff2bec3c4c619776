package app.support2;

import android.content.Context;
import android.database.Cursor;
import android.util.AtomicFile;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import app.profile.PackInfo;
import app.tweak.TweakParams;
import app.tweak.TweakRecord;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import webkit.WebViewMessageHandler;

/** Room DAO of CoreDatabase's sessions table; also the tweak revert journal (Context) and a read profile pack (PackInfo). */
public class ProfileLink {

    // Session DAO role (built by CoreDatabase_Impl).
    public RoomDatabase db;

    /** Binds (id or 0 for a new id, package_name, started_at, ended_at, tweaks_applied, tweaks_failed, profile_snapshot). */
    public SharedSQLiteStatement insertStatement;

    /** Binds (ended_at, id). */
    public SharedSQLiteStatement endStatement;

    // Revert journal role.
    public AtomicFile journalFile;

    public ArrayList<TweakRecord> records;

    // Profile pack role.
    public PackInfo manifest;

    public WebViewMessageHandler profile;

    /** The game settings archive extracted from the pack, or null. */
    public File settingsFile;

    public ProfileLink(RoomDatabase db) {
        this.db = db;
        this.insertStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `sessions` (`id`,`package_name`,`started_at`,`ended_at`,`tweaks_applied`,`tweaks_failed`,`profile_snapshot`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.endStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "UPDATE sessions SET ended_at = ? WHERE id = ?";
            }
        };
    }

    /** Opens the journal and reads the records it holds; an unreadable journal starts empty. */
    public ProfileLink(Context context) {
        this.journalFile = new AtomicFile(new File(context.getFilesDir(), "revert_journal.json"));
        this.records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(journalFile.readFully(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                records.add(TweakRecord.fromJson(array.getJSONObject(i)));
            }
        } catch (FileNotFoundException e) {
            // No journal yet: nothing has been applied.
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.e("RevertJournal", "Journal could not be read", e);
        }
    }

    public ProfileLink(PackInfo manifest, WebViewMessageHandler profile, File settingsFile, int flags, boolean unused) {
        this.manifest = manifest;
        this.profile = profile;
        this.settingsFile = settingsFile;
    }

    /** Number of rows in sessions. */
    public int count() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM sessions", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** The journal record of this tweak for this package, or null. */
    public synchronized TweakRecord find(String tweakKey, String packageName) {
        for (TweakRecord record : records) {
            if (record.tweakName.equals(tweakKey) && record.packageName.equals(packageName)) {
                return record;
            }
        }
        return null;
    }

    /** A copy of the journal's records, in the order they were recorded. */
    public synchronized ArrayList<TweakRecord> getRecords() {
        return new ArrayList<>(records);
    }

    /**
     * Adds a PENDING session-scope record of the tweak about to be applied, holding the params and
     * the state read before applying, and writes the journal.
     */
    public synchronized TweakRecord record(BaseTweak tweak, String packageName, TweakParams params, TweakParams previous, int boot) throws IOException {
        TweakRecord record = new TweakRecord(UUID.randomUUID().toString(), tweak.getKey(), packageName, 1, params.copy(), previous, System.currentTimeMillis(), boot, "PENDING", 0);
        records.add(record);
        write();
        return record;
    }

    /** Drops a record and writes the journal; a write error is only logged. */
    public synchronized void remove(TweakRecord record) {
        records.remove(record);
        try {
            write();
        } catch (IOException e) {
            Log.e("RevertJournal", "Journal could not be written", e);
        }
    }

    /** Rewrites the journal file with every record. */
    public synchronized void write() throws IOException {
        JSONArray array = new JSONArray();
        for (TweakRecord record : records) {
            array.put(record.toJson());
        }
        FileOutputStream out = journalFile.startWrite();
        try {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            journalFile.finishWrite(out);
        } catch (IOException e) {
            journalFile.failWrite(out);
            throw e;
        }
    }
}
