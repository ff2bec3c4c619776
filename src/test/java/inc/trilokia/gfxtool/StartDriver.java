package inc.trilokia.gfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (see README): the phone and the user's hand. It starts the launcher activity as a
 * tap on the icon does (the manifest's normal permissions granted, as an install does), follows the
 * activities the app starts (launch flags and modes, results, screens of other apps and of the system
 * over it), prints each screen with its dialogs, the app's overlay windows, Toasts and new
 * notifications, saves a PNG of it in target/screens/, and takes the steps given in -Dsteps (comma
 * separated; the README lists them). {@link Finger} finds and taps views, {@link Device} is the rest
 * of the phone (permissions, app-ops, packages, services, notifications, tile, GPU, process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Activities started so far; the top one is the screen shown unless {@link #outside} covers it. */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Every activity started, in order. */
    public final java.util.List<String> opened = new java.util.ArrayList<>();
    /** A screen of another app or of the system over the app's screens; null while the app's top shows. */
    public Outside outside;
    public final Device device = new Device(this);
    final Finger finger = new Finger(this);
    /** The request an activity was started with, where its caller wants a result. */
    private final Map<Activity, Request> callers = new HashMap<>();
    private final Map<Activity, Integer> states = new HashMap<>();
    private Activity focused;
    private int shot;

    private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;

    /** A screen of another app or of the system, and the app's activity that opened it (for its result). */
    public static final class Outside {
        public final Intent intent;
        public final String packageName;
        final Request request;

        Outside(Intent intent, String packageName, Request request) {
            this.intent = intent;
            this.packageName = packageName;
            this.request = request;
        }

        boolean asksPermissions() {
            return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
        }
    }

    /** An activity start with a request code, and who asked: an activity of the app, or another app's screen ({@code from}). */
    static final class Request {
        final IntentForResult started;
        final ActivityController<? extends Activity> caller;
        final Outside from;

        Request(IntentForResult started, ActivityController<? extends Activity> caller) {
            this(started, caller, null);
        }

        Request(IntentForResult started, ActivityController<? extends Activity> caller, Outside from) {
            this.started = started;
            this.caller = caller;
            this.from = from;
        }

        void answer(int code, Intent data) {
            if (from != null) {
                System.out.println("-- " + from.packageName + " gets the result " + (code == Activity.RESULT_OK ? "RESULT_OK"
                        : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : "") + " (" + code + ")" + (data == null ? "" : " " + data));
            } else if (!caller.get().isDestroyed()) {
                shadowOf(caller.get()).receiveResult(started.intent, code, data);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // The phone's pings go to 127.0.0.1, not to the host the code names.
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", 0).edit().putString("ping", "127.0.0.1").commit();
        // -Dserve=FOLDER serves FOLDER on 127.0.0.1 (standin.LocalServer) for the run; -Dservers=KEY=/PATH,...
        // points the app's "servers" URL settings at files of it
        String serve = System.getProperty("serve");
        if (serve != null) {
            String url = new standin.LocalServer(new File(serve)).url();
            android.content.SharedPreferences.Editor servers = RuntimeEnvironment.getApplication().getSharedPreferences("servers", 0).edit();
            for (String kv : System.getProperty("servers", "").split(",")) {
                if (kv.contains("=")) servers.putString(kv.substring(0, kv.indexOf('=')), url + kv.substring(kv.indexOf('=') + 1));
            }
            servers.commit();
        }
        device.freshInstall();
        launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(",")) {
            if (!step.trim().isEmpty()) step(step.trim());
        }
    }

    /** Taps the app's icon: starts the launcher activity as the launcher does, or brings the app's task back. */
    public void launch() {
        icon();
        settle();
    }

    private void icon() {
        // Animations jump to their end, as with animations turned off in the developer options.
        android.animation.ValueAnimator.setDurationScale(0f);
        device.installTimePermissions();
        if (!stack.isEmpty()) {
            backToApp(null);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo;
            intent.setComponent(new ComponentName(info.packageName, info.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            RuntimeEnvironment.getApplication().startActivity(intent);
        }
    }

    public void step(String step) throws Exception {
        System.out.println("== step " + step);
        // What is due is drawn before the user acts.
        shadowOf(Looper.getMainLooper()).idle();
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon), arg = colon < 0 ? "" : step.substring(colon + 1);
        int from = opened.size();
        switch (verb) {
            case "back": back(); break;
            case "home": leave(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "com.android.launcher3", null); break;
            case "restart":
                device.newProcess();
                launch();
                return;
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg))); break;
            case "sleep": device.sleep(Long.parseLong(arg)); break;
            case "tap": finger.tap(arg, false); break;
            case "longtap": finger.tap(arg, true); break;
            case "menu": finger.menu(arg); break;
            case "touch": finger.touch(arg); break;
            case "type": {
                String[] kv = arg.split("=", 2);
                View v = finger.find(kv[0]);
                if (!(v instanceof EditText)) throw new IllegalArgumentException(kv[0] + " is no text field");
                v.requestFocus();
                ((EditText) v).setText(kv[1]);
                break;
            }
            case "pick": {
                if (outside == null || outside.request == null) throw new IllegalStateException("no picker is open");
                Request r = outside.request;
                backToApp(() -> r.answer(Activity.RESULT_OK, new Intent().setData(pickedDocument(new File(arg)))));
                break;
            }
            case "grant": device.grant(arg); break;
            case "allow": device.allow(arg); break;
            case "adbd": device.adbd(arg); break;
            case "reply": device.reply(arg); break;
            case "install": device.install(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
            case "uninstall": device.uninstall(arg); break;
            case "front": front(arg); break;
            case "ask": ask(arg); break;
            case "tile": device.tile(); break;
            case "notice": device.notice(arg); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        settle(from);
    }

    /** The back key: to the top window (a dialog, the activity), or out of the screen over the app. */
    private void back() {
        if (outside != null) {
            if (outside.asksPermissions()) {
                device.answerPermissions();
            } else {
                Request r = outside.request;
                backToApp(r == null ? null : () -> r.answer(Activity.RESULT_CANCELED, null));
            }
            return;
        }
        if (stack.isEmpty()) return;
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            popup.dismiss();
            return;
        }
        // The top window's owner takes the key: a dialog (or sheet) shown, else the activity.
        Object owner = ((android.view.Window) ReflectionHelpers.getField(finger.topWindow(), "mWindow")).getCallback();
        while (owner instanceof androidx.appcompat.view.WindowCallbackWrapper) owner = ((androidx.appcompat.view.WindowCallbackWrapper) owner).getWrapped();
        if (owner instanceof android.app.Dialog) {
            ((android.app.Dialog) owner).onBackPressed();
        } else if (owner instanceof androidx.activity.ComponentActivity) {
            ((androidx.activity.ComponentActivity) owner).getOnBackPressedDispatcher().onBackPressed();
        } else {
            top().onBackPressed();
        }
    }

    /** Brings PKG to the front as a tap on its icon does; the app's own package is the app's icon. */
    private void front(String pkg) {
        if (pkg.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            icon();
            return;
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        leave(intent != null ? intent : new Intent(Intent.ACTION_MAIN).setPackage(pkg), pkg, null);
    }

    /**
     * The installed app PKG, in front, opens the app's shell access screen for a result, as a companion
     * app does; its result code is printed when the screen finishes, and PKG's screen comes back.
     */
    private void ask(String pkg) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app.getPackageManager().getLaunchIntentForPackage(pkg) == null) throw new IllegalArgumentException(pkg + " is not installed (install:PKG=LABEL)");
        if (outside == null || !outside.packageName.equals(pkg)) front(pkg);
        IntentForResult started = new IntentForResult(new Intent().setComponent(
                new ComponentName(app.getPackageName(), "inc.trilokia.gfxtool.pgt.PgtAccessActivity")), 1);
        open(started, new Request(started, null, outside));
    }

    /** Another app's or the system's screen comes over the app's. */
    void leave(Intent intent, String pkg, Request request) {
        if (!stack.isEmpty()) {
            boolean dialog = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
            // A permission dialog is translucent: the app's screen shows under it, paused.
            cover(stack.peek(), !dialog);
        }
        outside = new Outside(intent, pkg, request);
        device.front(pkg, intent);
    }

    /** The user comes back to the app's top screen; {@code result} answers the screen that covered it. */
    void backToApp(Runnable result) {
        outside = null;
        if (stack.isEmpty()) return;
        ActivityController<? extends Activity> c = stack.peek();
        if (state(c) == STOPPED) {
            c.restart();
            states.put(c.get(), PAUSED);
        }
        if (result != null) result.run();
        uncover(c);
    }

    private int state(ActivityController<? extends Activity> c) {
        return states.getOrDefault(c.get(), RESUMED);
    }

    private void cover(ActivityController<? extends Activity> c, boolean stop) {
        if (focused == c.get()) {
            c.windowFocusChanged(false);
            focused = null;
        }
        if (state(c) == RESUMED) c.pause();
        if (stop && state(c) != STOPPED) c.stop();
        states.put(c.get(), stop ? STOPPED : PAUSED);
    }

    private void uncover(ActivityController<? extends Activity> c) {
        if (state(c) == STOPPED) c.restart();
        if (state(c) != RESUMED) c.resume();
        states.put(c.get(), RESUMED);
        device.front(RuntimeEnvironment.getApplication().getPackageName(), null);
    }

    /** Ends a screen; gives what answers its caller, where it was started for a result. */
    private Runnable end(ActivityController<? extends Activity> c) {
        cover(c, true);
        c.destroy();
        states.remove(c.get());
        Request r = callers.remove(c.get());
        int code = shadowOf(c.get()).getResultCode();
        Intent data = shadowOf(c.get()).getResultIntent();
        return r == null ? null : () -> r.answer(code, data);
    }

    /** Ends every screen of the app, as its process ends. */
    void closeAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            try {
                cover(c, true);
                c.destroy();
            } catch (RuntimeException e) {
                System.out.println("-- " + c.get().getClass().getSimpleName() + " ended with " + e);
            }
        }
        states.clear();
        callers.clear();
        outside = null;
        focused = null;
    }

    /** Runs what is due, follows started activities and drops finished ones, then shows the top. */
    public void settle() {
        settle(opened.size());
    }

    /** As {@link #settle()}; screens opened since {@code from} and left are listed as passed. */
    private void settle(int from) {
        for (int round = 0; round < 20; round++) {
            for (int slice = 0; slice < 12; slice++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                device.surfaces();
                device.services();
            }
            boolean moved = false;
            IntentForResult next;
            while ((next = nextStarted()) != null) {
                if (open(next)) moved = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing() && !c.get().isDestroyed()) continue;
                boolean wasTop = c == stack.peek();
                stack.remove(c);
                Request asked = callers.get(c.get());
                Runnable result = end(c);
                if (asked != null && asked.from != null) {
                    // Another app asked: it gets the result, and its screen comes back over the app's.
                    result.run();
                    if (wasTop && outside == null) leave(asked.from.intent, asked.from.packageName, null);
                } else if (wasTop && outside == null) {
                    backToApp(result);
                }
                moved = true;
            }
            focus();
            if (!moved) break;
        }
        // Screens opened and left within the step.
        for (int i = from; i < opened.size() - (outside == null && !stack.isEmpty() && opened.get(opened.size() - 1).equals(top().getClass().getName()) ? 1 : 0); i++) {
            System.out.println("== screen " + opened.get(i) + " (passed)");
        }
        device.trackNotices();
        if (outside != null) {
            showOutside();
        } else if (!stack.isEmpty()) {
            show(stack.peek().get());
        } else {
            System.out.println("== screen home (the app has no screen open)");
        }
    }

    /** The top activity has the window focus while nothing covers it. */
    private void focus() {
        Activity want = outside == null && !stack.isEmpty() ? stack.peek().get() : null;
        if (want == focused) return;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == focused) c.windowFocusChanged(false);
        }
        focused = want;
        if (want != null) {
            stack.peek().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity start the app asked for (all starts carry a request code, -1 without a result). */
    private static IntentForResult nextStarted() {
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(ShadowInstrumentation.getInstrumentation());
        IntentForResult next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
        if (next != null) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    private boolean open(IntentForResult started) {
        ActivityController<? extends Activity> caller = stack.isEmpty() ? null : stack.peek();
        return open(started, started.requestCode >= 0 && caller != null ? new Request(started, caller) : null);
    }

    @SuppressWarnings("unchecked")
    private boolean open(IntentForResult started, Request request) {
        Intent intent = started.intent;
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r != null && r.activityInfo.packageName.equals(app.getPackageName())) cn = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        }
        Class<? extends Activity> cls = null;
        ActivityInfo info = null;
        try {
            if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                info = app.getPackageManager().getActivityInfo(cn, 0);
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && device.allGranted(intent)) {
                // Permissions already held are answered at once, with no dialog.
                leave(intent, "com.android.permissioncontroller", request);
                device.answerPermissions();
                return true;
            }
            leave(intent, device.outsidePackage(intent), request);
            return true;
        }
        int flags = intent.getFlags();
        int mode = info.launchMode;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) end(stack.pop());
        }
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing()) {
                existing = c;
                break;
            }
        }
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean reuse = false;
        if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
            while (stack.peek() != existing) end(stack.pop());
            reuse = singleTop || mode != ActivityInfo.LAUNCH_MULTIPLE;
            if (!reuse) end(stack.pop());
        } else if (existing != null && existing == stack.peek() && singleTop) {
            reuse = true;
        }
        if (reuse) {
            // The same instance takes the intent, paused as on a phone, then comes back.
            outside = null;
            ActivityController<? extends Activity> c = stack.peek();
            if (state(c) == RESUMED) cover(c, false);
            c.newIntent(intent);
            uncover(c);
            System.out.println("-- new intent to " + cls.getSimpleName());
            return true;
        }
        if (!stack.isEmpty()) cover(stack.peek(), true);
        outside = null;
        opened.add(cls.getName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // Another app that asks for a result is the screen's calling package.
        if (request != null && request.from != null) shadowOf(c.get()).setCallingPackage(request.from.packageName);
        c.setup();
        stack.push(c);
        states.put(c.get(), RESUMED);
        if (request != null) callers.put(c.get(), request);
        device.front(app.getPackageName(), null);
        return true;
    }

    /** A document Uri, as a picker answers, whose streams read and write the file. */
    public static android.net.Uri pickedDocument(File file) {
        File f = file.getAbsoluteFile();
        android.net.Uri uri = android.net.Uri.parse("content://picker" + f.getPath());
        backWith(uri, f);
        return uri;
    }

    /** The content Uri's streams read and write the file. */
    static void backWith(android.net.Uri uri, File f) {
        org.robolectric.shadows.ShadowContentResolver r = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        r.registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(f);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        r.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(f);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }

    public Activity top() {
        return stack.peek().get();
    }

    public View find(String target) {
        return finger.find(target);
    }

    /** Prints the screen (its windows, the app's overlay windows, Toasts and notifications) and saves a PNG of it. */
    public void show(Activity a) {
        System.out.println("== screen " + a.getClass().getName());
        List<View> windows = finger.windows(a);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < windows.size(); i++) {
            StringBuilder window = new StringBuilder();
            Screens.dump(windows.get(i), window, i > 0 ? "  " : "");
            if (i > 0 && window.length() > 0) out.append("-- dialog\n");
            out.append(window);
        }
        Screens.popup(out);
        windows.addAll(finger.overlays());
        print(out, windows, a.getClass().getSimpleName());
    }

    private void showOutside() {
        System.out.println("== screen outside the app: " + Screens.describe(outside.intent)
                + (outside.asksPermissions() ? " (grant:PERMISSION allows, back denies)" : ""));
        print(new StringBuilder(), finger.overlays(), outside.packageName);
    }

    private void print(StringBuilder out, List<View> windows, String name) {
        for (View o : finger.overlays()) {
            android.graphics.Rect r = Screens.place(o);
            out.append("-- overlay window ").append(o.getClass().getSimpleName()).append(" at ").append(r.left).append('x').append(r.top)
                    .append(", ").append(r.width()).append('x').append(r.height()).append('\n');
            Screens.dump(o, out, "  ");
        }
        device.reportSinceLastScreen(out);
        System.out.print(out);
        try {
            File f = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
            Screens.png(windows, f);
            System.out.println("-- saved " + f.getPath());
        } catch (Exception e) {
            System.out.println("-- no picture: " + e);
        }
    }
}
