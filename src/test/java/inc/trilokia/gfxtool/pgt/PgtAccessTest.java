/*
 * Exercises the content provider at PROVIDER and the PgtAccessActivity consent screen from the
 * side of a companion app. callAs installs a package under a uid and makes that uid the Binder
 * caller, so the provider's status and exec calls can tell who is calling. A package not on the
 * list gets a SecurityException. A listed caller still needs consent, which puts it in the allowed
 * set kept in the glt_pgt_access preferences, and exec also needs a working backend. The first
 * test also checks that the adb connection opened for commands closes after 30 seconds without a
 * command.
 */
package inc.trilokia.gfxtool.pgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import adb.core.BackendType;
import adb.core.PrivilegeManager;
import adb.shell.WirelessAdbShell;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;

import standin.Phone;

/** A companion app asks for GLTool's shell access, is granted it, and runs commands through it. */
@RunWith(RobolectricTestRunner.class)
public class PgtAccessTest {
    @Rule
    public final Phone phone = new Phone();
    /**
     * The authority must match the provider's, or call does not reach it.
     */
    private static final Uri PROVIDER = Uri.parse("content://inc.trilokia.gfxtool.pgt");

    /** The companion app, installed with its own uid, is the one calling. */
    private void callAs(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(phone.app.getPackageManager()).installPackage(info);
        // Maps the uid to the package, so the provider can resolve the caller's package.
        shadowOf(phone.app.getPackageManager()).setPackagesForUid(uid, pkg);
        // Robolectric returns this uid from Binder.getCallingUid for the rest of the test.
        ShadowBinder.setCallingUid(uid);
    }

    private Bundle call(String method, String arg) {
        // Returns the provider's Bundle; a refusal comes either as an error string inside it or as
        // a thrown SecurityException.
        return phone.app.getContentResolver().call(PROVIDER, method, arg, null);
    }

    /** Starts the consent screen for a result, as the companion app does. */
    private ActivityController<PgtAccessActivity> askForAccess(String caller) {
        Intent intent = new Intent().setComponent(new ComponentName(phone.app, PgtAccessActivity.class));
        ActivityController<PgtAccessActivity> screen = Robolectric.buildActivity(PgtAccessActivity.class, intent);
        // The calling package is set before setup because the activity acts on it while it is
        // being created.
        shadowOf(screen.get()).setCallingPackage(caller);
        return screen.setup();
    }

    @Test
    public void theCompanionIsGrantedAccessAndItsCommandsRunUntilItGoesIdle() throws Exception {
        phone.wirelessDebugging("246810");
        phone.pairApp("246810");
        callAs("inc.trilokia.pubgfxtool", 10234);

        Bundle status = call("status", null);
        assertTrue(status.getBoolean("ready"));
        // how names the backend in use, here adb after pairing.
        assertEquals("adb", status.getString("how"));
        assertFalse(status.getBoolean("allowed"));
        // Before consent, exec is refused with not_allowed even though the shell is ready.
        assertEquals("not_allowed", call("exec", "id").getString("error"));

        ActivityController<PgtAccessActivity> screen = askForAccess("inc.trilokia.pubgfxtool");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());

        Bundle model = call("exec", "getprop ro.product.model");
        assertEquals(0, model.getInt("exit"));
        assertEquals("Standin Phone 8\n", model.getString("output"));
        // With &&, the get runs only after the put succeeds, and only the get prints, so the
        // output is 1 and a newline.
        Bundle write = call("exec", "settings put global low_power 1 && settings get global low_power");
        assertEquals("1\n", write.getString("output"));

        // 30 s without a command closes the adb connection opened for it.
        WirelessAdbShell adb = (WirelessAdbShell) PrivilegeManager.getInstance(phone.app).backendFor(BackendType.WIRELESS_ADB);
        // The idle timer runs on the main looper's clock: the connection is still open after 29 s
        // and closed after 31 s.
        assertTrue(adb.isAdbConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(adb.isAdbConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(adb.isAdbConnected());
    }

    @Test
    public void callersNotOnTheListAreTurnedAway() {
        callAs("com.example.other", 10456);
        try {
            call("status", null);
            fail();
        } catch (SecurityException e) {
            assertEquals("Only PGT+ and PGT Free can use GLTool's access", e.getMessage());
        }
        // The consent screen turns an unlisted caller away at once and finishes with
        // RESULT_CANCELED.
        ActivityController<PgtAccessActivity> screen = askForAccess("com.example.other");
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void anAllowedCompanionIsOfferedTheSetupWhileGlToolHasNoShell() {
        // Seeds the allowed set directly under the key allowed, so this test needs no consent
        // dialog.
        phone.app.getSharedPreferences("glt_pgt_access", 0).edit()
                .putStringSet("allowed", java.util.Set.of("inc.trilokia.gfxtool.free")).commit();
        callAs("inc.trilokia.gfxtool.free", 10345);
        Bundle status = call("status", null);
        assertTrue(status.getBoolean("allowed"));
        assertFalse(status.getBoolean("ready"));
        // no_access, unlike not_allowed, reports that the caller is allowed but no backend is set
        // up.
        assertEquals("no_access", call("exec", "id").getString("error"));

        ActivityController<PgtAccessActivity> screen = askForAccess("inc.trilokia.gfxtool.free");
        // An allowed caller gets RESULT_OK before any answer is given; the dialog then offers
        // setup, and its positive button opens BackendSetupActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(inc.trilokia.gfxtool.gamemode.BackendSetupActivity.class.getName(),
                shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }
}
