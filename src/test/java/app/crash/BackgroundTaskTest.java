/*
 * Checks that the startup recovery task reverts a tweak that an earlier process's journal left
 * applied, but only when no game session is marked running. recoverWith writes a one-entry
 * journal, clears the engine singleton and sets the session flag. It then runs BackgroundTask on a
 * thread named as at startup, waits for it, and returns whatever entries remain in the journal.
 */
package app.crash;

import static org.junit.Assert.assertEquals;

import app.tweak.TweakEngine;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.utils.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's recovery task ("glt-recover"): what a crash left applied is reverted. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Starts the recovery task as MyApplication.onCreate does, on a journal the last process left. */
    private static JSONArray recoverWith(boolean sessionRunning) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        File journal = new File(app.getFilesDir(), "revert_journal.json");
        // The entry is written before the task starts, so the task finds it as the state an
        // earlier process left behind. Its state is APPLIED, with SESSION scope.
        Files.write(journal.toPath(), ("[{\"id\":\"r1\",\"tweak\":\"kill_bg\",\"package\":\"com.game.one\","
                + "\"scope\":\"SESSION\",\"boot\":1,\"state\":\"APPLIED\"}]").getBytes(StandardCharsets.UTF_8));
        // Cleared here and again in the finally block, so each call, and every later test, starts
        // without an engine instance left from an earlier run.
        TweakEngine.INSTANCE = null;
        GameSessionService.running = sessionRunning;
        try {
            Thread recover = new Thread(new BackgroundTask(0, app), "glt-recover");
            recover.start();
            // The join waits at most 20 s. If the task runs longer, the journal is read anyway and
            // the count checks fail.
            recover.join(20000);
        } finally {
            // The running flag is static, so it is reset even when the run throws; otherwise it
            // would leak into later tests.
            GameSessionService.running = false;
            TweakEngine.INSTANCE = null;
        }
        return new JSONArray(new String(Files.readAllBytes(journal.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aTweakLeftAppliedIsRevertedUnlessASessionRuns() throws Exception {
        // Each call rewrites the same entry. With a session running, it stays (1). Without one, it
        // is reverted and removed (0).
        assertEquals(1, recoverWith(true).length());
        assertEquals(0, recoverWith(false).length());
    }
}
