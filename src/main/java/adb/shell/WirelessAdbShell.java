package adb.shell;

import app.badge.SwitchTask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import app.render.text.DispatchTask;

import inc.trilokia.cyvolio.core.shell.shizuku.IShellService;

import io.github.beltetia.adb.AbsAdbConnectionManager;
import io.github.beltetia.adb.AdbConnection;
import io.github.beltetia.adb.AdbPairingRequiredException;
import io.github.beltetia.adb.AdbStream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import adb.core.BackendType;
import adb.core.PrivilegeBackend;
import adb.core.ShellException;
import app.cyvolio.settings.PanelPrefs;
import app.shell.ShellOutput;
import app.shell.ShellServerManager;
import app.util.AndroidUtils;
import parse.AdbKeyStore;
import shell.ShellResult;
import output.OutputSink;

/**
 * {@link adb.core.PrivilegeBackend} that runs commands over this device's own
 * wireless debugging connection, or through the shell server once it is
 * running.
 *
 * <p>When allowed by the settings and holding WRITE_SECURE_SETTINGS, wireless
 * debugging is switched on for a connect and switched off again in
 * {@link #close()} if this class switched it on.</p>
 */
public final class WirelessAdbShell implements PrivilegeBackend {

    public final Context appContext;
    public final PanelPrefs settings;
    public final ShellServerManager serverManager;

    /** Live adb shell streams; wireless debugging is only switched off while this is 0. */
    public final AtomicInteger activeStreams = new AtomicInteger();

    /** Guards (re)connect, so concurrent commands do not race on the socket. */
    public final ReentrantLock connectLock = new ReentrantLock();

    /** At most one background server start. */
    public final AtomicBoolean serverStarting = new AtomicBoolean();

    /** The last usb-debugging reading taken after the server came up. */
    public volatile Boolean usbDebugging;

    public volatile AdbConnection adbConnection;

    /** Set once a background connect was started from the main thread. */
    public volatile boolean connectPending;

    /** When the last outdated-server replacement was started. */
    public volatile long lastReplaceCheck;

    /** Serializes opening adb streams. */
    public static final Object LOCK = new Object();

    /* ── construction ── */

    public WirelessAdbShell(Context context) {
        this.appContext = context.getApplicationContext();
        this.settings = new PanelPrefs(context);
        this.serverManager = ShellServerManager.getInstance(context);
    }

    @Override
    public BackendType type() {
        return BackendType.WIRELESS_ADB;
    }

    /** Maps {@link #getStatus} to this backend's rank. */
    @Override
    public int rank(Context context) {
        // Status 0 maps to 1, 4 to 4, and 5 and 6 to 5; statuses 1, 2 and 3 map to 2.
        switch (getStatus(context)) {
            case 0:
                return 1;
            case 4:
                return 4;
            case 5:
            case 6:
                return 5;
            default:
                return 2;
        }
    }

    @Override
    public Closeable openStream(String command, OutputSink output) throws ShellException {
        IShellService service = getShellService();
        if (service != null) {
            try {
                ShellOutput stream = ShellServerManager.openFile(service, command);
                Thread reader = new Thread(new DispatchTask(12, stream, output), "glt-server-stream");
                reader.setDaemon(true);
                reader.start();
                return stream;
            } catch (RemoteException | RuntimeException e) {
                // Drop the failed server and stream over adb instead.
                Log.w("AdbShell", "Shell server failed, streaming over adb: " + e);
                // The binder is dropped so the following calls stop using it. This call then falls
                // through to adb, which needs pairing.
                serverManager.clearService(service);
            }
        }
        if (!settings.isAdbPaired()) {
            throw new ShellException("Wireless debugging is not paired yet");
        }
        AdbKeyManager manager = getConnectionManager();
        AdbStream stream;
        try {
            stream = openShellStream(manager, command, false);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ShellException("Interrupted", e);
        } catch (IOException e) {
            throw new ShellException("adb connection lost", e);
        }
        // Counted only after the open succeeded, so a failed open leaves the count unchanged.
        activeStreams.incrementAndGet();
        Thread reader = new Thread(new SwitchTask(27, this, stream, output), "glt-adb-stream");
        reader.setDaemon(true);
        reader.start();
        return stream;
    }

