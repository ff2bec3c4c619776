package inc.trilokia.gfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the launcher activity as a tap on the icon does, follows
 * the activities it starts, prints each screen's visible text and view ids, saves a PNG of it in
 * target/screens/, and takes the steps given in -Dsteps (comma separated):
 * {@code tap:ID} (also a view of the dialog shown; {@code android:button1} is its positive
 * button), {@code type:ID=TEXT}, {@code back}, {@code wait:MS}, {@code restart}, {@code pick:FILE}
 * (answers the system picker the screen opened, such as the document picker, with that file),
 * {@code grant:PERMISSION} (the user allows it in the phone's settings), {@code adbd:CODE} (the
 * stand-in phone's developer options and wireless debugging on, its pairing dialog showing CODE) and
 * {@code reply:TEXT} (the services the app started run, then TEXT is sent from the reply field of the
 * newest notification that has one).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {
    @org.junit.Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Activities started so far; the top one is the screen shown. */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Every activity started, in order. */
    public final java.util.List<String> opened = new java.util.ArrayList<>();
    private int shot;

    @Test
    public void run() throws Exception {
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
        launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(",")) {
            if (!step.trim().isEmpty()) step(step.trim());
        }
    }

    /** Starts the launcher activity with the intent the launcher sends. */
    public void launch() {
        // Animations jump to their end, as with animations turned off in the developer options.
        android.animation.ValueAnimator.setDurationScale(0f);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setComponent(new ComponentName(info.packageName, info.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent);
        settle();
    }

    public void step(String step) throws Exception {
        System.out.println("== step " + step);
        if (step.equals("back")) {
            Activity a = top();
            if (a instanceof androidx.activity.ComponentActivity) {
                ((androidx.activity.ComponentActivity) a).getOnBackPressedDispatcher().onBackPressed();
            } else {
                a.onBackPressed();
            }
        } else if (step.equals("restart")) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            launch();
            return;
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("tap:")) {
            View v = find(step.substring(4));
            if (!v.performClick()) v.callOnClick();
        } else if (step.startsWith("pick:")) {
            Activity a = top();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(pickedDocument(new File(step.substring(5)))));
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(kv[0])).setText(kv[1]);
        } else if (step.startsWith("adbd:")) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
            android.provider.Settings.Global.putInt(app.getContentResolver(), "adb_wifi_enabled", 1);
            adbd = new standin.AdbDaemon(new standin.DeviceShell(app, 2000), step.substring(5));
            app.getSharedPreferences("servers", 0).edit().putInt("adb-tls-pairing", adbd.pairingPort())
                    .putInt("adb-tls-connect", adbd.connectPort()).commit();
        } else if (step.startsWith("grant:")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(step.substring(6));
        } else if (step.startsWith("reply:")) {
            reply(step.substring(6));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** Runs what is due, follows started activities and drops finished ones, then shows the top. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            boolean moved = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (open(next)) moved = true;
            }
            while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
                moved = true;
            }
            if (!moved) break;
        }
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) show(stack.peek().get());
    }

    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            System.out.println("-- intent to outside app: " + intent);
            return false;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            opened.add(cls.getName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            show(stack.peek().get());
            return true;
        } catch (ClassNotFoundException | ClassCastException e) {
            System.out.println("-- not an activity of this app: " + intent);
            return false;
        }
    }

    /** A document Uri, as a picker answers, whose streams read and write the file. */
    public static android.net.Uri pickedDocument(File file) {
        File f = file.getAbsoluteFile();
        android.net.Uri uri = android.net.Uri.parse("content://picker" + f.getPath());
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
        return uri;
    }

    /** The stand-in phone's adb daemon, once a step switched wireless debugging on. */
    public standin.AdbDaemon adbd;
    /** Services the app started, by class; a later start reaches the same one, as on a phone. */
    public final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

    @SuppressWarnings("unchecked")
    private void reply(String text) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), started).create();
                services.put(name, c);
            }
            c.withIntent(started).startCommand(0, services.size());
            System.out.println("-- service " + name + " " + started.getAction());
        }
        // Background work (a discovery) reports through the main thread.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (android.app.Notification n : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            for (android.app.Notification.Action action : n.actions == null ? new android.app.Notification.Action[0] : n.actions) {
                if (action.getRemoteInputs() == null) continue;
                Intent intent = shadowOf(action.actionIntent).getSavedIntent();
                android.os.Bundle results = new android.os.Bundle();
                results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
                android.app.RemoteInput.addResultsToIntent(action.getRemoteInputs(), intent, results);
                android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
                services.get(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, services.size() + 1);
                System.out.println("-- replied to \"" + n.extras.getCharSequence("android.title") + "\"");
                // Waits (up to 10 s) for the work the reply started to post its outcome.
                java.util.List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
                for (int i = 0; i < 400 && shadowOf(nm).getAllNotifications().equals(shown); i++) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no notification with a reply field");
    }

    public Activity top() {
        return stack.peek().get();
    }

    public View find(String idName) {
        Activity a = top();
        // "android:button1" names a platform id, such as a dialog's positive button.
        int id = idName.startsWith("android:") ? a.getResources().getIdentifier(idName.substring(8), "id", "android")
                : a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        // A view the screen does not hold is looked up in the dialog it shows.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (v == null && id != 0 && d != null && d.isShowing()) v = d.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        return v;
    }

    /** Prints the screen's visible text and view ids and saves a PNG of it. */
    public void show(Activity a) {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + a.getClass().getName());
        StringBuilder out = new StringBuilder();
        dump(root, out, "");
        // The dialog the screen shows, as tap: finds its views.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) dump(d.getWindow().getDecorView(), out.append("-- dialog\n"), "  ");
        System.out.print(out);
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            try (FileOutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("-- saved " + f.getPath());
        } catch (Exception e) {
            System.out.println("-- no picture: " + e);
        }
    }

    private static void dump(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
            } catch (Exception ignored) {
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append(indent).append(id).append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) out.append(" \"").append(text).append('"');
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, indent + "  ");
        }
    }
}
