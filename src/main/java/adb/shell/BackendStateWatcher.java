package adb.shell;

import adb.core.ShellException;

import android.util.Log;

/**
 * Background work of WirelessAdbShell, by kind: 0 connects to wireless debugging (started from
 * the main thread), 1 replaces an outdated shell server, 2 starts the shell server.
 */
public final class BackendStateWatcher implements Runnable {

    public final WirelessAdbShell shell;
    public final int kind;

    public BackendStateWatcher(WirelessAdbShell shell, int kind) {
        this.shell = shell;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                try {
                    // Off the main thread this connects and starts the server.
                    shell.getConnectionManager();
                } catch (ShellException e) {
                    Log.w("AdbShell", "Background connect: " + e.getMessage());
                } finally {
                    shell.connectPending = false;
                }
                return;
            case 1:
                // A new server stops the older copies when it starts.
                shell.startShellServer();
                return;
            default:
                try {
                    shell.startShellServer();
                } finally {
                    shell.serverStarting.set(false);
                }
        }
    }
}
