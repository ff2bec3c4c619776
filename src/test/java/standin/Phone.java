package standin;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import adb.shell.AdbStatus;

import app.badge.DispatchTask;

import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;
import inc.trilokia.gfxtool.FreshProcess;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone for backend tests: developer options and wireless debugging on, its adb daemon
 * (showing a pairing code) reachable through the app's adb port settings; rooted on request (its su
 * reaches {@link SuDaemon}). After each test the app's process-wide state is dropped, as a new
 * process would.
 */
public class Phone extends FreshProcess {
    public final Application app = RuntimeEnvironment.getApplication();
    public DeviceShell shell;
    public AdbDaemon adbd;
    public SuDaemon su;

    /** Switches wireless debugging on; the pairing dialog shows {@code code}. */
    public AdbDaemon wirelessDebugging(String code) throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), "adb_wifi_enabled", 1);
        if (shell == null) shell = new DeviceShell(app, 2000);
        adbd = new AdbDaemon(shell, code);
        app.getSharedPreferences("servers", 0).edit().putInt("adb-tls-pairing", adbd.pairingPort())
                .putInt("adb-tls-connect", adbd.connectPort()).commit();
        return adbd;
    }

    /** The phone is rooted: its su (stubs/standin/su) runs commands on its shell as uid 0. */
    public SuDaemon root() throws Exception {
        if (shell == null) shell = new DeviceShell(app, 2000);
        su = new SuDaemon(shell);
        return su;
    }

    /** Pairs the app with the code, as its pairing service does once the user typed it. */
    public void pairApp(String code) throws Exception {
        AdbPairingService service = Robolectric.buildService(AdbPairingService.class).create().get();
        service.executor.execute(new DispatchTask(service, adbd.pairingPort(), code, 8));
        await(() -> AdbStatus.level == 5 || AdbStatus.level == 6);
    }

    /** Idles the main thread until the condition holds, as the app's background work reports to it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    protected void after() {
        try {
            if (adbd != null) adbd.close();
            if (su != null) su.close();
        } catch (Exception ignored) {
            // Already closed.
        }
        super.after();
    }
}
