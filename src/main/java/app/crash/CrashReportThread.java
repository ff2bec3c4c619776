package app.crash;

import android.os.Looper;
import android.widget.Toast;

/**
 * Started by CrashHandler: shows the crash message on its own Looper thread (the crashing thread
 * cannot show UI) while the handler waits before passing the crash on.
 */
public final class CrashReportThread extends Thread {
    public final CrashHandler handler;
    public final Throwable throwable;

    public CrashReportThread(CrashHandler handler, Throwable throwable) {
        this.handler = handler;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // Toast needs a Looper on this thread.
        Looper.prepare();
        Toast.makeText(handler.app, throwable.getMessage() + " Application will close!", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
