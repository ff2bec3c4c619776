/*
 * Drives BackendSetupActivity through Robolectric while the Phone rule supplies the device side:
 * wireless debugging with a pairing code, an su that refuses or grants, and a shell whose writes
 * reach Settings.System. Every test first clicks a backend card and then the shared
 * primaryActionButton, so the card selected decides what that button does. Outcomes are read from
 * the card's statusText, the snackbar, the glt_core preferences, PrivilegeManager and the settings
 * that the shell commands wrote.
 */
package inc.trilokia.gfxtool.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.app.RemoteInput;

import adb.core.PrivilegeManager;
import adb.shell.AdbStatus;

import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;
import inc.trilokia.gfxtool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import shell.ShellResult;
import standin.AdbDaemon;
import standin.Phone;

/** The backend screen: pairing wireless ADB with the phone's code, then commands; root through the phone's su; Shizuku without its app. */
@RunWith(RobolectricTestRunner.class)
public class BackendSetupActivityTest {
    /**
     * A JUnit rule, so a fresh Phone is set up before each test and torn down after it.
     */
    @Rule
    public final Phone phone = new Phone();
    /**
     * Declared after phone because Java runs field initializers in declaration order, so phone.app
     * already exists here.
     */
    private final Application app = phone.app;

    /** Replies to the pairing notification's code field, as the user does. */
    static void replyWithCode(ServiceController<AdbPairingService> service, String code) throws Exception {
        // Reads the pairing notification posted under id 2101 from the service's
        // NotificationManager; the reply action is expected to be its first action.
        Notification n = shadowOf(service.get().getSystemService(NotificationManager.class)).getNotification(2101);
        Notification.Action reply = n.actions[0];
        // Unwraps the action's PendingIntent to the Intent it would send, so the reply can be
        // delivered straight to the service.
        Intent intent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle results = new Bundle();
        results.putCharSequence("pairing_code", code);
        // Attaches the typed code the way the system does when the user answers inline; the bundle
        // key and the RemoteInput key are both pairing_code.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("pairing_code").build()}, intent, results);
        // Delivers the reply as a further start with startId 2, after the first start that used 1.
        service.withIntent(intent).startCommand(0, 2);
    }

    @Test
    public void pairingWithThePhonesCodeMakesWirelessAdbLiveAndRunsCommands() throws Exception {
        // Wireless debugging on, its pairing dialog showing 482913.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // try-with-resources closes the AdbDaemon when the test ends, even if an assertion fails.
        try (AdbDaemon adbd = phone.wirelessDebugging("482913")) {
            ActivityController<BackendSetupActivity> screen =
                    Robolectric.buildActivity(BackendSetupActivity.class, new Intent(app, BackendSetupActivity.class)).setup();
            BackendSetupActivity activity = screen.get();
            TextView adbStatus = activity.findViewById(R.id.statusWirelessAdb).findViewById(R.id.statusText);
            // Before pairing, the card shows the ADB rank text and describeBackend reports that no
            // backend is available.
            assertEquals(activity.getString(R.string.setup_backend_rank_adb), adbStatus.getText().toString());
            assertEquals(activity.getString(R.string.settings_backend_unavailable), BackendSetupActivity.describeBackend(app));

            // Selects the wireless ADB card first; the primary button then starts
            // AdbPairingService, so the test builds that service from the started intent.
            activity.findViewById(R.id.statusWirelessAdb).performClick();
            activity.findViewById(R.id.primaryActionButton).performClick();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(AdbPairingService.class.getName(), started.getComponent().getClassName());
            // Creates the service and then starts it with flags 0 and startId 1.
            ServiceController<AdbPairingService> service = Robolectric.buildService(AdbPairingService.class, started).create().startCommand(0, 1);
            // The pairing port is found and the notification asks for the code.
            Phone.await(() -> AdbStatus.level == 3);

            // Sends a wrong code first: the level moves to 6 and no pairing is recorded.
            replyWithCode(service, "111111");
            Phone.await(() -> AdbStatus.level == 6);
            // Idling the main looper runs the posted UI work, so the snackbar text exists when it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.pair_wireless_connected_failure_content),
                    ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
            assertFalse(app.getSharedPreferences("glt_core", 0).getBoolean("adb_paired", false));

            // Sends the code the phone shows; the level reaches 5 and adb_paired is stored as
            // true.
            replyWithCode(service, "482913");
            Phone.await(() -> AdbStatus.level == 5);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(app.getSharedPreferences("glt_core", 0).getBoolean("adb_paired", false));
            assertEquals(activity.getString(R.string.setup_backend_active), adbStatus.getText().toString());
            // describeBackend now names the ADB backend together with the super-su hint string.
            assertEquals(activity.getString(R.string.settings_backend_configured,
                    activity.getString(R.string.privilege_backend_name_adb), activity.getString(R.string.privilege_backend_hint_super_su)),
                    BackendSetupActivity.describeBackend(app));

            // Runs three commands in one shell call; settings put prints nothing, so the output is
            // the read-back 120 followed by the result of id -u.
            ShellResult result = PrivilegeManager.getInstance(app).exec(
                    "settings put system peak_refresh_rate 120; settings get system peak_refresh_rate; id -u");
            assertEquals(0, result.exitCode);
            // 2000 is Android's shell uid, so the commands ran as the adb shell user and not as
            // root.
            assertEquals("120\n2000\n", result.output);
            // The write is visible through the app's ContentResolver, so the shell and
            // Settings.System share one store.
            assertEquals("120", Settings.System.getString(app.getContentResolver(), "peak_refresh_rate"));
        }
    }

