package inc.trilokia.gfxtool;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Robolectric runs every test's Application.onCreate in one JVM; a real process runs it once.
 * Before and after each test this drops the process-wide singletons the app keeps, as a new
 * process would.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void before() {
        reset();
    }

    @Override
    protected void after() {
        reset();
        // The crash handler the Application installed goes with the process.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** What a process's end drops: its open database, then its singletons. */
    public static void newProcess() {
        if (inc.trilokia.cyvolio.core.db.CoreDatabase.instance != null) inc.trilokia.cyvolio.core.db.CoreDatabase.instance.close();
        reset();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void reset() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            adb.core.PrivilegeManager.instance = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        adb.core.PrivilegeManager.instance = null;
        adb.shell.AdbKeyManager.instance = null;
        adb.shell.AdbStatus.level = 1;
        adb.shell.AdbStatus.message = null;
        adb.shell.AdbStatus.listeners.clear();
        inc.trilokia.cyvolio.core.db.CoreDatabase.instance = null;
        app.tweak.TweakEngine.INSTANCE = null;
        app.blur.EditionStore.resetCurrent();
        app.ads.NativeAdLoader.appOpenChecked = false;
        app.drarenor.SchedulerHolder.instance = null;
        overlay.OverlayController.instance = null;
        inc.trilokia.cyvolio.gamemode.GameSessionService.callbacks.clear();
        inc.trilokia.cyvolio.gamemode.GameSessionService.sessionPackage = null;
        inc.trilokia.cyvolio.gamemode.GameSessionService.running = false;
        app.session.SessionRecorder.instance = null;
    }
}