    @Override
    public void close() {
        AbsAdbConnectionManager manager;
        // The shared instance is read under the class lock, so this reads the value as last
        // published there.
        synchronized (AdbKeyManager.class) {
            manager = AdbKeyManager.instance;
        }
        if (manager != null) {
            try {
                manager.disconnect();
            } catch (Exception ignored) {}
        }
        // Switch wireless debugging back off if this class switched it on.
        Context context = appContext;
        PanelPrefs settings = this.settings;
        // Switched off only if this class switched it on and can still write secure settings.
        if (settings.prefs.getBoolean("adb_self_enabled", false)
                && hasSecureSettingsPermission(context)) {
            try {
                Settings.Global.putInt(
                        context.getContentResolver(), "adb_wifi_enabled", 0);
            } catch (Exception e) {
                Log.w("AdbShell", "Could not switch wireless debugging off", e);
            }
        }
        // Cleared on every close, even when the write failed or the permission is gone, so a later
        // close does not try again.
        settings.setAdbSelfEnabled(false);
    }

    /* ── wireless debugging, one-shot ── */

    /** Whether this app holds {@code WRITE_SECURE_SETTINGS}. */
    public static boolean hasSecureSettingsPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean hasWifiConnection(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities;
        if (network == null) {
            capabilities = null;
        } else {
            capabilities = connectivity.getNetworkCapabilities(network);
        }
        // There is no Wi-Fi when there is no active network, or when its capabilities are
        // unavailable.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Returns the adb connection manager, connecting first if needed. On the
     * main thread a background connect is started instead and this throws
     * until it is up.
     */
    public AdbKeyManager getConnectionManager() throws ShellException {
        // Android 11 is API 30 (R).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            throw new ShellException("Wireless debugging needs Android 11 or newer");
        }
        final AdbKeyManager manager;
        try {
            manager = AdbKeyManager.getInstance(appContext);
        } catch (Exception e) {
            throw new ShellException("Could not load the adb key", e);
        }
        if (isAdbConnected()) return manager;

        // Only the first main-thread call starts a connect thread; later ones just throw until
        // isAdbConnected() turns true.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The main thread must not wait out the connect: start it in the
            // background and let the caller try again.
            if (!connectPending) {
                connectPending = true;
                new Thread(new AdbShellTask(this, 0),
                        "glt-adb-connect").start();
            }
            throw new ShellException(
                    "Connecting to wireless debugging, try again in a moment");
        }

