package app.drarenor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import output.OutputSink;
import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;
import adb.core.ShellException;
import shell.ShellGroup;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Frees memory by killing background app processes.
 *
 * <p>With a privileged shell, {@code ps} lists the running app processes with their resident
 * memory, the background ones are killed with {@code am kill} and the survivors are asked to trim
 * their memory. Without one, {@link ActivityManager#killBackgroundProcesses} is used.</p>
 */
public abstract class MemoryCleaner {

    /** A {@code ps} line of an app process: user, optional RSS and shared size, and name. */
    public static final Pattern PROCESS_LINE =
            Pattern.compile("^\\s*u(\\d+)_a\\d+\\s+(?:(\\d+)\\s+(\\d+(?:\\.\\d+)?[KMGT]?)\\s+)?(\\S+)\\s*$");
    /** A size with an optional K/M/G/T suffix. */
    public static final Pattern MEMORY_SIZE = Pattern.compile("^(\\d+(?:\\.\\d+)?)([KMGT]?)$");
    /** Lines of {@code dumpsys activity providers}: record start, owner package and client. */
    public static final Pattern PROVIDER_RECORD = Pattern.compile("^\\s*\\* ContentProviderRecord\\{");
    public static final Pattern PACKAGE_LINE = Pattern.compile("^\\s*package=(\\S+)");
    /**
     * Client process name after "-> pid:", cut at '/'. For example, "-> 1234:com.a:remote/u0a5"
     * gives "com.a:remote".
     */
    public static final Pattern PROVIDER_TARGET = Pattern.compile("^\\s*-> \\d+:([^/\\s]+)/");
    /** Valid Android package name, without shell metacharacters. */
    public static final Pattern VALID_PACKAGE =
            Pattern.compile("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*(:[A-Za-z0-9_.]+)?$");

    /** Queue item that marks the end of a command's output. */
    public static final Object LOCK = new Object();

    /**
     * Packages that are never killed; the launcher and the input method are added separately in
     * the cleanup flow. Each entry also covers the names below it.
     */
    public static final HashSet<String> PROTECTED_PACKAGES = new HashSet<>(Arrays.asList(
            "android",
            "com.android.systemui",
            "com.android.phone",            // calls
            "com.google.android.gms",       // Play Services
            "com.google.android.gsf",       // services framework
            "com.android.vending",          // Google Play Store
            "moe.shizuku.privileged.api"    // Shizuku
    ));

    /** Whether the package is protected and must not be killed. */
    public static boolean isProtected(String packageName, HashSet<String> extras) {
        // Never kill the app itself or any package under its name.
        if (matchesPackage("inc.trilokia.cyvolio", packageName)) {
            // This package, and any name under it, is protected whatever the sets hold.
            return true;
        }
        for (String protectedPackage : PROTECTED_PACKAGES) {
            if (matchesPackage(protectedPackage, packageName)) {
                return true;
            }
        }
        for (String extra : extras) {
            if (matchesPackage(extra, packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the name equals the protected package or lies under it. */
    public static boolean matchesPackage(String protectedPackage, String packageName) {
        // "com.a" matches "com.a" and "com.a.b" but not "com.ab". The added dot stops a prefix
        // from matching a sibling name. "com.a:x" does not match either.
        return packageName.equals(protectedPackage)
                || packageName.startsWith(protectedPackage + ".");
    }

    // ──────────────────────────────────────── reading the RAM ────────────────────────────────────

    /**
     * Entries from the {@code ps -o USER=,RSS=,SHR=,NAME=} output; the size is RSS minus the
     * shared size, in KB.
     */
    public static ArrayList<ProcessEntry> parseProcesses(String output) {
        final ArrayList<ProcessEntry> entries = new ArrayList<>();
        // A null output gives an empty list, which callers treat as nothing listed.
        if (output == null) {
            return entries;
        }
        for (String line : output.split("\n")) {
            // Only app users (uN_aM) match. Headers, system users and the provider lines that
            // share the same output are skipped.
            final Matcher m = PROCESS_LINE.matcher(line);
            if (!m.matches()) {
                continue;
            }
            final long duration;
            final String rss = m.group(2);
            // RSS and the shared size are optional in the pattern; a line with only the user and
            // the name gets size 0.
            if (rss == null) {
                duration = 0;
            } else {
                final long rssKb = Long.parseLong(m.group(2));
                // Shared size from ps (K|M|G|T suffix, base 1024) in KB.
                final long shrKb;
                final Matcher size = MEMORY_SIZE.matcher(m.group(3));
                if (!size.matches()) {
                    shrKb = 0;
                } else {
                    final double value = Double.parseDouble(size.group(1));
                    switch (size.group(2)) {
                        case "T":
                            // For example, "1.5M" gives 1536 KB, "2G" gives 2097152 KB, and "2048"
                            // with no suffix gives 2 KB.
                            shrKb = Math.round(value * 1024 * 1024 * 1024);
                            break;
                        case "G":
                            shrKb = Math.round(value * 1024 * 1024);
                            break;
                        case "M":
                            shrKb = Math.round(value * 1024);
                            break;
                        case "K":
                            shrKb = Math.round(value);
                            break;
                        default:
                            shrKb = Math.round(value / 1024); // no suffix: bytes → KB
                            break;
                    }
                }
                // Clamped at 0 when the shared size exceeds RSS. For example, RSS 1000 with "2M"
                // (2048) gives 0, not -1048.
                duration = Math.max(0, rssKb - shrKb);
            }
            // The number after 'u' in the user column; it is passed later as --user to am
            // send-trim-memory.
            final int id = Integer.parseInt(m.group(1));
            final String name = m.group(4);
            entries.add(new ProcessEntry(duration, name, id));
        }
        return entries;
    }

    // ──────────────────────────────────────── clean-up flow ────────────────────────────────────

    /**
     * Frees memory by closing background processes, through the privileged shell when one is
     * available and with {@link ActivityManager} otherwise.
     */
    public static TrimReport cleanMemory(Context context, Set<String> skip,
                                         StatsListener listener) {
        // The application context is used for the system services and the package manager.
        final Context app = context.getApplicationContext();
        final ActivityManager am = (ActivityManager)
                app.getSystemService(Context.ACTIVITY_SERVICE);
        // Index 0 is the available RAM in MB; the report takes the available RAM from before, and
        // the available and total RAM from after.
        final long[] before = SystemInfo.getMemoryInfo(app);

        // The caller's skip set is copied, so the launcher, keyboard and own package added below
        // never change it.
        final HashSet<String> extras = new HashSet<>();
        if (skip != null) {
            extras.addAll(skip);
        }
        // Never kill the app itself.
        extras.add(app.getPackageName());
        // Keep the default launcher.
        final PackageManager pm = app.getPackageManager();
        final ResolveInfo home = pm.resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (home != null && home.activityInfo != null) {
            extras.add(home.activityInfo.packageName);
        }
        // Keep the current input method (keyboard).
        try {
            final String ime = Settings.Secure.getString(
                    app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            // The setting has the form "package/class"; a '/' at index 0 or no '/' at all adds
            // nothing.
            if (ime != null && ime.indexOf('/') > 0) {
                extras.add(ime.substring(0, ime.indexOf('/')));
            }
        } catch (SecurityException ignored) {
        }

        // From here on, progress is never null. Its stages are 1 for the shell start, 2 for
        // killing (target count, or -1 when unknown), 3 for trimming and 4 for done.
        final StatsListener progress = listener != null ? listener :
                (stage, value) -> { };

        final PrivilegeBackend backend = PrivilegeManager.getInstance(app).pickBackend();
        if (backend != null) {
            try {
                progress.onChanged(1, 0);
                final int[] outcome = killIdleProcesses(backend, extras, progress);
                // A null outcome (no app process listed) falls through to the fallback, as a
                // ShellException does.
                if (outcome != null) {
                    progress.onChanged(4, 0);
                    final long[] after = SystemInfo.getMemoryInfo(app);
                    return new TrimReport(outcome[0], outcome[1],
                            before[0], after[0], after[1], true);
                }
            } catch (ShellException ignored) {
                // fall back below
            }
        }

        // Fallback without the shell: kill the background processes of non-system apps.
        progress.onChanged(2, -1);
        // Only non-system apps are killed here, and nothing is counted, so the report gets -1
        // kills and false for the shell path.
        for (ApplicationInfo app1 : pm.getInstalledApplications(0)) {
            if ((app1.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !isProtected(app1.packageName, extras)) {
                am.killBackgroundProcesses(app1.packageName);
            }
        }
        progress.onChanged(4, 0);
        final long[] after = SystemInfo.getMemoryInfo(app);
        return new TrimReport(-1, 0, before[0], after[0], after[1], false);
    }

    /**
     * Kills the unprotected app processes through the privileged shell, then asks the target
     * processes still running to trim their memory.
     *
     * @return { killed, trimmed }, or null when no app process was listed.
     */
    public static int[] killIdleProcesses(PrivilegeBackend backend, HashSet<String> extras,
                                          StatsListener listener) throws ShellException {
        // One command produces both listings in one output. grep keeps only the three line kinds
        // the provider patterns read.
        final ShellGroup first = runShell(backend,
                "ps -A -o USER=,RSS=,SHR=,NAME=; "
                        + "dumpsys activity providers | "
                        + "grep -E 'ContentProviderRecord[{]|package=| -> '",
                15000, null);
        final ArrayList<String> rawLines = (ArrayList<String>) first.lines;
        // A partial listing would make processes look absent; throwing makes cleanMemory use the
        // fallback.
        if (!first.completed) {
            throw new ShellException("The shell did not list the processes in time");
        }
        final ArrayList<ProcessEntry> processes =
                parseProcesses(TextUtils.join("\n", rawLines));
        if (processes.isEmpty()) {
            return null;
        }
        // The extras are copied so the provider owners added below stay local to this run.
        final HashSet<String> accumulated = new HashSet<>(extras);

        // Packages whose content providers are used by another package are protected too.
        final String listing = TextUtils.join("\n", rawLines);
        final HashSet<String> core = new HashSet<>();
        if (listing != null) {
            final String[] lines = listing.split("\n");
            // The owner is reset at each record start, so a client line is never credited to the
            // previous record's package.
            String recordOwner = null;
            for (String line : lines) {
                if (PROVIDER_RECORD.matcher(line).find()) {
                    recordOwner = null;
                    continue;
                }
                final Matcher owner = PACKAGE_LINE.matcher(line);
                if (owner.find()) {
                    recordOwner = owner.group(1);
                    continue;
                }
                final Matcher target = PROVIDER_TARGET.matcher(line);
                if (recordOwner != null && target.find()) {
                    String provider = target.group(1);
                    // The client's ":suffix" is removed first, so a client of its own package, or
                    // of one under it, leaves the owner unprotected.
                    final int colon = provider.indexOf(':');
                    if (colon >= 0) {
                        provider = provider.substring(0, colon);
                    }
                    if (!matchesPackage(recordOwner, provider)) {
                        core.add(recordOwner);
                    }
                }
            }
        }
        accumulated.addAll(core);

        // Targets: processes with a valid name whose package is not protected.
        final LinkedHashSet<String> targets = new LinkedHashSet<>();
        for (ProcessEntry process : processes) {
            final String pkg = process.getBaseName();
            // Labels end up unquoted in the trim commands. VALID_PACKAGE admits only letters,
            // digits, '_', '.' and one ':' part; any other name is never killed or trimmed.
            if (!VALID_PACKAGE.matcher(process.label).matches()
                    || isProtected(pkg, accumulated)) {
                continue;
            }
            targets.add(pkg);
        }
        if (targets.isEmpty()) {
            // Not null, so cleanMemory reports a shell run with nothing killed.
            return new int[]{0, 0};
        }
        listener.onChanged(2, targets.size());

        // Memory per package, summed over its processes.
        final HashMap<String, Long> pssKb = new HashMap<>();
        // The sum covers every listed process, protected ones too. For example, com.a at 30000 KB
        // and com.a:remote at 5000 KB give 35000.
        for (ProcessEntry process : processes) {
            final Long sum = pssKb.get(process.getBaseName());
            pssKb.put(process.getBaseName(), (sum == null ? 0L : sum) + process.duration);
        }

        // Kill each target, then list the processes left.
        // The deadline grows with the number of targets.
        final ShellGroup second = runShell(backend,
                "for p in " + TextUtils.join(" ", targets)
                        + "; do am kill \"$p\" >/dev/null 2>&1; echo \"K $p\"; done; "
                        + "sleep 1; echo --left--; "
                        + "ps -A -o USER=,RSS=,SHR=,NAME=",
                8000 + targets.size() * 400L,
                new KillState(0, targets, pssKb, listener));
        final ArrayList<String> lines = (ArrayList<String>) second.lines;

        int separator = -1;
        int killed = 0;
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            // Counts kills issued, not kills confirmed.
            if (line.startsWith("K ")) {
                // One line per am kill issued.
                killed++;
            } else if (line.equals("--left--")) {
                separator = i;
            }
        }
        if (!second.completed || separator < 0) {
            // Without the listing after the kills, report how many kills were issued.
            return new int[]{killed, 0};
        }

        // Targets missing from the second listing count as killed.
        final ArrayList<ProcessEntry> survivors =
                parseProcesses(TextUtils.join("\n", lines.subList(separator + 1, lines.size())));
        // A package survives if any one of its processes is still listed.
        final HashSet<String> surviving = new HashSet<>();
        for (ProcessEntry process : survivors) {
            surviving.add(process.getBaseName());
        }
        int totalKilled = 0;
        for (String target : targets) {
            if (!surviving.contains(target)) {
                totalKilled++;
            }
        }

        // Ask the target processes still running to trim their memory.
        final StringBuilder trim = new StringBuilder();
        int trimSent = 0;
        // One trim per surviving process of a target package, with its own user. RUNNING_LOW is
        // tried only if BACKGROUND fails. "T" is echoed only when one of them succeeds.
        for (ProcessEntry process : survivors) {
            if (!targets.contains(process.getBaseName())
                    || !VALID_PACKAGE.matcher(process.label).matches()) {
                continue;
            }
            trimSent++;
            final String id = "--user " + process.id + " " + process.label;
            trim.append("{ ")
                    .append("am send-trim-memory ").append(id)
                    .append(" BACKGROUND >/dev/null 2>&1")
                    .append(" || am send-trim-memory ").append(id)
                    .append(" RUNNING_LOW >/dev/null 2>&1; } && echo T; ");
        }
        int trimmed = 0;
        if (trim.length() > 0) {
            listener.onChanged(3, trimSent);
            // For example, 20 processes give a deadline of 9000 ms.
            final ShellGroup sweep = runShell(backend, trim.toString(),
                    6000 + trimSent * 150L, null);
            final ArrayList<String> trimLines = (ArrayList<String>) sweep.lines;
            for (String line : trimLines) {
                if (line.trim().equals("T")) {
                    trimmed++;
                }
            }
        }
        // The kill count here comes from the second listing, not from the "K" lines.
        return new int[]{totalKilled, trimmed};
    }

    /**
     * Execute a command in the privileged shell and collect the lines it produces.
     *
     * <p>{@code timeoutMs} bounds the wait. The result indicates whether the output ended within
     * the deadline. With {@code killState}, each reported kill of a target is passed to its
     * listener with the target's memory.</p>
     */
    public static ShellGroup runShell(PrivilegeBackend backend, String command,
                                      long timeoutMs, KillState killState)
            throws ShellException {
        // The sink pushes output lines as strings, then LOCK when the output ends.
        final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        final Closeable stream = backend.openStream(command, new OutputSink(22, queue));
        final ArrayList<String> lines = new ArrayList<>();
        // One deadline covers the whole read, not each line.
        final long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        try {
            while (true) {
                final long remaining = deadline - System.nanoTime();
                final Object item = remaining <= 0
                        ? null
                        : queue.poll(remaining, TimeUnit.NANOSECONDS);
                if (item == null) {
                    break; // deadline reached
                }
                // LOCK is compared by identity; reaching it means the output ended in time.
                if (item == LOCK) {
                    return new ShellGroup(lines, true);
                }
                final String line = (String) item;
                lines.add(line);
                // Only packages in the target set are reported; one with no size entry is reported
                // with 0.
                if (killState != null && line.startsWith("K ")) {
                    final String pkg = line.substring(2).trim();
                    if (((LinkedHashSet<?>) killState.targets).contains(pkg)) {
                        final Long size = (Long) ((HashMap<?, ?>) killState.sizes).get(pkg);
                        ((StatsListener) killState.listener).onEvent(size != null ? size : 0, pkg);
                    }
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the result is returned as incomplete.
            Thread.currentThread().interrupt();
        }
        // Release the command's stream.
        try {
            // Reached on timeout or interrupt; an error on close is ignored.
            stream.close();
        } catch (Exception ignored) {
        }
        return new ShellGroup(lines, false);
    }
}
