/*
 * Works on the glt-core profile database through TweakEngine, off the main thread. Clearing the
 * static CoreDatabase.instance, after closing it, makes the next engine call open the file again,
 * as a new process would. A file made by hand with the same table names but other columns is
 * refused with an IllegalStateException whose message shows the expected games( definition.
 */
package inc.trilokia.cyvolio.core.db;

import static inc.trilokia.gfxtool.gamemode.GameProfileActivityTest.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.support2.ProfileRecord;
import app.tweak.TweakEngine;

import inc.trilokia.gfxtool.FreshProcess;

import java.util.concurrent.ExecutionException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webkit.WebViewMessageHandler;

/** The profile store in the glt-core file: kept across processes, and a file of another schema refused. */
@RunWith(RobolectricTestRunner.class)
public class CoreDatabaseTest {
    @Rule
    public final FreshProcess process = new FreshProcess();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedProfileIsReadBackAfterTheAppRestarts() throws Exception {
        // Drops any instance left by another test, so this one opens the file fresh.
        CoreDatabase.instance = null;
        WebViewMessageHandler profile = new WebViewMessageHandler(6);
        profile.setEnabled("dns", true);
        // The false argument is stored as useGlobal, which the read-back expects to find false.
        assertTrue(offMain(() -> new TweakEngine(app, 27).saveProfile("com.example.racer", false, profile)));
        // Closing and then nulling the instance makes the load below reopen the file, so the
        // profile must come from disk.
        CoreDatabase.instance.close();
        CoreDatabase.instance = null;

        ProfileRecord read = offMain(() -> new TweakEngine(app, 27).loadProfile("com.example.racer"));
        assertFalse(read.useGlobal);
        assertTrue(WebViewMessageHandler.fromJson(read.json).isEnabled("dns"));
        // A game never saved follows the default profile.
        assertTrue(offMain(() -> new TweakEngine(app, 27).loadProfile("com.example.other")).useGlobal);
    }

    @Test
    public void aFileWhoseTablesDoNotMatchTheSchemaIsRefused() throws Exception {
        CoreDatabase.instance = null;
        // Creates glt-core before any instance exists, so the engine opens this file rather than
        // making its own.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("glt-core"), null);
        old.execSQL("CREATE TABLE games (package_name TEXT NOT NULL PRIMARY KEY, label TEXT)");
        old.execSQL("CREATE TABLE profiles (package_name TEXT NOT NULL PRIMARY KEY, settings TEXT)");
        old.execSQL("CREATE TABLE sessions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        old.setVersion(1);
        old.close();
        try {
            // offMain wraps the worker's exception in ExecutionException; reaching the next line
            // would mean the file was accepted.
            offMain(() -> new TweakEngine(app, 27).loadProfile("com.example.racer"));
            throw new AssertionError("opened");
        } catch (ExecutionException refused) {
            assertEquals(IllegalStateException.class, refused.getCause().getClass());
            assertTrue(refused.getCause().getMessage(), refused.getCause().getMessage().contains("games("));
        } finally {
            // Cleared in finally so an instance from this test never reaches the next.
            CoreDatabase.instance = null;
        }
    }
}
