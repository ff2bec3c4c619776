/*
 * Starts the app as a second launch would, with setup marked done and the notice URL aimed at a
 * LocalServer serving a local directory. The test then checks what the Home tab shows and stores.
 * When the served file exists, a notice dialog appears with its title and body, and counts and a
 * flag are written to the default preferences. When the file is absent, no dialog appears and the
 * add-on count stays 0.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.LocalServer;

/** The Home tab fetches the server notice from the URL its setting names and shows it once. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private static SharedPreferences defaults() {
        Context app = RuntimeEnvironment.getApplication();
        // The package name plus "_preferences" is the file that Android's default shared
        // preferences use.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    /** Starts as a second start does (setup done) with the notice URL pointed at {@code url}. */
    private static StartDriver startMain(String url) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("servers", 0).edit().putString("notice", url).commit();
        app.getSharedPreferences("glt_core", 0).edit().putBoolean("backend_step_done", true).commit();
        defaults().edit().putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
        // The overridden show does nothing, so the driver's base show behaviour is skipped.
        StartDriver driver = new StartDriver() {
            @Override
            public void show(android.app.Activity a) {
            }
        };
        driver.launch();
        // The fetch is asynchronous, so this polls up to 10 times (150 ms sleep plus a 100 ms wait
        // step, about 2.5 s in all) and stops once the dialog is up.
        for (int i = 0; i < 10 && noticeDialog() == null; i++) {
            Thread.sleep(150);
            driver.step("wait:100");
        }
        return driver;
    }

    private static Dialog noticeDialog() {
        // Only a dialog holding the notice title view counts; any other shown dialog is ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.payment_error_mode_label) != null) return d;
        }
        return null;
    }

    @Test
    public void servedNoticeShowsOnceAndItsCountIsKept() throws Exception {
        // The server's root is the resource folder that holds addon.json.
        File root = new File(getClass().getResource("/notice/addon.json").toURI()).getParentFile();
        try (LocalServer server = new LocalServer(root)) {
            startMain(server.url() + "/addon.json");
            Dialog dialog = noticeDialog();
            assertEquals("Served notice", ((TextView) dialog.findViewById(R.id.payment_error_mode_label)).getText().toString());
            assertEquals("Text from the local server", ((TextView) dialog.findViewById(R.id.payment_error_body_label)).getText().toString());
            assertEquals(2, defaults().getInt("NUM_OF_ADDONS", 0));
            assertEquals(7, defaults().getInt("CODE", 0));
            assertEquals(true, defaults().getBoolean("APP_INFORMATION_FLAG", false));
        }
    }

    @Test
    public void noNoticeWhenTheServerHasNone() throws Exception {
        // The temp directory serves as root, and the requested name is not in it.
        File empty = new File(System.getProperty("java.io.tmpdir"));
        try (LocalServer server = new LocalServer(empty)) {
            startMain(server.url() + "/no-such-notice.json");
            assertNull(noticeDialog());
            assertEquals(0, defaults().getInt("NUM_OF_ADDONS", 0));
        }
    }
}
