/*
 * Runs as a standalone process that serves one app over binder, started with --pkg, --uid and
 * --version. main first checks the arguments and turns them into a Job. It then kills any earlier
 * process whose command line is the package name plus ":adbserver", along with the process groups
 * of that process's children. Next it builds a ShellService and a ShellServerClient and registers
 * the client's binder as a uid observer through reflection. Finally it calls connectServer and
 * blocks in the main looper; readFileHead does the /proc reads for the scan.
 */
package inc.trilokia.cyvolio.core.shell.server;

import app.shell.Job;
import app.shell.ShellServerClient;
import app.shell.UidObserverBinder;

import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import inc.trilokia.cyvolio.core.shell.shizuku.ShellService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public final class ShellServer {

    private static final String TAG = "GltShellServer";

    public static void main(String[] args) {
        int uid = -1;
        String procName = null;
        long version = -1;
        // A malformed number makes the whole argument list invalid
        boolean validNumbers = true;
        try {
            // Each flag takes the value after it by pre-incrementing i. The bound i + 1 <
            // args.length means a flag in last position, which has no value, is never read.
            // Unknown tokens are skipped one at a time.
            for (int i = 0 ; i + 1 < args.length ; i++) {
                switch (args[i]) {
                    case "--pkg" -> procName = args[++i];
                    case "--uid" -> uid = Integer.parseInt(args[++i]);
                    case "--version" -> version = Long.parseLong(args[++i]);
                }
            }
        } catch (NumberFormatException ignored) {
            validNumbers = false;
        }
        // No job is built if any of these hold: a parse failure, a missing or empty package, a
        // version below zero, or a uid whose per-user part (uid % 100000) is under 10000. For
        // example, uid 1010123 gives 10123 and passes, while 2000 gives 2000 and is rejected.
        Job job = !validNumbers || procName == null || procName.isEmpty() || (uid % 100000) < 10000 ||
                version < 0 ? null : new Job(version, procName, uid);
        if (job == null) {
            Log.e(TAG, "usage: --pkg PKG --uid UID --version STAMP");
            System.exit(1);
            return;
        }
        // From here on, the working values come from the job's fields, and the client built below
        // receives the same job.
        version = job.time;
        uid = job.index;
        procName = (String) job.target;
        Log.i(TAG, "start pid=" + Process.myPid() + " uid=" + Process.myUid() + " for " + procName +
                " uid " + uid + " version " + version);

        // Earlier copies of this server are recognised by this exact process name; any other
        // process with it is treated as stale.
        String procNameWithSuffix = procName + ":adbserver";
        int myPid = Process.myPid();

        // Stop older instances of this server
        final File procFolder = new File("/proc");
        // listFiles returns null when /proc cannot be listed; in that case no stale server is
        // stopped and startup continues.
        final File[] procFolderFiles = procFolder.listFiles();
        if (procFolderFiles != null) {
            for (File pidDir : procFolderFiles) {
                int pid = -1;
                final String pidDirName = pidDir.getName();
                try {
                    pid = Integer.parseInt(pidDirName);
                } catch (NumberFormatException ignored) {
                }
                // Non-numeric entries stay at -1 and are skipped. The current process is skipped
                // too, so it never kills itself.
                if (pid <= 0 || pid == myPid) {
                    continue; // not a pid dir, or itself
                }
                // Check proc name
                String procName1 = readFileHead(new File(pidDir, "cmdline"));
                // cmdline holds NUL-separated arguments, so only the part before the first NUL is
                // compared. A process whose cmdline cannot be read yields an empty string and
                // never matches.
                int zero = procName1.indexOf(0);
                if (zero >= 0) {
                    procName1 = procName1.substring(0, zero);
                }
                if (!procNameWithSuffix.equals(procName1)) {
                    continue;
                }
                Log.i(TAG, "Stopping the older server " + pid);
                // Kill the process groups of its children
                for (File tmpPidDir : procFolderFiles) {
                    int tmpPid = -1;
                    final String tmpPidDirName = tmpPidDir.getName();
                    try {
                        tmpPid = Integer.parseInt(tmpPidDirName);
                    } catch (NumberFormatException ignored) {
                    }
                    if (tmpPid <= 0) {
                        continue; // not a pid dir
                    }
                    final String statString = readFileHead(new File("/proc/" + tmpPid + "/stat"));
                    // A stat line has the form pid (comm) state ppid and so on. Searching for the
                    // last ')' skips a command name that itself contains spaces or parentheses.
                    // For 1234 (sh) S 567 ..., the text after it trims to S 567 ..., and split[1]
                    // is 567.
                    final int close = statString.lastIndexOf(')');
                    int ppid;
                    // Missing, unreadable or truncated stat data gives ppid -1, which never equals
                    // a real pid, so that entry is left alone.
                    if (close < 0) {
                        ppid = -1;
                    } else {
                        final String[] split = statString.substring(close + 1).trim().split(" ");
                        if (split.length <= 1) {
                            ppid = -1;
                        } else {
                            int ppid1;
                            try {
                                ppid1 = Integer.parseInt(split[1]);
                            } catch (NumberFormatException ignored) {
                                ppid1 = -1;
                            }
                            ppid = ppid1;
                        }
                    }
                    if (ppid == pid) {
                        try {
                            // A negative pid makes kill signal the whole process group whose id is
                            // the child's pid, which also reaches other members of that group.
                            // Failures, such as a process that has already exited, are ignored.
                            Os.kill(-tmpPid, OsConstants.SIGKILL);
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Kill that process too
                try {
                    // The stale server itself is signalled after its children's groups; errors are
                    // ignored here as well.
                    Os.kill(pid, OsConstants.SIGKILL);
                } catch (Exception ignored) {
                }
            }
        }

        // The main looper is prepared only when none exists, because preparing it a second time
        // throws. Looper.loop at the end needs a looper.
        if (Looper.getMainLooper() == null) {
            Looper.prepareMainLooper();
        }

        // The service gets the checked uid and version, and the client wraps both the job and the
        // service. The same client supplies the observer binder below and performs connectServer.
        final ShellService service = new ShellService(uid, version);
        final ShellServerClient client = new ShellServerClient(job, service);

        // Watch the app's uid through the activity manager
        try {
            // Hidden platform APIs are reached by reflection: ActivityManager.getService returns
            // the activity manager interface, and IUidObserver.Stub.asInterface wraps the client's
            // worker binder as an observer.
            final Class<?> serviceClass = Class.forName("android.app.ActivityManager");
            final Method getServiceMethod = serviceClass.getMethod("getService");
            final Object service1 = getServiceMethod.invoke(null);

            final Class<?> iactivityManagerClass = Class.forName("android.app.IActivityManager");
            final Class<?> stubClass = Class.forName("android.app.IUidObserver$Stub");
            final Method asInterfaceMethod = stubClass.getMethod("asInterface", IBinder.class);
            final Object iuidObserver = asInterfaceMethod.invoke(null, (UidObserverBinder) client.worker);

            final Class<?> iuidObserverClass = Class.forName("android.app.IUidObserver");
            final int processStateFull = 3;
            final int processStateNonExist = -1;
            try {
                // This registration limits callbacks to the single uid held by the job. The caller
                // package string depends on whether this process runs as root.
                final Method m = iactivityManagerClass.getMethod("registerUidObserverForUids",
                        iuidObserverClass, int.class, int.class, String.class, int[].class);
                m.invoke(service1, iuidObserver, processStateFull, processStateNonExist, Process.myUid() == 0 ? "root" : "com.android.shell", new int[]{((Job) client.client).index});
                Log.i(TAG, "Watching uid " + ((Job) client.client).index);
            } catch (NoSuchMethodException e) {
                // If the per-uid method is absent, the first registerUidObserver taking four
                // parameters (observer, which, cutpoint, calling package) or three is used
                // instead. Its calls pass no uid list, so this path watches all uids.
                Method exported = null;
                for (Method m : iactivityManagerClass.getMethods()) {
                    if (m.getName().equals("registerUidObserver")
                            && (m.getParameterTypes().length == 4 || m.getParameterTypes().length == 3)) {
                        exported = m;
                        break;
                    }
                }
                if (exported == null) {
                    // Having no usable overload lands in the outer catch, the same as any other
                    // reflection failure.
                    throw new NoSuchMethodException("registerUidObserver");
                }
                if (exported.getParameterTypes().length == 4) {
                    exported.invoke(service1, iuidObserver, processStateFull, processStateNonExist, Process.myUid() == 0 ? "root" : "com.android.shell");
                } else if (exported.getParameterTypes().length == 3) {
                    exported.invoke(service1, iuidObserver, processStateFull, processStateNonExist);
                }
                Log.i(TAG, "Watching all uids for " + ((Job) client.client).index);
            }
        } catch (Throwable e) {
            Log.w(TAG, "Could not watch the app's uid", e);
        }

        // Hand the server binder to the app
        if (!client.connectServer()) {
            Log.w(TAG, "The app did not take the binder, exiting");
            System.exit(2);
            return;
        }
        // loop blocks this thread for the life of the process, dispatching the work posted to the
        // main looper.
        Looper.loop();
    }

    /**
     * Returns what a single read of up to 512 bytes gives, decoded as UTF-8. It returns an empty
     * string when the file is empty or cannot be opened or read. Longer files are cut off, and
     * callers here use only the leading name or fields.
     */
    public static String readFileHead(File file) {
        final byte[] buffer = new byte[512];
        try (final FileInputStream in = new FileInputStream(file)) {
            int read = in.read(buffer);
            return read <= 0 ? "" : new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
