/*
 * Calls the two update checks directly rather than through dialogs. forced runs
 * UpdateChecker.fetchUpdateInfo under runBlocking with an explicit URL. plain points the servers
 * preference at a file and runs MultiTypeHelper.checkForUpdate. MainActivity is only created and
 * serves as the Context for both. The preference is set to missing.json first, so anything read
 * during creation names a file that does not exist.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import app.kit.SDENativeLoader;
import app.support2.MultiTypeHelper;
import app.update2.FailedState;
import app.update2.NoUpdate;
import app.update2.ServerUpdateState;
import app.update2.UpdateInfo;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.activity.MainActivity;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServer;

/**
 * Version comparison of the two update checks against the installed versionCode 1: the forced
 * update file (UpdateChecker) and the plain one (MultiTypeHelper.checkForUpdate), with their caches.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionRulesTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private LocalServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // INTERNET is granted at install on a phone; the checks read it once per process
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        SDENativeLoader.cachedFlag = null;
        server = new LocalServer(new File("src/test/resources/update"));
        serve("missing.json");
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    @After
    public void stop() {
        server.close();
    }

    private void serve(String file) {
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", 0).edit()
                .putString("update", server.url() + "/" + file).commit();
    }

    private UpdateInfo forced(String file) throws Exception {
        // runBlocking bridges the suspend function: the lambda passes its continuation on, and a
        // null result means no forced update applies.
        return (UpdateInfo) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> UpdateChecker.INSTANCE.fetchUpdateInfo(activity, server.url() + "/" + file, cont));
    }

    /**
     * Each call builds a new MultiTypeHelper, so a fallback seen across calls must come from
     * stored state, not the instance.
     */
    private Object plain(String file) throws Exception {
        serve(file);
        MultiTypeHelper checker = new MultiTypeHelper(activity);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> checker.checkForUpdate(cont));
    }

    @Test
    public void aForcedUpdateCountsOnlyWhenNewerAndIsKeptForOfflineStarts() throws Exception {
        // A missing file gives null, and so does a newer version not marked forced.
        assertNull(forced("missing.json"));
        assertNull(forced("newer.json"));
        UpdateInfo info = forced("forced-newer.json");
        assertEquals(2, info.versionCode);
        assertEquals("Faster start\nFixes", info.releaseNotes);
        // the server cannot be reached: the kept copy still forces the update
        assertEquals(info, forced("missing.json"));
        // the same version as installed clears the kept copy
        assertNull(forced("forced-same.json"));
        // Once the kept copy is cleared, an unreachable file gives null again.
        assertNull(forced("missing.json"));
    }

    @Test
    public void thePlainUpdateFileOffersOnlyANewerVersionAndFallsBackToTheLastOneRead() throws Exception {
        // With nothing read before, a missing file is a FailedState, and the installed version is
        // NoUpdate.
        assertTrue(plain("missing.json") instanceof FailedState);
        assertEquals(NoUpdate.INSTANCE, plain("same.json"));
        Object newer = plain("newer.json");
        assertEquals(2, ((ServerUpdateState) newer).info.versionCode);
        // The later missing file returns a state equal to the one built from the last file read.
        assertEquals(newer, plain("missing.json"));
    }
}