        connectLock.lock();
        try {
            // Another thread may have connected while we waited for the lock.
            if (isAdbConnected()) return manager;
            connectAdb(manager);
        } finally {
            connectLock.unlock();
        }
        // A fresh connect also starts the shell server in the background.
        startServerAsync();
        return manager;
    }

    /**
     * Connects to wireless debugging, switching it on first when allowed.
     * Call with {@link #connectLock} held.
     */
    public void connectAdb(AdbKeyManager manager) throws ShellException {
        if (!isWifiDebuggingEnabled(appContext)) {
            Context context = appContext;
            PanelPrefs settings = this.settings;
            // adb_auto_reconnect defaults to true when it was never set.
            if (!settings.prefs.getBoolean("adb_auto_reconnect", true) || !hasSecureSettingsPermission(context)) {
                throw new ShellException(
                        "Wireless debugging is off, switch it on in the developer options");
            }
            if (!hasWifiConnection(context)) {
                throw new ShellException("Wireless debugging needs a Wi-Fi connection");
            }
            // The flag is recorded before the write, so close() switches wireless debugging back
            // off. It is undone if the write throws.
            settings.setAdbSelfEnabled(true);
            try {
                Settings.Global.putInt(
                        context.getContentResolver(), "adb_wifi_enabled", 1);
            } catch (Exception e) {
                settings.setAdbSelfEnabled(false);
                throw new ShellException("Could not switch wireless debugging on", e);
            }
            // Give Android a moment to switch the setting back off, which it
            // does while it asks whether to allow the network.
            long settleEnd = SystemClock.elapsedRealtime() + 700L;
            // Polls every 100 ms for up to 700 ms and stops early once the setting reads off. If
            // it still reads on after 700 ms, the prompt wait below is skipped and the connect
            // goes ahead.
            while (SystemClock.elapsedRealtime() < settleEnd && readWifiDebugSetting()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ShellException("Interrupted", e);
                }
            }
            if (!readWifiDebugSetting()) {
                // Wait for the user to allow the network.
                Log.i("AdbShell",
                        "Android asks whether to allow wireless debugging on this network");
                // The user gets 30 s to answer the prompt, checked every 250 ms. On timeout the
                // self-enabled flag is cleared, so close() does not try to switch off a setting
                // that Android already reset.
                long deadline = SystemClock.elapsedRealtime() + 30_000L;
                while (true) {
                    if (SystemClock.elapsedRealtime() >= deadline) {
                        this.settings.setAdbSelfEnabled(false);
                        throw new ShellException("Android asked whether to allow wireless "
                                + "debugging on this Wi-Fi network and it wasn't allowed. Allow "
                                + "it, and tick \"Always allow on this network\" so it isn't "
                                + "asked again after a restart.");
                    }
                    try { Thread.sleep(250L); } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new ShellException("Interrupted", e);
                    }
                    if (readWifiDebugSetting()) break;
                }
            }
        }
        try {
            // Look the port up on every connect.
            int port = AndroidUtils.discoverAdbTlsPort(appContext);
            // A port of 0 or less means none was found. It is treated the same as a refused
            // connect.
            if (port <= 0 || !manager.connect("127.0.0.1", port)) {
                throw new ShellException("Wireless debugging was not found. Is the device on Wi-Fi?");
            }
            // Cached for isAdbConnected(), which checks it without taking a lock.
            adbConnection = manager.getAdbConnection();
        } catch (AdbPairingRequiredException e) {
            settings.prefs.edit().putBoolean("adb_paired", false).apply();
            throw new ShellException("Pairing was revoked, pair again", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ShellException("Interrupted", e);
        } catch (IOException e) {
            throw new ShellException("Could not connect to wireless debugging", e);
        }
    }

    public boolean isAdbConnected() {
        AdbConnection connection = adbConnection;
        return connection != null && connection.isConnected() && connection.isConnectionEstablished();
    }

    /** Runs a command and returns its finished result. */
    @Override
    public ShellResult exec(String command) throws ShellException {
        IShellService service = getShellService();
        if (service != null) {
            try {
                return execViaServer(service, command);
            } catch (RemoteException | RuntimeException e) {
                // Drop the failed server and run the command over adb instead.
                Log.w("AdbShell", "Shell server failed, going over adb: " + e);
                serverManager.clearService(service);
            }
        }
        if (!settings.isAdbPaired()) {
            throw new ShellException("Wireless debugging is not paired yet");
        }
        return execOverAdb(getConnectionManager(), command, false);
    }

    /**
     * Opens a shell stream for the command, with its exit code appended to the
     * output. The caller owns the stream and must close it.
     */
    public static AdbStream openShellStream(AdbKeyManager manager, String command, boolean android13)
            throws IOException, InterruptedException {
        // LOCK is static, so stream opens are serialized across all instances, not just this one.
        synchronized (LOCK) {
            // The command runs in a subshell so that stderr is merged for all of it, and its exit
            // status is echoed after. For example, "ls /x" is sent as shell:( ls /x ) 2>&1; echo
            // "__GLT_EXIT:$?", which ends with a line such as __GLT_EXIT:2.
            return manager.openStream((android13 ? "exec:" : "shell:")
                    + "( " + command + " ) 2>&1; echo \"__GLT_EXIT:$?\"");
        }
    }

    /** Runs a command over adb and returns its finished result. */
    public ShellResult execOverAdb(AdbKeyManager manager, String command, boolean android13) throws ShellException {
        // Counted before the stream opens so that startShellServer() does not switch wireless
        // debugging off mid-command. The finally block undoes it on every path.
        activeStreams.incrementAndGet();
        try {
            try (AdbStream stream = openShellStream(manager, command, android13)) {
                return AdbKeyStore.parseResult(
                        readAll(stream.openInputStream()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ShellException("Interrupted", e);
        } catch (IOException e) {
            throw new ShellException("adb connection lost", e);
        } finally {
            activeStreams.decrementAndGet();
        }
    }

    public ShellResult execViaServer(IShellService service, String command)
            throws RemoteException, ShellException {
        String raw;
        try (InputStream in = ShellServerManager.openFile(service, command).stream) {
            raw = readAll(in);
        } catch (IOException e) {
            raw = "";
        }
        ShellResult result = AdbKeyStore.parseResult(raw);
        // No exit code and a dead binder: the server died during the command.
        if (result.exitCode == -1 && !service.asBinder().isBinderAlive()) {
            serverManager.clearService(service);
            throw new ShellException("GLTool's shell server stopped during the command");
        }
        return result;
    }

    /**
     * Reads the stream until its end or until the buffer has seen the exit
     * code line. Read errors end the output.
     */
    public static String readAll(InputStream in) {
        ShellOutputBuffer buffer = new ShellOutputBuffer();
        byte[] chunk = new byte[8192];
        try {
            int n;
            while ((n = in.read(chunk)) >= 0) {
                buffer.write(chunk, 0, n);
                // Returns as soon as the exit line has arrived, without waiting for the stream
                // itself to end.
                if (buffer.lastLineMatches()) break;
            }
        } catch (IOException ignored) {}
        // Bytes are decoded only once, at the end, so a UTF-8 character split across two reads
        // stays whole.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Passes the stream's output on line by line until the
     * {@code __GLT_EXIT} line and returns its code, or -1 when the stream ends
     * first. The caller closes the stream.
     */
    public static int streamOutput(InputStream in, OutputSink output) throws IOException {
        StringBuilder line = new StringBuilder();
        char[] chunk = new char[4096];
        InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        int n;
        while ((n = reader.read(chunk)) >= 0) {
            String text = new String(chunk, 0, n);
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // A line is queued only when its '\n' arrives; '\r' is dropped, so CRLF output
                // queues the same as LF. Text after the last newline is not queued when the stream
                // ends.
                if (c == '\n') {
                    Integer code = AdbKeyStore.parseExitCode(line.toString());
                    // The exit line is returned, not queued, and any output after it is left
                    // unread.
                    if (code != null) return code;
                    String finished = line.toString();
                    ((LinkedBlockingQueue) output.queue).add(finished);
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append(c);
                }
            }
        }
        return -1;
    }

    /* ── shell server ── */

    /** The shell server binder, or null when it is not up and reachable. */
    public IShellService getShellService() {
        if (!settings.isAdbPaired()) return null;
        // The main thread does not wait for the server.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        // The main thread takes the server only if it is already there; other threads wait up to 1
        // s for it.
        IShellService service = serverManager.waitForService(
                mainThread ? 0L : 1000L);
        if (service != null && !mainThread && serverManager.isOutdated()) {
            long now = SystemClock.uptimeMillis();
            // Replace an outdated server at most once a minute, and only while
            // wireless debugging is on or can be switched on.
            if (now - lastReplaceCheck >= 60_000L && !connectPending
                    && (isWifiDebuggingEnabled(appContext) || (hasSecureSettingsPermission(appContext)
                                && settings.prefs.getBoolean("adb_auto_reconnect", true)
                                && hasWifiConnection(appContext)))) {
                lastReplaceCheck = now;
                Thread replacer = new Thread(
                        new AdbShellTask(this, 1),
                        "glt-server-replace");
                replacer.setDaemon(true);
                replacer.start();
            }
        }
        return service;
    }

    public void startShellServer() {
        try {
            // This passes true, so the launch goes through the "exec:" prefix instead of "shell:".
            ShellResult launch = execOverAdb(getConnectionManager(), serverManager.buildStartCommand(), true);
            // When the launch command fails, the wait and the switch-off are both skipped.
            if (!launch.isSuccess()) {
                Log.w("AdbShell", "Shell server launch: " + launch);
                return;
            }
        } catch (ShellException e) {
            Log.w("AdbShell", "Shell server launch: " + e.getMessage());
            return;
        }
        // Wait for the server to connect.
        long deadline = SystemClock.uptimeMillis() + 8_000L;
        synchronized (serverManager.lock) {
            // The loop rechecks after every wake-up, because wait() can return before the server
            // reports. "left" is recomputed each time, so the total wait stays within 8 s.
            while (!(serverManager.isConnected() && !serverManager.isOutdated())) {
                long left = deadline - SystemClock.uptimeMillis();
                if (left <= 0) {
                    Log.w("AdbShell", "The shell server did not report in");
                    return;
                }
                try {
                    serverManager.lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    Log.w("AdbShell", "The shell server did not report in");
                    return;
                }
            }
        }
        Log.i("AdbShell", "Shell server running");
        // Switch wireless debugging back off only if this class switched it
        // on, no adb stream is open and USB debugging stays on.
        if (!settings.prefs.getBoolean("adb_self_enabled", false) || activeStreams.get() > 0) {
            return;
        }
        IShellService service = serverManager.waitForService(0L);
        if (service == null) return;
        try {
            ShellResult state = execViaServer(service, "settings get global adb_enabled");
            // Only an exact "1" (after trimming) counts as USB debugging on; any other output
            // counts as off.
            usbDebugging = "1".equals(state.output.trim());
            if (!usbDebugging) {
                Log.i("AdbShell", "USB debugging is off: wireless debugging stays on to keep the server");
                return;
            }
        } catch (RemoteException | ShellException | RuntimeException e) {
            return;
        }
        // Checked again because a stream may have opened during the settings query.
        if (activeStreams.get() == 0) {
            Log.i("AdbShell", "Server up, switching wireless debugging off");
            // close() also disconnects the adb connection, so later adb commands reconnect.
            close();
        }
    }

    /** Launches the shell server in the background, unless it is current or already starting. */
    public void startServerAsync() {
        if (serverManager.isConnected() && !serverManager.isOutdated()) return;
        // Only the caller that flips the flag from false to true starts the launcher thread.
        if (!serverStarting.compareAndSet(false, true)) return;
        Thread launcher = new Thread(
                new AdbShellTask(this, 2), "glt-server-start");
        launcher.setDaemon(true);
        launcher.start();
    }

    /* ── wireless debugging switch ── */

    /**
     * Reads {@code adb_wifi_enabled} through the settings provider, falling
     * back to {@link #isWifiDebuggingEnabled} when the query gives no value.
     */
    public boolean readWifiDebugSetting() {
        Context context = appContext;
        try {
            // Querying the provider directly avoids the value Settings.Global.getInt may keep
            // cached in this process, which can lag right after a write.
            Cursor cursor = context.getContentResolver()
                    .query(Settings.Global.getUriFor("adb_wifi_enabled"),
                            new String[]{ Settings.System.VALUE }, null, null, null);
            if (cursor != null) {
                try {
                    // No row, or a null cursor, falls through to getInt below.
                    if (cursor.moveToFirst()) return "1".equals(cursor.getString(0));
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            Log.w("AdbShell", "Settings query failed, reading the cached value", e);
        }
        return isWifiDebuggingEnabled(context);
    }

    /** Whether wireless debugging is switched on. */
    public static boolean isWifiDebuggingEnabled(Context context) {
        return Settings.Global.getInt(
                context.getContentResolver(), "adb_wifi_enabled", 0) == 1;
    }

    /**
     * Status: 0 below Android 11, 1 not paired, 2 wireless debugging off and
     * not switchable, 3 switchable but no Wi-Fi, 4 on or switchable, 5 adb
     * connected, 6 shell server connected.
     */
    public int getStatus(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return 0;
        if (!settings.isAdbPaired()) return 1;
        boolean shizukuConnected = serverManager.isConnected();
        boolean manualConnected = !shizukuConnected && isAdbConnected();
        boolean manualOn = !shizukuConnected && !manualConnected && isWifiDebuggingEnabled(context);
        boolean autoReconnect = hasSecureSettingsPermission(context)
                && settings.prefs.getBoolean("adb_auto_reconnect", true);
        boolean buttonOn = !shizukuConnected && !manualConnected && !manualOn && autoReconnect
                && hasWifiConnection(context);
        // The flags above exclude each other in this order, so the highest state wins. buttonOn
        // already includes autoReconnect.
        if (shizukuConnected) return 6;
        if (manualConnected) return 5;
        if (manualOn || (autoReconnect && buttonOn)) return 4;
        // Reached when writing is allowed but there is no Wi-Fi, or when no Wi-Fi network is the
        // active one.
        if (autoReconnect) return 3; // could switch it on but has no Wi-Fi
        return 2;
    }

}
