/*
 * Robolectric tests of ExtensionsFragment inside ExtensionsActivity. open() builds the activity,
 * lets delayed work run for 500 ms and returns the fragment from its container. The tests then
 * read the fragment's package-visible state directly: cards by key, the companion card, the list
 * and its divider, install states and the controller's session listener. The shared controller
 * lets a test stop and restart the activity, which makes the fragment refresh on start. Destroying
 * the activity and calling open() again checks what survives through storage.
 */
package inc.trilokia.gfxtool.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.InstallState;
import app.cyvolio.entry.InstallStateListener;
import app.util4.FontResultListener;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import inc.trilokia.cyvolio.extensions.ExtensionsActivity;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The extensions catalogue, hosted by ExtensionsActivity as the game profile screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsFragmentTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * open() sets this field; a second open() in the same test replaces it with the new activity's
     * controller.
     */
    private ActivityController<ExtensionsActivity> controller;

    private ExtensionsFragment open() {
        controller = Robolectric.buildActivity(ExtensionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExtensionsActivity.class)).setup();
        // Runs work the fragment posted while starting, so its cards are built before the test
        // reads them.
        idle();
        return (ExtensionsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.extensions_container);
    }

    private static void idle() {
        // idleFor() advances the looper clock by 500 ms, running delayed tasks due in that window
        // as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(ExtensionsFragment f, String key, int id) {
        // The key must be in cardViews and the id must name a TextView in that card; otherwise
        // this throws.
        return ((TextView) f.cardViews.get(key).findViewById(id)).getText().toString();
    }

    @Test
    public void catalogueListsTheExtensionsAndOpensTheOptimizer() {
        ExtensionsFragment f = open();
        for (Object info : EntryRegistry.getAllEntries()) {
            // Every registry entry must have a card under its key.
            assertTrue(f.cardViews.containsKey(((app.cyvolio.entry.ExtensionInfo) info).key));
        }
        // The total pins the card count, so a card added or dropped beyond the registry check
        // changes it.
        assertEquals(11, f.cardViews.size());
        // The bundled optimizer is installed and opens; the others offer their download.
        assertEquals(f.getString(R.string.extension_launch), text(f, "ext_optimizer", R.id.btn_action));
        // downlaod_name is the resource's own spelling; it is the label on a card that is not
        // installed.
        assertEquals(f.getString(R.string.downlaod_name), text(f, "ext_fps", R.id.btn_action));

        // The supported filter hides what the device cannot run (colour modes need root here).
        controller.get().findViewById(R.id.chip_filter_supported).performClick();
        // After the supported filter is tapped, ext_color is hidden while ext_fps stays, since
        // only the former needs root.
        assertEquals(View.GONE, f.cardViews.get("ext_color").getVisibility());
        assertEquals(View.VISIBLE, f.cardViews.get("ext_fps").getVisibility());

        f.cardViews.get("ext_optimizer").findViewById(R.id.btn_action).performClick();
        // The start is read from the application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TunerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCompanionAppGetsACardThatOpensIt() {
        ExtensionsFragment f = open();
        // Before the companion package exists, the fragment keeps no card for it.
        assertEquals(null, f.expCard);
        // The companion app is installed while the screen is stopped; the next start adds its card.
        android.content.pm.PackageInfo companion = new android.content.pm.PackageInfo();
        companion.packageName = "inc.trilokia.gfxtool.exp";
        companion.applicationInfo = new android.content.pm.ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        // Registering the package alone does not make it launchable; the resolve info added next
        // lets the MAIN/LAUNCHER query for that package find an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(companion.packageName),
                resolveInfo(companion.packageName));
        // Stopping and restarting without recreating sends the fragment back through start and
        // resume, where the companion card is expected to appear.
        controller.pause().stop();
        controller.restart().resume();
        idle();
        assertEquals(f.getString(R.string.exp_title),
                ((TextView) f.expCard.findViewById(R.id.textView_extTitle)).getText().toString());
        f.expCard.findViewById(R.id.btn_action).performClick();
        // Only the package of the started component is checked, so the activity name in
        // resolveInfo() can be any name.
        assertEquals(companion.packageName,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aRebuiltViewListsEachExtensionOnce() {
        ExtensionsFragment f = open();
        // Its view is destroyed and built again, as when the user comes back to the screen.
        controller.get().getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        idle();
        // The colour modes (unavailable here: no root) get one card under "other", not two.
        String colour = text(f, "ext_color", R.id.textView_extTitle);
        int colourCards = 0;
        // Children without a title view are skipped; a title matching ext_color more than once
        // means the rebuild added its card twice.
        for (int i = 0; i < f.listContainer.getChildCount(); i++) {
            TextView title = f.listContainer.getChildAt(i).findViewById(R.id.textView_extTitle);
            if (title != null && colour.equals(title.getText().toString())) colourCards++;
        }
        assertEquals(1, colourCards);
        // The divider must be a child of the current list container after the rebuild.
        assertEquals(f.listContainer, f.divider.getParent());
    }

    private static android.content.pm.ResolveInfo resolveInfo(String pkg) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    @Test
    public void installStatesFollowPlayAndItsSessionUpdates() {
        ExtensionsFragment f = open();
        // No Play Store here: Play refuses the request and the card offers a retry.
        f.cardViews.get("ext_fps").findViewById(R.id.btn_action).performClick();
        idle();
        assertEquals(InstallState.FAILED, f.installStates.get("ext_fps"));
        assertEquals(f.getString(R.string.extension_error_generic), text(f, "ext_fps", R.id.textView_extMessage));
        assertEquals(f.getString(R.string.extension_retry), text(f, "ext_fps", R.id.btn_action));

        // Taking the listener straight from the controller lets the test feed session updates
        // without Play.
        InstallStateListener listener = f.extensionController.stateListener;
        // Status codes are Play Core's SplitInstallSessionStatus values: 1 pending, 2 downloading,
        // 4 installing, 6 failed, 7 canceled.
        listener.onStateUpdate(session(1, 0, 0, 0));
        assertEquals(f.getString(R.string.queueing), text(f, "ext_fps", R.id.textView_extState));
        // While queued, the action button is disabled.
        assertFalse(f.cardViews.get("ext_fps").findViewById(R.id.btn_action).isEnabled());
        listener.onStateUpdate(session(2, 0, 512, 2048));
        // 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent.
        assertEquals(f.getString(R.string.downloading_name, 25), text(f, "ext_fps", R.id.textView_extState));
        listener.onStateUpdate(session(2, 0, 0, 0));
        // A total of zero yields 0 percent and does not throw.
        assertEquals(f.getString(R.string.downloading_name, 0), text(f, "ext_fps", R.id.textView_extState));
        listener.onStateUpdate(session(4, 0, 0, 0));
        assertEquals(InstallState.INSTALLING, f.installStates.get("ext_fps"));
        listener.onStateUpdate(session(6, SplitInstallErrorCode.NETWORK_ERROR, 0, 0));
        // The session's NETWORK_ERROR code selects the network message, not the generic one.
        assertEquals(f.getString(R.string.extension_error_network), text(f, "ext_fps", R.id.textView_extMessage));
        listener.onStateUpdate(session(7, 0, 0, 0));
        // Cancelling returns the card to NOT_INSTALLED and offers the download again.
        assertEquals(InstallState.NOT_INSTALLED, f.installStates.get("ext_fps"));
        assertEquals(f.getString(R.string.downlaod_name), text(f, "ext_fps", R.id.btn_action));
    }

    private static SplitInstallSessionState session(int status, int error, long done, long total) {
        // Arguments are session id, status, error code, bytes downloaded, total bytes, module
        // names and languages; the module name "ext_fps" ties each update to that card.
        return SplitInstallSessionState.create(1, status, error, done, total,
                Collections.singletonList("ext_fps"), Collections.emptyList());
    }

    @Test
    public void aTrialShowsItsHoursLeftThenEnded() {
        // As a granted trial writes it: the feature's end time, 24 h from the grant.
        FontResultListener.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putLong("ends_fps", System.currentTimeMillis() + 5 * 3_600_000L - 60_000L).commit();
        ExtensionsFragment f = open();
        // The end is 4 h 59 min away, yet 5 hours are shown, so the remaining hours are rounded
        // up.
        assertEquals(f.getString(R.string.trial_remaining_hours, 5L), text(f, "ext_fps", R.id.textView_Timer));
        // A feature with no trial, or one whose end has passed, shows it ended.
        assertEquals(f.getString(R.string.trial_ended), text(f, "ext_sound", R.id.textView_Timer));
        FontResultListener.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putLong("ends_fps", System.currentTimeMillis() - 1).commit();
        // The end is moved 1 ms into the past, and a stop and restart make the timer refresh on
        // start.
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(f.getString(R.string.trial_ended), text(f, "ext_fps", R.id.textView_Timer));
        // Extensions without a trial show no timer.
        assertEquals(View.GONE, f.cardViews.get("ext_network").findViewById(R.id.textView_Timer).getVisibility());
    }

    @Test
    public void reorderingPersists() {
        ExtensionsFragment f = open();
        View fps = f.cardViews.get("ext_fps");
        // Move buttons stay hidden until paid_card is tapped.
        assertEquals(View.GONE, fps.findViewById(R.id.btn_move).getVisibility());
        controller.get().findViewById(R.id.paid_card).performClick();
        assertEquals(View.VISIBLE, fps.findViewById(R.id.btn_move).getVisibility());
        // fps heads its category: it cannot move up, only down (past crosshair, over recorder).
        assertFalse(fps.findViewById(R.id.btn_move_up).isEnabled());
        // Moving down swaps ext_fps with the next card, ext_crosshair.
        fps.findViewById(R.id.btn_move_down).performClick();
        idle();

        // Destroying the activity and opening a new one means the order must come from storage,
        // not from the old fragment's memory.
        controller.pause().stop().destroy();
        f = open();
        java.util.ArrayList<String> keys = new java.util.ArrayList<>();
        for (Object info : f.sortedExtensions()) keys.add(((app.cyvolio.entry.ExtensionInfo) info).key);
        assertEquals(Arrays.asList("ext_crosshair", "ext_fps"), keys.subList(0, 2));
        android.view.ViewGroup list = f.listContainer;
        // The view order must match sortedExtensions(), not only the stored keys.
        assertTrue(list.indexOfChild(f.cardViews.get("ext_crosshair")) < list.indexOfChild(f.cardViews.get("ext_fps")));
    }
}
