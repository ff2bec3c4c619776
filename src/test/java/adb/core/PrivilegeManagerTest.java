package adb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.Settings;

import app.cyvolio.settings.PanelPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.ShellResult;
import standin.Phone;

/** Which backend runs a command, and what comes back from the phone's shell. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeManagerTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void noUsableBackendRefusesCommands() {
        PrivilegeManager manager = PrivilegeManager.getInstance(phone.app);
        assertNull(manager.pickBackend());
        try {
            manager.exec("id");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof ShellException);
            assertEquals("No privileged backend is set up", e.getMessage());
        }
    }

    @Test
    public void pairedWirelessAdbIsPickedInOrderAndAnUnusableChoiceIsPassedOver() throws Exception {
        phone.wirelessDebugging("111222");
        phone.pairApp("111222");
        PrivilegeManager manager = PrivilegeManager.getInstance(phone.app);
        // Shizuku has no app and root no grant: the stored choice of root is passed over.
        new PanelPrefs(phone.app).setBackend(BackendType.ROOT);
        assertEquals(BackendType.WIRELESS_ADB, manager.pickBackend().type());
        assertEquals(5, manager.backendFor(BackendType.WIRELESS_ADB).rank(phone.app));

        // Wireless debugging switched off and no way to switch it on: only a live connection counts.
        manager.backendFor(BackendType.WIRELESS_ADB).close();
        Settings.Global.putInt(phone.app.getContentResolver(), "adb_wifi_enabled", 0);
        assertEquals(2, manager.backendFor(BackendType.WIRELESS_ADB).rank(phone.app));
        assertNull(manager.pickBackend());
    }

    @Test
    public void resultsCarryTheShellsExitCodeAndOutput() throws Exception {
        phone.wirelessDebugging("111222");
        phone.pairApp("111222");
        PrivilegeManager manager = PrivilegeManager.getInstance(phone.app);

        ShellResult missing = manager.exec("cat /sys/class/kgsl/kgsl-3d0/nope");
        assertEquals(1, missing.exitCode);
        assertEquals("cat: /sys/class/kgsl/kgsl-3d0/nope: No such file or directory\n", missing.output);
        ShellResult unknown = manager.exec("su -c id");
        assertEquals(127, unknown.exitCode);
        assertTrue(unknown.output.contains("su: inaccessible or not found"));
        ShellResult lines = manager.exec("echo -n partial; echo; getprop ro.build.version.sdk");
        assertEquals(0, lines.exitCode);
        assertEquals("partial\n35\n", lines.output);
        // A stream that ends before its exit line (the connection dropped) has no exit code.
        assertEquals(-1, parse.AdbKeyStore.parseResult("partial output").exitCode);
    }
}
