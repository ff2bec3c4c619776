package inc.trilokia.cyvolio.core.shell.shizuku;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shell service started through Shizuku. It runs each command with {@code sh -c} under the
 * service's own uid.
 *
 * <p>Every method here is invoked on a Binder thread.
 */
public class ShellService extends IShellService.Stub {
  private static final String TAG = "GltShellService";

  /** Extra that carries the version through the {@link #info()} bundle. */
  public static final String KEY_VERSION = "version";

  /** Extra that carries the service's process id through the {@link #info()} bundle. */
  public static final String KEY_PID = "pid";

  /** Extra that carries the service's uid through the {@link #info()} bundle. */
  public static final String KEY_UID = "uid";

  /** Extra that carries the exit code through the {@link #exec} bundle. */
  static final String KEY_EXIT = "exit";

  /** Extra that carries the captured output through the {@link #exec} bundle. */
  static final String KEY_OUTPUT = "output";

  /**
   * The {@code setsid} binary, used when it exists to start every command as the leader of its own
   * process group, the group that {@link #signalGroup} signals.
   */
  private static final File SETSID = new File("/system/bin/setsid");

  /** The version reported by {@link #info()}. */
  private final long version;

  /** The single uid this service will serve, or a negative value to serve whoever reached it. */
  private final int allowedUid;

  /**
   * Ids start at 1 and come from one counter shared by stream, open and exec, so no two commands
   * in this service get the same id.
   */
  private final AtomicInteger nextId = new AtomicInteger(1);

  /** The running commands by id, so one can be stopped from another Binder thread. */
  private final Map<Integer, Process> running = new ConcurrentHashMap<>();

  /**
   * Creates a service that serves only {@code allowedUid} (a negative value allows any caller) and
   * reports {@code version}. The caller is checked per call by {@link
   * #onTransact(int, Parcel, Parcel, int)}.
   */
  public ShellService(int allowedUid, long version) {
    this.allowedUid = allowedUid;
    this.version = version;
  }

  /** Builds a service that serves any caller. */
  public ShellService() {
    this(-1, 0);
  }

  /* Guards. */

