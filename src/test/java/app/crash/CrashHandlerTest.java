/*
 * Checks that the crash handler installed at startup writes a report file, shows a toast, and then
 * passes the exception on to the handler that was the default before it. A second test checks that
 * the report screen's log copy keeps the file's lines when the source and destination are the same
 * file.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.utils.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An uncaught exception in the app's process. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void anUncaughtExceptionLeavesTheReportThenReachesThePreviousHandler() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // At startup the default handler must already be a CrashHandler bound to this application.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        assertSame(app, ((CrashHandler) installed).app);

        // The handler MyApplication installs, in a process whose previous handler is the recorder.
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // A recording lambda is made the default first. The CrashHandler built next then has it as
        // the previous handler, and the test can see what reaches it. The built instance is not
        // stored, so it takes effect only through what its constructor does.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        new CrashHandler(app);
        // Taken before the crash, so the report's timestamp must be at or after it.
        long before = System.currentTimeMillis();
        IllegalStateException crash = new IllegalStateException("boom");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join(15000);
        // Restores the app's handler so that later tests do not inherit the recorder.
        Thread.setDefaultUncaughtExceptionHandler(installed);

        assertSame(crash, passedOn.get());
        // The report is the exception's simple class name and a millisecond time, separated by one
        // space and trimmed.
        String[] report = new String(Files.readAllBytes(new File(app.getFilesDir(), "CrashLogMarker.error").toPath()),
                StandardCharsets.UTF_8).trim().split(" ");
        assertEquals("IllegalStateException", report[0]);
        assertTrue(Long.parseLong(report[1]) >= before);
        // The toast is the exception message followed by the closing notice.
        assertEquals("boom Application will close!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldReportScreenCopiesTheLogcatInPlaceWithItsLines() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        File log = new File(app.getCacheDir(), "CrashLogcat.txt");
        Files.write(log.toPath(), "line one\nline two\n".getBytes(StandardCharsets.UTF_8));

        // The log is copied onto itself. The check only needs the original lines to stay at the
        // start, so any text added after them passes.
        inc.trilokia.gfxtool.free.activity.ReportActivity.copyLogToCache(app, "CrashLogcat.txt", log);

        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("line one\nline two\n"));
    }
}
