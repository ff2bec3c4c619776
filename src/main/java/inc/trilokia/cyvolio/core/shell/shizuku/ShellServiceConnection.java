package inc.trilokia.cyvolio.core.shell.shizuku;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

/**
 * The bind callback. It hands a connected service to {@code owner} and releases everyone waiting on
 * {@code latch}.
 */
public final class ShellServiceConnection implements ServiceConnection {
  public final ShizukuShellProvider owner;

  public final CountDownLatch latch;

  public ShellServiceConnection(ShizukuShellProvider owner, CountDownLatch latch) {
    this.owner = owner;
    this.latch = latch;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    // A binder that fails the ping leaves service null, which connect reports as a failed start.
    if (binder != null && binder.pingBinder()) owner.service = IShellService.Stub.asInterface(binder);
    // This bind is over, so the next start may begin a new one.
    owner.starting = null;
    // The latch is counted down even when the binder was unusable, so waiters do not sit out their
    // full timeout.
    latch.countDown();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Clearing service makes the next connect bind again.
    owner.service = null;
  }
}