  /** Reads the caller's uid on every call and refuses it before anything is served. */
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Only codes in the user range are checked. Framework codes such as INTERFACE_TRANSACTION pass
    // without a uid check.
    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
      int uid = Binder.getCallingUid();
      if (!isAllowed(allowedUid, uid)) {
        Log.w(TAG, "Refused a call from uid " + uid);
        throw new SecurityException("uid " + uid + " may not use this shell");
      }
    }
    return super.onTransact(code, data, reply, flags);
  }

  /** Whether the {@code caller} uid may use a service that serves {@code allowed} (negative = any). */
  public static boolean isAllowed(int allowed, int caller) {
    // Example: isAllowed(-1, 10123) is true, and isAllowed(2000, 10123) is false.
    return allowed < 0 || caller == allowed;
  }

  /* Shell. */

  @Override
  public int stream(String command, ShellCallback callback) {
    // If the start fails, the id is still returned after the callback gets the error text and exit
    // -1. That id is never put in running, so cancel on it does nothing.
    int id = nextId.getAndIncrement();
    Process process;
    try {
      process = start(command);
    } catch (Exception e) {
      try {
        callback.onOutput(String.valueOf(e));
        callback.onExit(-1);
      } catch (RemoteException ignored) {
      }
      return id;
    }
    // The process is registered before the reader thread starts, so cancel can reach it as soon as
    // the id is returned.
    running.put(id, process);
    Thread thread = new Thread(() -> forwardLines(process, callback, id), "glt-stream-" + id);
    thread.setDaemon(true);
    thread.start();
    return id;
  }

  @Override
  public void cancel(int id) {
    Process process = running.remove(id);
    if (process != null) kill(process);
  }

  @Override
  public ParcelFileDescriptor open(String command, int[] id) {
    int i = nextId.getAndIncrement();
    // The id goes back through the first array slot. A null or empty array just drops it.
    if (id != null && id.length > 0) id[0] = i;
    ParcelFileDescriptor[] pipe;
    try {
      pipe = ParcelFileDescriptor.createPipe();
    } catch (IOException e) {
      throw new IllegalStateException("No pipe: " + e);
    }
    Process process;
    // Example: "ls /x" runs as ( ls /x ) 2>&1; echo "__GLT_EXIT:$?", so a failing ls ends the
    // output with __GLT_EXIT:2.
    try {
      // Everything goes into ONE pipe, stderr included. The sentinel line carries the exit code.
      process = start("( " + command + " ) 2>&1; echo \"__GLT_EXIT:$?\"");
    } catch (IOException e) {
      // Both ends are closed here because neither has been handed out yet.
      closeQuietly(pipe[0]);
      closeQuietly(pipe[1]);
      throw new IllegalStateException("Could not start the command: " + e);
    }
    running.put(i, process);
    Thread thread = new Thread(() -> pipeOutput(process, pipe, i), "glt-open-" + i);
    thread.setDaemon(true);
    thread.start();
    return pipe[0];
  }

  @Override
  public Bundle exec(String command) {
    int id = nextId.getAndIncrement();
    StringBuilder output = new StringBuilder();
    // This stays -1 when the start, the read or the wait throws. The exception text is then
    // appended to the output.
    int exit = -1;
    try {
      Process process = start(command);
      running.put(id, process);
      // Each line gets a trailing newline, including the last one.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          output.append(line).append('\n');
        }
      }
      // The output is read to its end before waitFor, so a command with lots of output is drained
      // while it runs.
      exit = process.waitFor();
    } catch (Exception e) {
      output.append(e).append('\n');
    } finally {
      // The entry is removed on every path, including when cancel already removed it.
      running.remove(id);
    }
    Bundle reply = new Bundle();
    reply.putInt(KEY_EXIT, exit);
    reply.putString(KEY_OUTPUT, output.toString());
    return reply;
  }

  /* Plumbing. */

  @Override
  public Bundle info() {
    Bundle reply = new Bundle();
    reply.putLong(KEY_VERSION, version);
    reply.putInt(KEY_UID, android.os.Process.myUid());
    reply.putInt(KEY_PID, android.os.Process.myPid());
    return reply;
  }

  @Override
  public void destroy() {
    killAll();
    // The commands are stopped first, since the whole service process ends right after.
    System.exit(0);
  }

  /* Cancellation. */

  /** Stops every running command. */
  public void killAll() {
    // Removing entries while iterating a ConcurrentHashMap key set is allowed. A null from remove
    // means another thread already took that entry.
    for (int id : running.keySet()) {
      Process process = running.remove(id);
      if (process != null) kill(process);
    }
  }

  /**
   * Stops a process and the process group it leads: SIGTERM at once, SIGKILL after a grace period.
   * Without a pid it falls back to {@link Process#destroy()}.
   */
  private static void kill(Process process) {
    int pid = pidOf(process);
    // A pid of 0 means pidOf could not read the field.
    if (pid <= 0) {
      process.destroy();
      return;
    }
    // The negative pid in signalGroup targets the whole group that setsid made this command lead,
    // so children of sh are signalled too.
    signalGroup(pid, OsConstants.SIGTERM);
    // The grace period sleeps, so it runs on its own thread.
    Thread thread = new Thread(() -> killAfterGrace(pid, process), "glt-reap-" + pid);
    thread.setDaemon(true);
    thread.start();
  }

  public static void killAfterGrace(int pid, Process process) {
    try {
      // Example: with KILL_GRACE_MS at 1000, a command that ignores SIGTERM gets SIGKILL about 1 s
      // later.
      Thread.sleep(KILL_GRACE_MS);
    } catch (InterruptedException ignored) {
    }
    signalGroup(pid, OsConstants.SIGKILL);
    process.destroy();
  }

  private static final long KILL_GRACE_MS = 1000L;

  /* Internals. */

  /** Copies the command's output into the pipe; stops the process unless it ran to its end. */
  private void pipeOutput(Process process, ParcelFileDescriptor[] pipe, int id) {
    boolean closed = false;
    try (InputStream in = process.getInputStream();
        OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) >= 0) {
        out.write(buffer, 0, read);
        out.flush();
      }
      process.waitFor();
      closed = true;
    } catch (IOException | InterruptedException e) {
      // The process is stopped below.
    } finally {
      // Only the thread that removes the id kills the process. If cancel removed it first, cancel
      // has already killed it. closed is true only after end of output and a returned waitFor.
      boolean dropped = running.remove(id) != null;
      if (dropped && !closed) kill(process);
    }
  }

  private static void closeQuietly(ParcelFileDescriptor pfd) {
    try {
      pfd.close();
    } catch (IOException ignored) {
    }
  }

  /** Sends each output line to {@code callback}, then the exit code (-1 if it was not reached). */
  private void forwardLines(Process process, ShellCallback callback, int id) {
    int exit = -1;
    try {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          callback.onOutput(line);
        }
      }
      exit = process.waitFor();
    } catch (Exception e) {
      // On a read or callback failure the process is stopped. onExit still fires with -1 from the
      // finally block.
      kill(process);
    } finally {
      running.remove(id);
      try {
        // onExit is sent on every path, so the client always sees an end.
        callback.onExit(exit);
      } catch (RemoteException ignored) {
      }
    }
  }

  /**
   * Starts a single shell command as the service's uid.
   */
  private static Process start(String command) throws IOException {
    File setsid = SETSID;
    // With setsid, sh -c leads its own process group, so its pid is the group id that signalGroup
    // targets.
    ProcessBuilder builder =
        setsid.exists() ? new ProcessBuilder(setsid.getPath(), "sh", "-c", command) : new ProcessBuilder("sh", "-c", command);
    // stderr is merged into stdout, so one reader drains both streams in order.
    return builder.redirectErrorStream(true).start();
  }

  /** The process id read from the implementation's {@code pid} field, or 0 if it cannot be read. */
  private static int pidOf(Process process) {
    try {
      // The private pid field is read by reflection. Any failure, such as a missing field, gives
      // 0.
      Field field = process.getClass()
          .getDeclaredField("pid");
      field.setAccessible(true);
      return field.getInt(process);
    } catch (Exception e) {
      return 0;
    }
  }

  private static void signalGroup(int pid, int signal) {
    try {
      // Exceptions are dropped, for example when the group has already exited.
      Os.kill(-pid, signal);
    } catch (Exception ignored) {
    }
  }
}
