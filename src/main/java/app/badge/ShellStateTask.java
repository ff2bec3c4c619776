/*
 * The setup-screen owner and the wireless shell are shared by both branches. Kind 0 reads the
 * global adb_enabled setting through the shell server and posts a refresh only when the cached USB
 * debugging flag changed. Any other kind destroys any running shell service, clears it from the
 * manager, and always posts a refresh.
 */
package app.badge;

import android.os.Build;
import android.os.RemoteException;

import app.shell.ShellServerManager;

import adb.core.ShellException;
import adb.shell.WirelessAdbShell;

import inc.trilokia.cyvolio.core.shell.shizuku.IShellService;

/** Background work for the shell backends: re-reads the USB debugging state or stops the shell service. */
public final class ShellStateTask implements Runnable {
    public final int kind;
    public final BackendSetupBase owner;
    public final WirelessAdbShell shell;

    public ShellStateTask(BackendSetupBase owner, WirelessAdbShell shell, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.shell = shell;
    }

    @Override
  public final void run() {
      switch (this.kind) {
          case 0:
              BackendSetupBase owner = this.owner;
              WirelessAdbShell shell = this.shell;

              // Below SDK level 37 this branch does nothing.
              if (Build.VERSION.SDK_INT >= 37 ) {
                  boolean changed = false;
                  // Called with a zero wait. When no service comes back, nothing is read and
                  // nothing is posted.
                  IShellService service = shell.serverManager.waitForService(0L);
                  if (service != null) {
                      Boolean previous = shell.usbDebugging;
                      try {
                          String out = shell.execViaServer(
                                  service, "settings get global adb_enabled").output.trim();
                          shell.usbDebugging = "1".equals(out);
                      } catch (RemoteException | ShellException | RuntimeException e) {
                          // Leave the cached state as it was.
                          break;
                      }
                      // A null previous value counts as a change, because equals on the new
                      // non-null Boolean returns false.
                      changed = !shell.usbDebugging.equals(previous);
                  }
                  if (changed) {
                      owner.mainHandler.post(new ActionRunnable(owner, 4));
                  }
              }
              break;
          default:
              BackendSetupBase host = this.owner;
              ShellServerManager manager = this.shell.serverManager;
              IShellService running = manager.service;
              if (running != null) {
                  try {
                      // Failures from destroy are ignored, so the service reference is still
                      // cleared and the refresh still posted.
                      running.destroy();
                  } catch (Exception ignored) {}

                  manager.clearService(running);
              }

              host.mainHandler.post(new ActionRunnable(host, 4));
              break;
      }
  }
}