    @Test
    public void rootIsRequestedThroughThePhonesSuAndThenRunsCommandsAsRoot() throws Exception {
        ActivityController<BackendSetupActivity> screen = Robolectric.buildActivity(BackendSetupActivity.class,
                new Intent(app, BackendSetupActivity.class)).setup();
        BackendSetupActivity activity = screen.get();
        TextView rootStatus = activity.findViewById(R.id.statusRoot).findViewById(R.id.statusText);
        // Not rooted yet: su answers no grant, and root is not chosen.
        activity.findViewById(R.id.statusRoot).performClick();
        activity.findViewById(R.id.primaryActionButton).performClick();
        // rootRequested returns to false once the su request has finished, whatever its answer
        // was.
        Phone.await(() -> !activity.rootRequested);
        assertEquals(activity.getString(R.string.s2132017289),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // pickBackend returns null, so a refused su leaves no backend chosen.
        assertEquals(null, PrivilegeManager.getInstance(app).pickBackend());

        // After phone.root() su grants, and the same button retries without the card being
        // selected again, because the root card is still selected.
        phone.root();
        activity.findViewById(R.id.primaryActionButton).performClick();
        Phone.await(() -> !activity.rootRequested);
        assertEquals(activity.getString(R.string.setup_backend_active), rootStatus.getText().toString());
        // The granted backend is persisted as ROOT in PanelPrefs.
        assertEquals(adb.core.BackendType.ROOT, new app.cyvolio.settings.PanelPrefs(app).getBackend());
        ShellResult result = PrivilegeManager.getInstance(app).exec(
                "settings put system peak_refresh_rate 90; id -u; cat /sys/class/kgsl/kgsl-3d0/gpuclk");
        // id -u now prints 0, followed by the contents of the kgsl gpuclk file that the Phone
        // serves.
        assertEquals("0\n401000000\n", result.output);
        assertEquals("90", Settings.System.getString(app.getContentResolver(), "peak_refresh_rate"));
    }

    @Test
    public void leavingRootWhileItsRequestRunsLeavesTheOtherCardsActionUsable() throws Exception {
        BackendSetupActivity activity = Robolectric.buildActivity(BackendSetupActivity.class,
                new Intent(app, BackendSetupActivity.class)).setup().get();
        activity.findViewById(R.id.statusRoot).performClick();
        activity.findViewById(R.id.primaryActionButton).performClick();
        // The user moves on to Shizuku before su answers.
        activity.findViewById(R.id.statusShizuku).performClick();
        // Waiting for the su request to end checks that its late completion neither relabels nor
        // disables the button, which now belongs to the newly selected card.
        Phone.await(() -> !activity.rootRequested);
        TextView action = activity.findViewById(R.id.primaryActionButton);
        assertEquals(activity.getString(R.string.action_shizuku), action.getText().toString());
        assertTrue(action.isEnabled());
    }

    @Test
    public void shizukuWithoutItsAppIsUnavailableAndOffersItsDownload() {
        BackendSetupActivity activity = Robolectric.buildActivity(BackendSetupActivity.class,
                new Intent(app, BackendSetupActivity.class)).setup().get();
        TextView status = activity.findViewById(R.id.statusShizuku).findViewById(R.id.statusText);
        // With the app not installed, the card reads as required and no backend is picked.
        assertEquals(activity.getString(R.string.setup_backend_required), status.getText().toString());
        assertEquals(null, PrivilegeManager.getInstance(app).pickBackend());

        activity.findViewById(R.id.statusShizuku).performClick();
        TextView action = activity.findViewById(R.id.primaryActionButton);
        assertEquals(activity.getString(R.string.action_shizuku), action.getText().toString());
        action.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The button opens the store page through a market URI for the app's package.
        assertEquals("market://details?id=moe.shizuku.privileged.api", store.getDataString());
    }

    @Test
    public void withDeveloperOptionsOffTheUserIsSentToTheBuildNumber() {
        ActivityController<BackendSetupActivity> screen = Robolectric.buildActivity(BackendSetupActivity.class,
                new Intent(app, BackendSetupActivity.class)).setup();
        BackendSetupActivity activity = screen.get();
        activity.findViewById(R.id.statusWirelessAdb).performClick();
        // With developer options off, the primary button is hidden and only the secondary button
        // is offered, to enable them.
        assertFalse(activity.findViewById(R.id.primaryActionButton).isShown());
        TextView enable = activity.findViewById(R.id.secondaryActionButton);
        assertEquals(activity.getString(R.string.action_enable_developer_mode), enable.getText().toString());

        enable.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Opens device info, and the fragment args key extra asks Settings to highlight the build
        // number entry.
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, settings.getAction());
        assertEquals("build_number", settings.getStringExtra(":settings:fragment_args_key"));
        // Back from the phone's settings, the request is remembered.
        screen.pause().resume();
        // The flag is already stored when resume returns, so it is written during the pause and
        // resume cycle.
        assertTrue(app.getSharedPreferences("glt_core", 0).getBoolean("developer_options_on", false));
    }
}
