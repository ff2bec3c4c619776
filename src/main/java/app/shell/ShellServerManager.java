package app.shell;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import inc.trilokia.cyvolio.core.shell.server.ShellServer;
import inc.trilokia.cyvolio.core.shell.shizuku.IShellService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App side of the shell server: holds the server's binder that ShellServerProvider receives,
 * wakes waiters on lock and runs listeners when it comes or goes, and builds the command that
 * starts the server with app_process.
 */
public final class ShellServerManager {

    private static ShellServerManager instance;

    public final Context context;
    /** Notified whenever the service is set or cleared. */
    public final Object lock = new Object();
    /** Run when the service comes or goes. */
    public final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
    /** Handed to the server; it exits when this process (and so this binder) dies. */
    public final IBinder token = new Binder();
    public volatile IShellService service;
    /** The install stamp the running server was started with; -1 when unknown. */
    public volatile long lastUpdateTime = -1;

    private ShellServerManager(Context context) {
        this.context = context;
    }

    public static synchronized ShellServerManager getInstance(Context context) {
        if (instance == null) instance = new ShellServerManager(context.getApplicationContext());
        return instance;
    }

    /** The app's install stamp (PackageInfo.lastUpdateTime); -1 when it can't be read. */
    public static long getLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public boolean isConnected() {
        IShellService s = service;
        return s != null && s.asBinder().isBinderAlive();
    }

    /** Whether the running server was started by an earlier install of the app. */
    public boolean isOutdated() {
        return service != null && lastUpdateTime != getLastUpdateTime(context);
    }

    /** Drops the service if it is still the current one, then wakes waiters and runs listeners. */
    public void clearService(IShellService dead) {
        synchronized (lock) {
            if (service != dead) return;
            service = null;
            lock.notifyAll();
        }
        for (Runnable listener : listeners) listener.run();
    }

    /** The service, waiting up to timeoutMs for one to arrive; null when none came. */
    public IShellService waitForService(long timeoutMs) {
        long end = SystemClock.elapsedRealtime() + timeoutMs;
        synchronized (lock) {
            while (!isConnected()) {
                long left = end - SystemClock.elapsedRealtime();
                if (left <= 0) break;
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return isConnected() ? service : null;
        }
    }

    /** Same as waitForService. */
    public IShellService awaitServer(long timeoutMs) {
        return waitForService(timeoutMs);
    }

    /** The shell command that starts ShellServer from this APK in the background, as the shell user. */
    public String buildStartCommand() {
        String pkg = context.getPackageName();
        return "CLASSPATH=" + context.getApplicationInfo().sourceDir
                + " nohup app_process /system/bin --nice-name=" + pkg + ":adbserver "
                + ShellServer.class.getName() + " --pkg " + pkg + " --uid " + Process.myUid()
                + " --version " + getLastUpdateTime(context) + " </dev/null >/dev/null 2>&1 &";
    }

    /** Starts the command on the server; its output comes through the returned stream. */
    public static ShellOutput openFile(IShellService service, String command) throws RemoteException {
        int[] id = new int[1];
        ParcelFileDescriptor fd = service.open(command, id);
        if (fd == null) throw new RemoteException("The shell server gave no output pipe");
        return new ShellOutput(service, id[0], new ParcelFileDescriptor.AutoCloseInputStream(fd));
    }
}
