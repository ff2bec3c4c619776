/*
 * Opens the more-apps screen on a feed served by a LocalServer from src/test/resources/promo,
 * passing the feed URL as the "url" extra. The fetch runs off the main thread, so open() polls and
 * idles the main looper until rows appear or a caller's condition holds. One test checks the two
 * served apps' titles and order, and the pages their clicks open. The other serves a missing file
 * and checks the error log and the empty list.
 */
package inc.trilokia.publishly.kit.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.Manifest;

import app.kit.SDENativeLoader;
import app.promo.PromoAdapter;

import inc.trilokia.gfxtool.FreshProcess;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.LocalServer;

/** More apps lists the served feed's apps that are not installed; a failed feed is logged and lists none. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private static boolean logged(String text) {
        // Only messages logged under the "PublishlyKit.AppPromos" tag count, matched by substring.
        return ShadowLog.getLogsForTag("PublishlyKit.AppPromos").stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Opens the screen on {@code path} of the local server and waits until its list is filled or {@code done}. */
    private static ListView open(String path, java.util.function.BooleanSupplier done) throws Exception {
        // INTERNET is granted at install on a phone; the checks read it once per process
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Clearing the cached flag lets the next check see the grant just made.
        SDENativeLoader.cachedFlag = null;
        // The server closes when open() returns, so the feed must arrive inside the polling loop
        // below.
        try (LocalServer server = new LocalServer(new File("src/test/resources/promo"))) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreAppsActivity.class)
                    .putExtra("url", server.url() + path);
            MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
            // The list is the first child of the dialog's android.R.id.custom frame.
            ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
            // At most 200 rounds of 25 ms, about 5 seconds. Each idle runs results the fetch has
            // posted to the main thread. A failed feed never fills the list, so only its done
            // condition ends the wait early.
            for (int i = 0; i < 200 && list.getAdapter().getCount() == 0 && !done.getAsBoolean(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return list;
        }
    }

    @Test
    public void listsTheServedAppsInStoreOrderAndOpensTheirPages() throws Exception {
        // A condition that is always false means only rows or the timeout end the wait.
        ListView list = open("/apps.json", () -> false);
        PromoAdapter adapter = (PromoAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("Beta Maps", ((TextView) first.findViewById(MoreAppsActivity.TITLE_VIEW_ID)).getText().toString());
        assertEquals(View.GONE, first.findViewById(MoreAppsActivity.DESCRIPTION_VIEW_ID).getVisibility());
        // The second app's title carries a "  ·  New" suffix.
        assertEquals("Zeta Notes  \u00b7  New", ((TextView) adapter.getView(1, null, list)
                .findViewById(MoreAppsActivity.TITLE_VIEW_ID)).getText().toString());

        // The list's context is the activity, so started intents are read from its shadow.
        MoreAppsActivity activity = (MoreAppsActivity) list.getContext();
        list.performItemClick(null, 0, 0);
        assertEquals("https://maps.example/get", shadowOf(activity).getNextStartedActivity().getDataString());
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The store listing targets the Play Store package with a market URI. Its referrer is
        // URL-encoded, with %3D for "=" and %26 for "&".
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=com.example.notes&referrer=utm_source%3Dinc.trilokia.gfxtool%26utm_medium%3Dkit",
                play.getDataString());
    }

    @Test
    public void aFailedFeedIsLoggedAndListsNothing() throws Exception {
        // The list stays empty on failure, so the wait ends on the log line instead.
        ListView list = open("/missing.json", () -> logged("Promo feed not fetched"));
        // missing.json is absent from the served directory, so the server answers 404 and that
        // status is logged.
        assertTrue(logged("HTTP 404"));
        assertEquals(0, list.getAdapter().getCount());
    }
}
