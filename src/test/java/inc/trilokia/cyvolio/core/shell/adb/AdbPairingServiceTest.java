/*
 * Starts AdbPairingService while no pairing dialog is open, then delivers a pairing code as an
 * inline notification reply to the CODE action. Because discovery found no port, the code is
 * refused. The status level moves from 2 to 6, and the notification with id 2101 takes its title
 * from a string resource.
 */
package inc.trilokia.cyvolio.core.shell.adb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import adb.shell.AdbStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class AdbPairingServiceTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aCodeTypedBeforeThePairingPortIsFoundIsRefused() {
        // No pairing dialog is open on the phone, so discovery finds no port.
        ServiceController<AdbPairingService> service = Robolectric.buildService(AdbPairingService.class).create().startCommand(0, 1);
        assertEquals(2, AdbStatus.level);

        Intent reply = new Intent(phone.app, AdbPairingService.class).setAction("inc.trilokia.cyvolio.core.adb.CODE");
        Bundle results = new Bundle();
        results.putCharSequence("pairing_code", "123456");
        // addResultsToIntent packs the code under pairing_code, in the form a notification reply
        // arrives in.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("pairing_code").build()}, reply, results);
        service.withIntent(reply).startCommand(0, 2);

        assertEquals(6, AdbStatus.level);
        assertEquals(phone.app.getString(2132017232), AdbStatus.message);
        assertEquals(phone.app.getString(2132017236), shadowOf(phone.app.getSystemService(NotificationManager.class))
                .getNotification(2101).extras.getString("android.title"));
    }
}
