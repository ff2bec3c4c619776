package inc.trilokia.gfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The user's finger for the start command: finds a view by {@code ID}, {@code ID@N} (the N-th shown
 * view with that id) or {@code text:LABEL} (the shown view with that text, or its nearest clickable
 * parent) among what is on top (the app's overlay windows, then the top window of the screen) and
 * taps it as a finger does: only when it shows and is enabled, pressed while it clicks.
 */
final class Finger {
    private final StartDriver driver;

    Finger(StartDriver driver) {
        this.driver = driver;
    }

    /** Every window shown on the phone, oldest first. */
    static List<View> allWindows() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The activity's own window, then the windows it shows over it (dialogs, sheets, popups), bottom to top. */
    List<View> windows(Activity a) {
        List<View> out = new ArrayList<>();
        View decor = a.getWindow().getDecorView();
        out.add(decor);
        for (View w : allWindows()) {
            if (w != decor && w.isShown() && activityOf(w.getContext()) == a) out.add(w);
        }
        return out;
    }

    /** The app's overlay windows (drawn over other apps), bottom to top. */
    List<View> overlays() {
        List<View> out = new ArrayList<>();
        for (View w : allWindows()) {
            if (w.getLayoutParams() instanceof WindowManager.LayoutParams && w.isShown()
                    && ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.add(w);
            }
        }
        return out;
    }

    /** The window a tap or the back key reaches: the screen's topmost window. */
    View topWindow() {
        List<View> w = windows(driver.top());
        return w.get(w.size() - 1);
    }

    /** Where a finger can reach: the overlay windows (top first), then the screen's topmost window. */
    private List<View> reachable() {
        List<View> out = overlays();
        java.util.Collections.reverse(out);
        if (driver.outside == null && !driver.stack.isEmpty()) out.add(topWindow());
        return out;
    }

    /** Shown: itself and its parents visible, with a size, and not on a page beside the screen (as a pager holds them). */
    private static boolean shows(View v) {
        if (!v.isShown() || !v.isAttachedToWindow() || v.getWidth() == 0 || v.getHeight() == 0) return false;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        android.graphics.Rect window = Screens.place(v.getRootView());
        int x = window.left + at[0], width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        return x + v.getWidth() > 0 && x < width && window.bottom > 0
                && window.top < RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    /** Scrolls the nearest scrolling parent until the view is on the screen, as a finger would first. */
    private static void scrollTo(View v) {
        for (android.view.ViewParent p = v.getParent(); p instanceof ViewGroup; p = p.getParent()) {
            ViewGroup g = (ViewGroup) p;
            if (!g.canScrollVertically(1) && !g.canScrollVertically(-1)) continue;
            android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
            g.offsetDescendantRectToMyCoords(v, r);
            r.offset(0, -g.getScrollY());
            if (r.top < 0) g.scrollBy(0, r.top);
            else if (r.bottom > g.getHeight()) g.scrollBy(0, Math.min(r.top, r.bottom - g.getHeight()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return;
        }
    }

    private static boolean matches(View v, String target) {
        if (target.startsWith("text:")) {
            return v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(target.substring(5).trim());
        }
        return v.getId() != View.NO_ID && v.getId() == idOf(v.getContext(), target);
    }

    private static int idOf(Context c, String name) {
        // "android:button1" names a platform id, such as a dialog's positive button.
        return name.startsWith("android:") ? c.getResources().getIdentifier(name.substring(8), "id", "android")
                : c.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void collect(View v, String target, List<View> found, boolean shownOnly) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) return;
        if (matches(v, target)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), target, found, shownOnly);
        }
    }

    /** The view TARGET names on top of the screen; otherwise fails with why. */
    View find(String spec) {
        int at = 1;
        String target = spec;
        if (!spec.startsWith("text:") && spec.matches(".*@\\d+")) {
            at = Integer.parseInt(spec.substring(spec.lastIndexOf('@') + 1));
            target = spec.substring(0, spec.lastIndexOf('@'));
        }
        List<View> found = new ArrayList<>();
        for (View root : reachable()) collect(root, target, found, true);
        found.removeIf(v -> !shows(v));
        if (found.size() >= at) return found.get(at - 1);
        throw new IllegalArgumentException(spec + ": " + why(target, found.size()));
    }

    /** Why no such view can be tapped: not there, hidden, without size, or under another window. */
    private String why(String target, int shown) {
        if (shown > 0) return "only " + shown + " shown";
        List<View> all = new ArrayList<>();
        if (!driver.stack.isEmpty()) for (View w : windows(driver.top())) collect(w, target, all, false);
        for (View w : overlays()) collect(w, target, all, false);
        if (all.isEmpty()) {
            return driver.outside != null ? "the app is not on the screen" : "no such view on " + driver.top().getClass().getSimpleName();
        }
        View v = all.get(0);
        if (driver.outside != null) return "the app is not on the screen";
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return "not shown (" + Screens.name(p) + " is " + (p.getVisibility() == View.GONE ? "gone" : "invisible") + ")";
            }
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) return "not shown (no size)";
        StringBuilder over = new StringBuilder();
        Screens.dump(topWindow(), over, "");
        return "covered by a dialog: " + over.toString().replaceAll("\\s+", " ").trim();
    }

    /** A touch goes to the view, or to the nearest parent that takes it (a list takes it for its rows). */
    void tap(String spec, boolean longTap) {
        View v = find(spec);
        while (!(longTap ? v.isLongClickable() : v.isClickable()) && !(v.getParent() instanceof AdapterView)) {
            if (!(v.getParent() instanceof View)) throw new IllegalArgumentException(spec + ": nothing there takes a " + (longTap ? "long tap" : "tap"));
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView && !longTap && !v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            return;
        }
        scrollTo(v);
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) throw new IllegalArgumentException(spec + ": off the screen");
        if (!v.isEnabled()) throw new IllegalArgumentException(spec + ": disabled");
        v.setPressed(true);
        if (longTap) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        v.setPressed(false);
    }

    /** A finger on the screen at x,y (pixels): the topmost window there takes the touch (none: the app under it), as on a phone. */
    void touch(String at) {
        String[] xy = at.split("x");
        int x = Integer.parseInt(xy[0]), y = Integer.parseInt(xy[1]);
        View target = null;
        for (View w : reachable()) {
            if (Screens.place(w).contains(x, y)) {
                target = w;
                break;
            }
        }
        long down = android.os.SystemClock.uptimeMillis();
        // Windows that watch for touches outside them hear of it.
        for (View w : overlays()) {
            if (w != target && (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                android.view.MotionEvent outside = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
                w.dispatchTouchEvent(outside);
                outside.recycle();
            }
        }
        if (target == null) return;
        android.graphics.Rect r = Screens.place(target);
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x - r.left, y - r.top, 0);
        target.dispatchTouchEvent(e);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        e.setAction(android.view.MotionEvent.ACTION_UP);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Chooses LABEL in the popup menu shown. */
    void menu(String label) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup == null || !shadowOf(popup).isShowing()) throw new IllegalStateException("no popup menu is shown");
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isVisible() && item.getTitle().toString().equalsIgnoreCase(label)) {
                if (!item.isEnabled()) throw new IllegalArgumentException(label + ": disabled");
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new IllegalArgumentException("no item " + label + " in the popup menu");
    }
}
