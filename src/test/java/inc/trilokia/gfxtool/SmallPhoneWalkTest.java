package inc.trilokia.gfxtool;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: onboarding, the trial's welcome,
 * the main screen's tabs and the settings. On each screen every control and text the app shows has a
 * size and lies on the screen, or in a list or page that scrolls it there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallPhoneWalkTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private final List<String> faults = new ArrayList<>();

    private final StartDriver driver = new StartDriver() {
        @Override
        public void show(Activity a) {
            for (View window : finger.windows(a)) check(a.getClass().getSimpleName(), window);
        }
    };

    @Test
    public void everyControlOnTheWayInHasASizeAndLiesOnTheScreen() throws Exception {
        driver.launch();
        String[] steps = {
            "tap:onboarding_next", "tap:onboarding_next", "tap:onboarding_next", "tap:high", "tap:onboarding_next",
            "tap:onboarding_next", "tap:onboarding_next", "tap:onboarding_next", "tap:onboarding_next",
            "tap:onboarding_next", "tap:onboarding_next", "tap:v2131363058", "tap:v2131363086",
            "tap:sarFragment", "tap:presetFragment", "tap:extensionsFragment", "tap:buildFragment",
            // wireless ADB paired in backend setup: Home's backend row then names it at length
            "tap:v2131362835", "adbd:482913", "tap:statusWirelessAdb", "tap:primaryActionButton", "tap:android:button1",
            "grant:android.permission.POST_NOTIFICATIONS", "reply:482913", "back", "back",
            "tap:inputFragment", "tap:card_backend", "back", "tap:settingsButton",
        };
        for (String step : steps) driver.step(step);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private void check(String screen, View v) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0) return;
        String name = Screens.name(v);
        boolean shows = v instanceof TextView && ((TextView) v).getText().length() > 0 || v.isClickable() && v.isEnabled();
        if (shows && v.getId() != View.NO_ID && !name.equals(v.getClass().getSimpleName()) && !name.startsWith("android:")
                && !name.matches("(navigation_bar|mtrl|design|snackbar|m3|material|textinput|action_bar|search_).*")) {
            String fault = null;
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            DisplayMetrics dm = v.getResources().getDisplayMetrics();
            Rect place = Screens.place(v.getRootView());
            Rect r = new Rect(place.left + at[0], place.top + at[1], place.left + at[0] + v.getWidth(), place.top + at[1] + v.getHeight());
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                fault = "0 px";
            } else if (!Rect.intersects(r, new Rect(0, 0, dm.widthPixels, dm.heightPixels)) && !scrolls(v)) {
                fault = "off the screen at " + r.toShortString();
            }
            if (fault != null) faults.add(screen + ": " + name + " " + fault);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(screen, ((ViewGroup) v).getChildAt(i));
        }
    }

    /** In a list, a page or a scrolling view, which can bring it onto the screen. */
    private static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View g = (View) p;
            if (g.canScrollVertically(1) || g.canScrollVertically(-1) || g.canScrollHorizontally(1) || g.canScrollHorizontally(-1)) return true;
        }
        return false;
    }
}
