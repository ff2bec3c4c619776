/*
 * Runs one background job against a WirelessAdbShell, picked by the action code fixed at
 * construction, and resets the shell's flags when the job ends.
 */
package adb.shell;

import adb.core.ShellException;

import android.util.Log;

// Background work for WirelessAdbShell, chosen by action: 0 connects, 1 connects and starts the
// server, anything else starts the shell server and then clears the starting flag.
public final class AdbShellTask implements Runnable {
    public final int action;
    public final WirelessAdbShell shell;

    public AdbShellTask(WirelessAdbShell shell, int action) {
        this.action = action;
        this.shell = shell;
    }

    @Override
    public final void run() {
        WirelessAdbShell sh = this.shell;
        int act = this.action;
        // Action 0 clears connectPending in finally, whether or not connecting succeeds. Action 1
        // calls startServerAsync only if getConnectionManager didn't throw, and only logs the
        // failure.
        switch (act) {
            case 0 -> {
                try {
                    sh.getConnectionManager();
                } catch (ShellException e) {
                    Log.w("AdbShell", "Background connect: " + e.getMessage());
                } finally {
                    sh.connectPending = false;
                }
            }

            case 1 -> {
                try {
                    sh.getConnectionManager();
                    sh.startServerAsync();
                } catch (ShellException e) {
                    Log.w("AdbShell", "Replacing the outdated server: " + e.getMessage());
                }
            }

            default -> {
                // serverStarting is read once before the call and reset in finally, so it returns
                // to false even if startShellServer throws an unchecked exception.
                var free = sh.serverStarting;
                try {
                    sh.startShellServer();
                } finally {
                    free.set(false);
                }
            }
        }
    }
}
