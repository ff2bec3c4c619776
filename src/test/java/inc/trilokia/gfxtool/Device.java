package inc.trilokia.gfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import standin.DeviceShell;

/**
 * The phone around the app, for the start command: install-time and runtime permissions, the app-ops
 * the user switches on in system screens, packages and which app is in front (usage events and the
 * stand-in shell's processes), the services the app starts, its notifications and quick-settings
 * tile, the GPU its GL surfaces get (standin.Gpu), its battery, memory and GL ES version
 * (standin.Phone#hardware), and the app's process.
 */
public final class Device {
    private final StartDriver driver;
    private final Application app = RuntimeEnvironment.getApplication();
    /** Services the app started, by class; a later start reaches the same one, as on a phone. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private DeviceShell shell;
    /** The stand-in phone's adb daemon, once a step switched wireless debugging on. */
    public standin.AdbDaemon adbd;
    /** The phone's su (stubs/standin/su): the phone is rooted, its root manager allows the app. */
    public standin.SuDaemon su;
    private String front;
    private final Set<GLSurfaceView> surfaces = java.util.Collections.newSetFromMap(new WeakHashMap<>());
    private int toastsSeen;
    /** The notifications shown, oldest first, and those posted or changed since the last screen. */
    private final Map<String, Notification> shown = new java.util.LinkedHashMap<>();
    private final List<String> changed = new ArrayList<>();
    private ServiceController<? extends TileService> tile;

    Device(StartDriver driver) {
        this.driver = driver;
    }

    /** The stand-in phone's shell, which its adb daemon runs. */
    public DeviceShell shell() {
        if (shell == null) shell = new DeviceShell(app, 2000);
        return shell;
    }

