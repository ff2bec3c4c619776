/*
 * Shows the crash message plus a closing notice as a long toast from a background thread.
 */
package app.settings;

import android.os.Looper;
import android.widget.Toast;

public class CrashToastThread extends Thread
{
    public final CrashHandler handler;
    public final Throwable throwable;

    public CrashToastThread(CrashHandler handler, Throwable throwable)
    {
        super();
        this.handler = handler;
        this.throwable = throwable;
    }

    @Override
    public void run()
    {
        // Toast needs a Looper on the calling thread; loop() then blocks to process it.
        Looper.prepare();
        Toast.makeText(CrashHandler.getContext(handler), throwable.getMessage() + " Application will close!", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
