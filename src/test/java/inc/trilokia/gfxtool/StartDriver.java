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
 * {@code tap:ID}, {@code type:ID=TEXT}, {@code back}, {@code wait:MS}, {@code restart}.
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
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(kv[0])).setText(kv[1]);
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
            if (!stack.isEmpty()) stack.peek().pause();
            opened.add(cls.getName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            show(stack.peek().get());
            return true;
        } catch (ClassNotFoundException | ClassCastException e) {
            System.out.println("-- not an activity of this app: " + intent);
            return false;
        }
    }

    public Activity top() {
        return stack.peek().get();
    }

    public View find(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        // A dialog or bottom sheet shown over the activity has its own window.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (v == null && id != 0 && d.isShowing()) v = d.findViewById(id);
        }
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        return v;
    }

    /** Prints the screen's visible text and view ids and saves a PNG of it. */
    public void show(Activity a) {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + a.getClass().getName());
        StringBuilder out = new StringBuilder();
        dump(root, out, "");
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) dump(d.getWindow().getDecorView(), out.append("-- dialog\n"), "  ");
        }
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
