/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before. On a crash it writes a one-line marker to a file in the app's files
 * directory. The marker holds the exception's simple name and the epoch millis. It then starts a
 * CrashReportThread, waits four seconds, and passes the exception on to the previous handler.
 */
package app.crash;

import android.util.Log;

import app.platform.FileOutput;

import inc.trilokia.gfxtool.utils.MyApplication;

import java.io.File;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.file.Path;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public final MyApplication app;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(MyApplication app)
    {
        this.app = app;
        // The previous handler is read before this instance replaces it. Reversing these two lines
        // would store this handler as its own successor.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The name comes from the marker class's simple name plus ".error", giving
     * CrashLogMarker.error.
     */
    public static final String errorFileName = CrashLogMarker.class.getSimpleName()
            .concat(".error");

    @Override
    public final void uncaughtException(Thread t, Throwable e)
    {
        Log.d("a" , "uncaughtException: ");

        // A failure while writing the marker is logged and swallowed, so the report thread and the
        // previous handler still run.
        try
        {
            Log.d("a" , "called for " + e.getClass());

            File logFile = new File(app.getFilesDir(), errorFileName);
            Path path = logFile.toPath();
            String errString = (e.getClass().getSimpleName()
                    + " " + System.currentTimeMillis()) + "\n";

            try (OutputStream stream = FileOutput.openOutput(path))
            {
                WritableByteChannel channel = Channels.newChannel(stream);
                channel.write(Charset.defaultCharset().encode(errString));
            }

        }
        catch (Exception e2)
        {
            // we can't do anything!
            Log.e("a" , "Exception Logger failed!" , e2);
        }

        new CrashReportThread(this, e).start();

        try
        {
            // The 4000 ms pause gives the report thread time to run before control passes to the
            // previous handler.
            Thread.sleep(4000);
        }
        catch (InterruptedException ignored)
        {

        }

        defaultHandler.uncaughtException(t , e);

    }
}
