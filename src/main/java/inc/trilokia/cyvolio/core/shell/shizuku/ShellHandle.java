package inc.trilokia.cyvolio.core.shell.shizuku;

import android.os.RemoteException;

import java.io.Closeable;

/** Handle to one running stream. Closing it stops the process. */
public final class ShellHandle implements Closeable {
  public final IShellService service;

  public final int id;

  public ShellHandle(IShellService service, int id) {
    this.service = service;
    this.id = id;
  }

  @Override
  public void close() {
    try {
      // Cancelling an id that already finished does nothing. A RemoteException is dropped, so
      // close never throws.
      service.cancel(id);
    } catch (RemoteException e) {
    }
  }
}
