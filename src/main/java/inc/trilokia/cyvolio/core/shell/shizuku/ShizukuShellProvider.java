package inc.trilokia.cyvolio.core.shell.shizuku;

import rikka.shizuku.Shizuku;

import adb.core.BackendType;
import adb.core.PrivilegeBackend;
import adb.core.ShellException;
import shell.ShellResult;
import output.OutputSink;
import moe.shizuku.server.IShizukuService;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.Closeable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Shizuku backend: runs commands through a {@link ShellService} bound with Shizuku, sharing one
 * connection.
 */
public final class ShizukuShellProvider implements PrivilegeBackend {
  public final Context context;

  /** The connected service, null until binding completes and cleared whenever it drops. */
  public volatile IShellService service;

  /** The bind in progress, or null. */
  public volatile CountDownLatch starting;

  /** Serializes every start. */
  public final ReentrantLock lock = new ReentrantLock();

  public ShizukuShellProvider(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public BackendType type() {
    return BackendType.SHIZUKU;
  }

  public Shizuku.UserServiceArgs config;
  /** Shizuku permission as last checked. */
  public static boolean granted;

  /**
   * Returns the connected service, binding it first if needed. Waits at most 1.5 s on the main
   * thread and up to 15 s elsewhere.
   */
  public IShellService connect() throws ShellException {
    IShellService bound = service;
    // This fast path skips the lock. A dead binder falls through to a rebind.
    if (bound != null && bound.asBinder().pingBinder()) return bound;

    // On the main thread, the lock wait and the latch wait share one 1.5 s budget measured from
    // start.
    boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
    long start = SystemClock.uptimeMillis();
    long wait = 1500;
    try {
      if (mainThread) {
        if (!lock.tryLock(wait, TimeUnit.MILLISECONDS)) {
          throw new ShellException("Shizuku service is still starting");
        }
      } else {
        lock.lockInterruptibly();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ShellException("Interrupted while starting the Shizuku service", e);
    }
    try {
      bound = service;
      // The service is rechecked under the lock because another thread may have finished binding
      // while this one waited.
      if (bound != null && bound.asBinder().pingBinder()) return bound; // the holder finished
      // 4 is the ready state returned by probe.
      if (probe(context) != 4) throw new ShellException("Shizuku is not ready");
      CountDownLatch latch = starting;
      if (latch == null) {
        // Only the first caller binds; later ones wait on the same latch.
        latch = new CountDownLatch(1);
        starting = latch;
        try {
          Shizuku.bindUserService(serviceConfig(), new ShellServiceConnection(this, latch));
        } catch (Exception e) {
          // starting is cleared so a later call starts a new bind instead of waiting on a latch
          // nobody will count down.
          starting = null;
          throw new ShellException("Shizuku service did not start", e);
        }
      }
      try {
        // On the main thread wait only until the 1.5 s deadline.
        if (mainThread) {
          // Example: if the lock took 400 ms, the latch wait gets 1100 ms. Math.max keeps the wait
          // at 1 ms or more once the budget is spent.
          latch.await(Math.max(1, start + wait - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
        } else {
          latch.await(15, TimeUnit.SECONDS);
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new ShellException("Interrupted while starting the Shizuku service", e);
      }
      bound = service;
      if (bound == null) {
        // A bind that failed or timed out is dropped so a later call starts a new one.
        if (starting == latch && (!mainThread || latch.getCount() <= 0)) starting = null;
        // On the main thread, a latch still at 1 means the bind may yet finish, so the message
        // says "still starting" rather than failed.
        String reason =
            !mainThread || latch.getCount() <= 0
                ? "Shizuku service did not start"
                : "Shizuku service is still starting";
        throw new ShellException(reason);
      }
    } finally {
      lock.unlock();
    }
    return bound;
  }

  @Override
  public ShellResult exec(String command) throws ShellException {
    try {
      BaseBundle reply = connect().exec(command);
      // A missing exit key reads as -1.
      return new ShellResult(reply.getInt(ShellService.KEY_EXIT, -1), 2, reply.getString(ShellService.KEY_OUTPUT));
    } catch (RemoteException e) {
      // Clearing service forces connect to rebind on the next call.
      service = null;
      throw new ShellException("Shizuku service died", e);
    }
  }

  @Override
  public Closeable openStream(String command, OutputSink sink) throws ShellException {
    IShellService bound = connect();
    try {
      // The returned id may belong to a command that failed to start. Closing the handle then does
      // nothing.
      return new ShellHandle(bound, bound.stream(command, new ShellCallbackStub(sink)));
    } catch (RemoteException e) {
      service = null;
      throw new ShellException("Shizuku service died", e);
    }
  }

  @Override
  public void close() {
    // config is only set by serviceConfig, so without it no bind was ever requested.
    if (config != null) {
      try {
        Shizuku.unbindUserService(config, null, true);
      } catch (Exception ignored) {
      }
    }
    service = null;
  }

  /**
   * Shizuku's state: 0 not installed, 1 installed but not usable, 2 running but unsupported,
   * 3 running without permission, 4 ready.
   */
  public static int probe(Context context) {
    IBinder binder = Shizuku.getBinder();
    // A live binder is asked for the permission on every call.
    if (binder != null && binder.pingBinder()) {
      if (Shizuku.isPreV11()) return 2;
      try {
        {
          boolean granted;
          try {
            // The RemoteException is rethrown unchecked so the outer catch maps it to state 1.
            granted = ShizukuShellProvider.granted = IShizukuService.Stub.asInterface(binder).checkSelfPermission();
          } catch (RemoteException e) {
            throw new RuntimeException(e);
          }
          if (!granted) return 3;
        }
        return 4;
      } catch (Exception e) {
        return 1;
      }
    }

    try {
      // An installed package whose binder is not reachable counts as installed but not usable.
      context.getPackageManager().getPackageInfo("moe.shizuku.privileged.api", 0);
      return 1;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }

  @Override
  public int rank(Context context) {
    // Example: ready (4) ranks 5, no permission (3) ranks 3, not usable (1) ranks 2, anything else
    // ranks 1.
    return switch (probe(context)) {
      case 1 -> 2;
      case 3 -> 3;
      case 4 -> 5;
      default -> 1;
    };
  }

  public Shizuku.UserServiceArgs serviceConfig() {
    // The config is built once and cached, and close passes the same object to unbind.
    if (config == null) {
      config = new Shizuku.UserServiceArgs(new ComponentName(context.getPackageName(), ShellService.class.getName()));
      config.daemon(false);
      config.tag("shell");
      // Version 1 is used when the lookup of this app's own package fails.
      int version = 1;
      try {
        version = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
      config.version(version);
    }
    return config;
  }
}
