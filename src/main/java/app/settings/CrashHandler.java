/*
 * Installs itself as the process-wide uncaught exception handler on construction, keeping the
 * previous handler. On a crash it appends the exception's class name and a millisecond timestamp
 * to a file in the app's files directory, starts CrashToastThread, waits four seconds, then passes
 * the exception on to the previous handler.
 */
package app.settings;

import android.content.Context;
import android.util.Log;

import java.io.File;


public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public static final String logTag = "b";
    /**
     * Resolves to CrashException.error.
     */
    public static final String errorFileName = CrashException.class.getSimpleName() + ".error";

    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context)
    {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static Context getContext(CrashHandler handler)
    {
        return handler.context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable th)
    {
        try //Exception Logger
        {
            Log.d(logTag, "called for " + th.getClass());
            File errorFile = new File(context.getFilesDir(), errorFileName);
            // Append mode keeps earlier records; each crash adds one line such as
            // 'IllegalStateException <millis>'.
            try (java.io.FileWriter writer = new java.io.FileWriter(errorFile, true)) { writer.write(th.getClass().getSimpleName() + " " + System.currentTimeMillis() + '\n'); }
        }
        catch (Exception ee)
        {
            Log.e(logTag, "Exception Logger failed!", ee);
        }
        new CrashToastThread(this, th).start();
        try
        {
                // The pause gives the toast thread time to show its message before the previous
                // handler runs.
                Thread.sleep(4000L);
        }
        catch (InterruptedException e)
        {
          //silently ignore
        }
        defaultHandler.uncaughtException(t, th);
    }
}
