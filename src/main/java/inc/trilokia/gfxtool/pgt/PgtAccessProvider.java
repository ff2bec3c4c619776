/*
 * Answers binder calls from apps whose uid maps to a package in TweakRecord.packages. It reports
 * whether GLTool has a shell backend and, for callers in the allowed set, runs commands through
 * PrivilegeManager. call first resolves the caller from the binder uid, then builds a reply
 * holding the version and an allowed flag read from the "glt_pgt_access" preferences. That flag
 * comes from the same "allowed" set that PgtAccessActivity reads. The method is then dispatched
 * with the calling identity cleared. Each exec re-posts idleTimeout on the main handler 30 seconds
 * ahead. The query, insert, update, delete and getType methods do nothing, so call is the only
 * working entry point.
 */
package inc.trilokia.gfxtool.pgt;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import adb.core.BackendType;
import adb.core.PrivilegeManager;
import adb.core.ShellException;

import adb.shell.WirelessAdbShell;

/**
 * Lets PGT+ and PGT Free ask about and use GLTool's shell access.
 *
 * The caller is identified by its package name; any other app gets a
 * SecurityException.
 */
public class PgtAccessProvider extends ContentProvider {

    // Posted again 30 seconds after each exec.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is posted every time, so removeCallbacks can cancel the previous
     * posting before a new one is made.
     */
    public final AccessRevoker idleTimeout = new AccessRevoker(this, 0);

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    @Nullable
    public final Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        var context = getContext();
        // Read before clearCallingIdentity; after that call this would return this app's own uid.
        var callingUid = Binder.getCallingUid();
        var packagesForUid = context.getPackageManager().getPackagesForUid(callingUid);
        String callerPackage = null;
        if (packagesForUid != null) {
            // When one uid is shared by several packages, the first one listed in
            // TweakRecord.packages is taken as the caller.
            for (var packageName : packagesForUid) {
                if (TweakRecord.packages.contains(packageName)) {
                    callerPackage = packageName;
                    break;
                }
            }
        }
        if (callerPackage == null)
            throw new SecurityException("Only PGT+ and PGT Free can use GLTool's access");

        var reply = new Bundle();
        // Version and allowed are present in every reply that is returned, including status
        // replies and the not_allowed error.
        reply.putInt("version", 2);

        // Re-read on each call, so a revocation takes effect at once.
        var allowed = context.getApplicationContext()
                .getSharedPreferences("glt_pgt_access", Context.MODE_PRIVATE)
                .getStringSet("allowed", Collections.emptySet())
                .contains(callerPackage);
        reply.putBoolean("allowed", allowed);

        // Package, preference and shell work run under this app's identity. The finally block
        // restores the caller's identity even on a throw or on the early return.
        var identity = Binder.clearCallingIdentity();
        try {
            switch (method) {
                case "status" -> {
                    // "Is GLTool's ADB live?" - and if it isn't, what would it take to.
                    var manager = PrivilegeManager.getInstance(context);
                    var backend = manager.getBackend();
                    // "ready" tells only whether some backend exists, not which kind.
                    reply.putBoolean("ready", backend != null);

                    var type = backend == null ? null : backend.type();
                    // False when backend is null or is not a wireless ADB shell.
                    var serverRunning = backend instanceof WirelessAdbShell shell
                            && shell.serverManager.isConnected();

                    // A coarse method name only.
                    String how = null;
                    if (type != null) {
                        // Backend type ordinals: 0 ADB, 1 Shizuku, 2 root.
                        switch (type.ordinal()) {
                            case 0 -> how = serverRunning ? "adb_server" : "adb";
                            case 1 -> how = "shizuku";
                            case 2 -> how = "root";
                        }
                    }
                    // "how" is left out when there is no backend or the ordinal matches no case.
                    if (how != null) reply.putString("how", how);

                    var wireless = manager.backendFor(BackendType.WIRELESS_ADB);
                    // Status 3 of wireless ADB is reported as needing Wi-Fi.
                    if (backend == null && wireless instanceof WirelessAdbShell wirelessShell
                            && wirelessShell.getStatus(context) == 3) {
                        // "wifi" is only reported when there is no backend at all.
                        reply.putString("needs", "wifi");
                    }
                }
                case "exec" -> {
                    if (!allowed) {
                        reply.putString("error", "not_allowed");
                        // Returns before the idle timer is reset, so refused calls do not extend
                        // the window.
                        return reply;
                    }
                    // A null or blank command throws IllegalArgumentException back to the caller
                    // instead of producing a reply.
                    if (arg == null || arg.trim().isEmpty())
                        throw new IllegalArgumentException("exec needs the command as arg");

                    try {
                        // exec returns the captured output and the exit code.
                        var result = PrivilegeManager.getInstance(context).exec(arg);
                        reply.putInt("exit", result.exitCode);
                        reply.putString("output", result.output);
                    } catch (Exception e) {
                        // exec raises ShellException unchecked (sneakyThrow); anything else goes on.
                        if (!(e instanceof ShellException)) throw e;
                        // No shell access: reported with its own error.
                        reply.putString("error", "no_access");
                        // The reply keeps version and allowed but has no exit code or output.
                        reply.putString("message", e.getMessage());
                    }
                    // Reset the 30-second inactivity window
                    mainHandler.removeCallbacks(idleTimeout);
                    // Every exec, whether it succeeds or gets no_access, pushes the deadline back.
                    // For example, execs at 0 s and 20 s make idleTimeout run once, at 50 s.
                    mainHandler.postDelayed(idleTimeout, 30000L);
                }
                // Both "status" and "exec" are case-sensitive; any other name throws.
                default -> throw new IllegalArgumentException("Unknown method " + method);
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return reply;
    }

    @Override
    @Nullable
    public final Cursor query(@NonNull Uri u, @Nullable String[] p, @Nullable String s,
                        @Nullable String[] a, @Nullable String o) {
        return null;
    }

    @Override
    @Nullable
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri u, @Nullable ContentValues v) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri u, @Nullable String s, @Nullable String[] a) {
        return 0;
    }

    @Override
    public final int update(@NonNull Uri u, @Nullable ContentValues v, @Nullable String w,
                      @Nullable String[] a) {
        return 0;
    }
}
