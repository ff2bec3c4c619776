/*
 * Prints and draws what the start command shows of a screen; all methods are static and keep no
 * state. dump walks a view tree and writes one line per visible view that has text, or a resource
 * id and takes input, with ids rendered by name. popup and describe add a menu's items and an
 * intent as text. place works out where a window sits on the display from its layout params, and
 * png draws the windows at those places into a file.
 */
package inc.trilokia.gfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** How the start command prints a screen: its visible text and view ids, and a PNG of its windows. */
final class Screens {
    private Screens() {
    }

    /**
     * Resource ids carry their package in the top byte (0x7f0a0001 >>> 24 is 0x7f), while run-time
     * ids are small numbers, so a top byte of 0 means no resource to look up.
     */
    static String name(View v) {
        // Ids made at run time (View.generateViewId) name no resource.
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return v.getClass().getSimpleName();
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            return (pkg.equals("android") ? "android:" : "") + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }

    static void dump(View v, StringBuilder out, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited
        // either.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view is listed with its text, or with its id where a finger can use it.
        boolean usable = v.isClickable() || v.isLongClickable() || v instanceof Checkable || v instanceof android.widget.EditText;
        String id = v.getId() != View.NO_ID && !name(v).equals(v.getClass().getSimpleName()) ? "#" + name(v) + " " : "";
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // && binds before ||, so a view is listed when it is usable and has a named id, or when it
        // has any text.
        if (usable && !id.isEmpty() || (text != null && text.length() > 0)) {
            out.append(indent).append(id).append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) out.append(" \"").append(text).append('"');
            if (v instanceof Checkable) out.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
            if (!v.isEnabled()) out.append(" (disabled)");
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Indent grows by two spaces per level even where the parent printed no line, so
            // nesting still shows.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, indent + "  ");
        }
    }

    /** The items of the popup menu shown, as menu: chooses them. */
    static void popup(StringBuilder out) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup == null || !shadowOf(popup).isShowing()) return;
        out.append("-- popup menu:");
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Hidden items are left out, matching the visible items Finger.menu can choose.
            if (popup.getMenu().getItem(i).isVisible()) out.append(" \"").append(popup.getMenu().getItem(i).getTitle()).append('"');
        }
        out.append('\n');
    }

    /** An intent as a line: what it asks, of whom, with its extras. */
    static String describe(Intent intent) {
        StringBuilder s = new StringBuilder();
        if (intent.getAction() != null) s.append(intent.getAction());
        if (intent.getData() != null) s.append(' ').append(intent.getData());
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        // A component outranks the package, which is printed only when no component is set.
        if (intent.getComponent() != null) s.append(' ').append(intent.getComponent().flattenToShortString());
        else if (intent.getPackage() != null) s.append(" package=").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                Object v = extras.get(k);
                String text = v instanceof Intent ? "(" + describe((Intent) v) + ")"
                        : v instanceof Object[] ? java.util.Arrays.toString((Object[]) v) : String.valueOf(v);
                // Keys keep only their last dotted part ("android.intent.extra.TEXT" prints as
                // TEXT), and values over 120 characters are cut and end in an ellipsis.
                s.append(' ').append(k.substring(k.lastIndexOf('.') + 1)).append('=')
                        .append(text.length() > 120 ? text.substring(0, 120) + "…" : text);
            }
        }
        return s.toString();
    }

    /** Where the window manager places a window on the screen (its gravity and offsets). */
    static Rect place(View window) {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // A window without window-manager params is placed with default params: gravity 0 and
        // offsets 0,0.
        WindowManager.LayoutParams lp = window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
        // Gravity 0 is read as top-left. Start and end resolve left-to-right, so a 200x100 window
        // at TOP|LEFT with x 10 and y 20 lands at (10,20)-(210,120).
        int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
        Rect at = new Rect();
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        Gravity.apply(gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, at);
        // Unless a window asks for no limits, it is kept on the screen.
        if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) Gravity.applyDisplay(gravity, screen, at);
        return at;
    }

    /** Draws the windows, bottom to top, where the window manager places them, as the user sees them. */
    static void png(List<View> windows, File f) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(24, 24, 24));
        for (View v : windows) {
            // Windows without a size are not laid out yet and are skipped.
            if (v.getWidth() == 0 || v.getHeight() == 0) continue;
            WindowManager.LayoutParams lp = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) v.getLayoutParams() : new WindowManager.LayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim covers everything drawn so far, before the dimming window is drawn. With
                // a dimAmount of 0.6 the alpha is 153.
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            Rect at = place(v);
            // Each window is translated to its placed corner; save and restore keep that offset
            // from reaching the next window.
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