    /** As an install does: the manifest's permissions of normal protection (as the platform declares them) are granted. */
    void installTimePermissions() {
        try {
            Map<String, Integer> platform = platformPermissions();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String p : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
                Integer level = platform.get(p);
                if (level != null && (level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                    shadowOf(app).grantPermissions(p);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The protection level of each permission the platform's own manifest declares. */
    private static Map<String, Integer> platformPermissions() throws Exception {
        Map<String, Integer> levels = new HashMap<>();
        android.content.res.XmlResourceParser xml = android.content.res.Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        String ns = "http://schemas.android.com/apk/res/android";
        for (int t = xml.next(); t != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; t = xml.next()) {
            if (t == org.xmlpull.v1.XmlPullParser.START_TAG && xml.getName().equals("permission")) {
                levels.put(xml.getAttributeValue(ns, "name"), xml.getAttributeIntValue(ns, "protectionLevel", PermissionInfo.PROTECTION_NORMAL));
            }
        }
        xml.close();
        return levels;
    }

    /** A fresh install on the stand-in phone (its hardware: standin.Phone#hardware): usage access, drawing over other apps and modifying system settings are off until the user allows them. */
    void freshInstall() throws java.io.IOException {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        for (String op : new String[]{AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.OPSTR_WRITE_SETTINGS}) {
            shadowOf(ops).setMode(op, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        }
        ShadowSettings.setCanDrawOverlays(false);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new Pictures());
        standin.Phone.hardware(app);
        su = new standin.SuDaemon(shell());
    }

    /** The phone's picture library (the media store): an entry's streams read and write a file in target/screens/pictures. */
    static final class Pictures extends android.content.ContentProvider {
        private final Map<android.net.Uri, java.io.File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            android.net.Uri entry = android.content.ContentUris.withAppendedId(uri, files.size() + 1);
            java.io.File f = new java.io.File("target/screens/pictures", values.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME)).getAbsoluteFile();
            f.getParentFile().mkdirs();
            files.put(entry, f);
            StartDriver.backWith(entry, f);
            return entry;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            java.io.File f = files.get(uri);
            return f != null && f.delete() ? 1 : 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return files.containsKey(uri) ? 1 : 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return files.containsKey(uri) ? "image/png" : null;
        }
    }

    boolean allGranted(Intent request) {
        for (String p : request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            if (app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** The user allows PERMISSION (in the dialog the app opened, or in the app's system settings). */
    void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
        StartDriver.Outside o = driver.outside;
        if (o != null && o.asksPermissions() && java.util.Arrays.asList(
                o.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(permission)) {
            answerPermissions();
        }
    }

    /** The permission dialog closes, answering each permission asked as it now stands. */
    void answerPermissions() {
        StartDriver.Outside o = driver.outside;
        String[] asked = o.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) results[i] = app.checkSelfPermission(asked[i]);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        driver.backToApp(o.request == null ? null : () -> o.request.answer(android.app.Activity.RESULT_OK, answer));
    }

    /**
     * The user switches on, in the system screen the app opened, {@code overlay} (draw over other apps),
     * {@code usage} (usage access), {@code dnd} (Do not disturb access) or {@code settings} (modify system
     * settings). The last two screens list a switch only for apps whose manifest asks for their permission.
     */
    void allow(String what) throws PackageManager.NameNotFoundException {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        String asked = what.equals("dnd") ? android.Manifest.permission.ACCESS_NOTIFICATION_POLICY
                : what.equals("settings") ? android.Manifest.permission.WRITE_SETTINGS : null;
        if (asked != null) {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested == null || !java.util.Arrays.asList(requested).contains(asked)) {
                throw new IllegalStateException("allow:" + what + ": the system screen has no switch for the app, whose manifest does not ask for " + asked);
            }
        }
        switch (what) {
            case "dnd":
                shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
                break;
            case "settings":
                shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                break;
            case "overlay":
                ShadowSettings.setCanDrawOverlays(true);
                shadowOf(ops).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                break;
            case "usage":
                shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                break;
            default:
                throw new IllegalArgumentException("allow:overlay, allow:usage, allow:dnd or allow:settings, not " + what);
        }
    }

    /** The stand-in phone's developer options and wireless debugging on, its pairing dialog showing CODE. */
    void adbd(String code) throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), "adb_wifi_enabled", 1);
        adbd = new standin.AdbDaemon(shell(), code);
        app.getSharedPreferences("servers", 0).edit().putInt("adb-tls-pairing", adbd.pairingPort())
                .putInt("adb-tls-connect", adbd.connectPort()).commit();
    }

    void install(String pkg, String label) {
        installApp(app, pkg, label, ApplicationInfo.CATEGORY_GAME);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + pkg)));
    }

    /** Installs a launchable app (of the game category: a game), as the Play Store would. */
    public static void installApp(Application app, String pkg, String label, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    void uninstall(String pkg) {
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        shell().run("am force-stop " + pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg)));
    }

    /** The package whose screen an intent opens: the app it names or resolves to, else the system's settings or UI. */
    String outsidePackage(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getPackageName();
        if (intent.getPackage() != null) return intent.getPackage();
        ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
        if (r != null) return r.activityInfo.packageName;
        return intent.getAction() != null && intent.getAction().startsWith("android.settings") ? "com.android.settings" : "android";
    }

    /**
     * PKG comes to the front: the usage events the phone records (the previous app to the background),
     * and a launchable app's process starts on the stand-in phone (its SurfaceFlinger layer shows).
     */
    void front(String pkg, Intent intent) {
        if (pkg.equals(front)) return;
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        long now = System.currentTimeMillis();
        if (front != null) shadowOf(usage).addEvent(front, now, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usage).addEvent(pkg, now, UsageEvents.Event.MOVE_TO_FOREGROUND);
        front = pkg;
        shell().front = pkg;
        ComponentName main = intent == null ? null : intent.getComponent();
        if (main != null && !pkg.equals(app.getPackageName())) shell().run("am start -n " + main.flattenToShortString());
    }

    /** Real time passes (background work runs) while the main thread idles along. */
    void sleep(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (long last = System.currentTimeMillis(), now; last < end; last = now) {
            Thread.sleep(20);
            now = System.currentTimeMillis();
            // The phone's clock keeps pace with the real one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            surfaces();
            services();
        }
    }

    /** A GL surface the app shows is created on the phone's GPU (standin.Gpu), on its own thread. */
    void surfaces() {
        for (View w : Finger.allWindows()) surfaces(w);
    }

    private void surfaces(View v) {
        if (v instanceof GLSurfaceView && v.isAttachedToWindow() && surfaces.add((GLSurfaceView) v)) {
            GLSurfaceView.Renderer r = ReflectionHelpers.getField(v, "mRenderer");
            if (r == null) {
                surfaces.remove(v);
                return;
            }
            Thread gl = new Thread(() -> {
                r.onSurfaceCreated(standin.Gpu.gl(), null);
                r.onSurfaceChanged(standin.Gpu.gl(), v.getWidth(), v.getHeight());
            }, "GLThread standin");
            gl.start();
            try {
                gl.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Started services are created and take their start; stopped ones (also by themselves) are destroyed. */
    @SuppressWarnings("unchecked")
    void services() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            try {
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                    services.put(name, c);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            c.withIntent(started).startCommand(0, services.size());
            System.out.println("-- service " + name.substring(name.lastIndexOf('.') + 1) + " " + started.getAction());
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(stopped.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
        }
    }

    /** Notes the notifications posted or changed since the last look. */
    void trackNotices() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Map<String, Notification> now = new java.util.LinkedHashMap<>();
        for (StatusBarNotification n : shadowOf(nm).getActiveNotifications()) now.put(n.getTag() + "#" + n.getId(), n.getNotification());
        shown.keySet().retainAll(now.keySet());
        for (Map.Entry<String, Notification> e : now.entrySet()) {
            if (shown.get(e.getKey()) != e.getValue()) {
                shown.remove(e.getKey());
                shown.put(e.getKey(), e.getValue());
                if (!changed.contains(e.getKey())) changed.add(e.getKey());
            }
        }
        changed.retainAll(shown.keySet());
    }

    /** The Toasts shown and notifications posted since the last screen. */
    void reportSinceLastScreen(StringBuilder out) {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            out.append("-- toast \"").append(text).append("\"\n");
        }
        for (String key : changed) {
            Notification n = shown.get(key);
            out.append("-- notification \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) out.append(" [").append(a.title).append(']');
            out.append('\n');
            // A custom layout's lines, as the shade shows them (collapsed, then expanded).
            for (android.widget.RemoteViews rv : new android.widget.RemoteViews[]{n.contentView, n.bigContentView}) {
                if (rv == null) continue;
                out.append("     ").append(rv == n.contentView ? "view" : "expanded");
                try {
                    texts(rv.apply(app, null), out);
                } catch (android.view.InflateException e) {
                    // The shade refuses such a layout, as a phone's does.
                    Throwable c = e;
                    while (c.getCause() != null) c = c.getCause();
                    out.append(" refused: ").append(c.getMessage());
                }
                out.append('\n');
            }
        }
        changed.clear();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0) {
            out.append(" \"").append(((android.widget.TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the newest notification, or (with LABEL) the action of that label on the newest that has one. */
    void notice(String label) throws PendingIntent.CanceledException {
        List<String> keys = new ArrayList<>(shown.keySet());
        java.util.Collections.reverse(keys);
        for (String key : keys) {
            Notification n = shown.get(key);
            if (label.isEmpty()) {
                if (n.contentIntent == null) throw new IllegalStateException("the newest notification opens nothing");
                n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    app.getSystemService(NotificationManager.class).cancel(key.startsWith("null#") ? null : key.substring(0, key.lastIndexOf('#')),
                            Integer.parseInt(key.substring(key.lastIndexOf('#') + 1)));
                }
                return;
            }
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                if (String.valueOf(a.title).equalsIgnoreCase(label)) {
                    a.actionIntent.send();
                    return;
                }
            }
        }
        throw new IllegalArgumentException(label.isEmpty() ? "no notification" : "no notification with " + label);
    }

    /** Pulls down the quick settings: the app's tile listens, shows its state, and takes a tap. */
    @SuppressWarnings("unchecked")
    void tile() throws Exception {
        if (tile == null) {
            List<ResolveInfo> tiles = app.getPackageManager().queryIntentServices(new Intent(TileService.ACTION_QS_TILE).setPackage(app.getPackageName()), 0);
            String name = tiles.isEmpty() ? "inc.trilokia.gfxtool.gamemode.GameModeTile" : tiles.get(0).serviceInfo.name;
            tile = Robolectric.buildService((Class<? extends TileService>) Class.forName(name)).create();
        }
        tile.get().onStartListening();
        sleep(1000);
        System.out.println("-- tile " + describe(tile.get().getQsTile()));
        tile.get().onClick();
        sleep(1000);
        System.out.println("-- tile after the tap " + describe(tile.get().getQsTile()));
        tile.get().onStopListening();
    }

    private static String describe(Tile t) {
        String[] states = {"unavailable", "off", "on"};
        return "\"" + t.getLabel() + "\" \"" + (t.getSubtitle() == null ? "" : t.getSubtitle()) + "\" " + states[t.getState()];
    }

    /** The user sends TEXT from the reply field of the newest notification that has one. */
    void reply(String text) throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Background work (a discovery) posts the notification through the main thread.
        for (int i = 0; i < 40 && replyAction() == null; i++) sleep(25);
        Notification.Action action = replyAction();
        if (action == null) throw new IllegalArgumentException("no notification with a reply field");
        Intent intent = new Intent(shadowOf(action.actionIntent).getSavedIntent());
        Bundle results = new Bundle();
        results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), intent, results);
        app.startService(intent);
        services();
        List<Notification> before = shadowOf(nm).getAllNotifications();
        // Waits (up to 10 s) for the work the reply started to post its outcome.
        for (int i = 0; i < 400 && shadowOf(nm).getAllNotifications().equals(before); i++) sleep(25);
    }

    private Notification.Action replyAction() {
        trackNotices();
        List<Notification> newestFirst = new ArrayList<>(shown.values());
        java.util.Collections.reverse(newestFirst);
        for (Notification n : newestFirst) {
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                if (a.getRemoteInputs() != null) return a;
            }
        }
        return null;
    }

    /**
     * The app's process ends (its screens, services and windows go; its files, preferences and
     * databases stay) and a new one starts: the process-wide state is dropped and the Application
     * is created again (attachBaseContext, then onCreate).
     */
    void newProcess() throws Exception {
        driver.closeAll();
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                c.destroy();
            } catch (RuntimeException e) {
                System.out.println("-- service ended with " + e);
            }
        }
        services.clear();
        if (tile != null) tile.destroy();
        tile = null;
        WindowManager wm = app.getSystemService(WindowManager.class);
        for (View w : Finger.allWindows()) {
            if (w.getContext().getApplicationContext() == app) wm.removeViewImmediate(w);
        }
        shadowOf(Looper.getMainLooper()).idle();
        FreshProcess.newProcess();
        front = null;
        Context base = app.getBaseContext();
        Application next = (Application) Class.forName(app.getClass().getName()).getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach", ReflectionHelpers.ClassParameter.from(Context.class, base));
        next.onCreate();
        System.out.println("-- new process: " + next.getClass().getSimpleName() + " created");
    }
}
