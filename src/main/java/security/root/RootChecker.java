/*
 * Acts as the root privilege backend. It rates how likely su is to work, runs commands through su
 * -c, and can stream a command's output to a sink. The shared preference root_granted links the
 * methods: checkRootAccess writes it, and rank reports 5 only when it is true.
 */
package security.root;

import output.OutputSink;

import android.content.Context;

import app.render.text.DispatchTask;


import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStreamReader;

import app.cyvolio.settings.PanelPrefs;

import adb.core.BackendType;
import adb.core.PrivilegeBackend;
import adb.core.ShellException;

import shell.ShellResult;

public final class RootChecker implements PrivilegeBackend {

  public final PanelPrefs rootStore;

  public RootChecker(final Context context) {
    this.rootStore = new PanelPrefs(context);
  }

  @Override
  public final BackendType type() {
    return BackendType.ROOT;
  }

  @Override
  public final int rank(final Context context) {
    // Known su locations are tried first. Finding one gives 5 if root_granted is set, otherwise 3.
    for (final String su : ROOT_PATHS) {
      if (new File(su).exists()) {
        return this.rootStore.prefs.getBoolean("root_granted", false)
                ? 5 : 3;
      }
    }
    
    final String pathEnv = System.getenv("PATH");
    
    // Without PATH there is nowhere else to search, so the lowest rank, 1, is returned.
    if (pathEnv == null) {
      return 1;
    }
    
    for (final String dir : pathEnv.split(":")) {
      if (new File(dir, "su").exists()) {
        return this.rootStore.prefs.getBoolean("root_granted", false)
                ? 5 : 3;
      }
    }
    return 1;
  }

  @Override
  public final ShellResult exec(final String command) throws ShellException {
    final ShellResult res = RootChecker.runCommand(command);
    // A failure counts as a denial only when the output says Permission denied and a fresh id -u
    // check also fails. That check also updates root_granted. Any other failure is returned as a
    // normal result.
    if (!res.isSuccess() && res.output.contains("Permission denied") && !this.checkRootAccess()) {
      throw new ShellException("Root access was denied");
    }
    return res;
  }

  @Override
  public final Closeable openStream(final String command, final OutputSink sink)
          throws ShellException {
    final Process process;
    try {
      process = new ProcessBuilder("su", "-c", command)
              .redirectErrorStream(true)
              .start();
    } catch (final Exception e) {
      throw new ShellException("su could not be started", e);
    }
    // A daemon thread feeds the process output to the sink, so it does not keep the JVM from
    // exiting. Closing the returned handle destroys the su process.
    final Thread pump =
            new Thread(new DispatchTask(14, process, sink), "glt-root-stream");
    pump.setDaemon(true);
    pump.start();
    return process::destroy;
  }

  @Override
  public final void close() {
    // Nothing to release.
  }

  public final boolean checkRootAccess() {
    boolean granted = false;
    try {
      // Root counts as granted only when su runs id -u successfully and prints exactly 0 after
      // trimming. A ShellException leaves it false, and the result is stored either way.
      final ShellResult res = RootChecker.runCommand("id -u");
      if (res.isSuccess() && res.output.trim().equals("0")) {
        granted = true;
      }
    } catch (final ShellException ignored) {}
    this.rootStore.prefs.edit().putBoolean("root_granted", granted).apply();
    return granted;
  }

  public static ShellResult runCommand(final String command) throws ShellException {
    try {
      final Process process = new ProcessBuilder("su", "-c", command)
              .redirectErrorStream(true)
              .start();
      final StringBuilder output = new StringBuilder();
      // stderr is merged into stdout, so all output is read to the end before waitFor. Otherwise a
      // full pipe could stall the child process.
      try (final BufferedReader reader = new BufferedReader(
              new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          output.append(line).append('\n');
        }
      }
      return new ShellResult(process.waitFor(), 2, output.toString());
    } catch (final InterruptedException ie) {
      Thread.currentThread().interrupt();
      throw new ShellException("Interrupted", ie);
    } catch (final Exception e) {
      throw new ShellException("su could not be started", e);
    }
  }

  public static final String[] ROOT_PATHS = {
          "/system/bin/su",
          "/system/xbin/su",
          "/sbin/su",
          "/su/bin/su",
          "/data/adb/ksu/bin/su",
          "/data/adb/ap/bin/su",
          "/debug_ramdisk/su",
  };

}
