package adb.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import adb.core.BackendType;
import adb.core.PrivilegeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class WirelessAdbShellTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aRevokedPairingIsForgottenAndAsksToPairAgain() throws Exception {
        phone.wirelessDebugging("765432");
        phone.pairApp("765432");
        PrivilegeManager manager = PrivilegeManager.getInstance(phone.app);
        WirelessAdbShell shell = (WirelessAdbShell) manager.backendFor(BackendType.WIRELESS_ADB);
        assertEquals("2000\n", manager.exec("id -u").output);

        // "Revoke USB debugging authorisations" on the phone drops the connection and the key.
        phone.adbd.revokeAll();
        Phone.await(() -> !shell.isAdbConnected());
        try {
            manager.exec("id -u");
            fail();
        } catch (Exception e) {
            // On the main thread the reconnect starts in the background.
            assertEquals("Connecting to wireless debugging, try again in a moment", e.getMessage());
        }
        // The daemon answers the reconnect with "not paired": the pairing is forgotten.
        Phone.await(() -> !shell.settings.isAdbPaired());
        assertFalse(shell.isAdbConnected());
        assertNull(manager.pickBackend());
    }
}
