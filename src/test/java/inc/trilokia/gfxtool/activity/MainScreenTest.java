package inc.trilokia.gfxtool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import inc.trilokia.cyvolio.gamemode.GameModeFragment;
import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first run walks through onboarding into the main screen, whose bottom bar opens each tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private final StartDriver driver = new StartDriver() {
        @Override
        public void show(android.app.Activity a) {
        }
    };

    private Fragment shownTab() {
        Fragment host = ((FragmentActivity) driver.top()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void onboardingEndsInMainWhoseTabsOpenTheirScreens() throws Exception {
        driver.launch();
        while (!(driver.top() instanceof MainActivity)) {
            // The trial's welcome shows over the main screen until the trial starts.
            driver.step(driver.top() instanceof TrialWelcomeActivity ? "tap:v2131363058" : "tap:onboarding_next");
        }
        driver.step("tap:v2131363086"); // back on the main screen, what's new: OK
        assertEquals(HomeFragment.class, shownTab().getClass());
        // The hero's texts take the colour for text on the accent that fills the card, and read on it.
        android.view.View home = shownTab().getView();
        int fill = ((app.badge.BadgeDrawable) home.findViewById(R.id.hero_toolbar).getBackground()).color;
        int ink = ((android.widget.TextView) home.findViewById(R.id.greeting)).getCurrentTextColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(ink, fill) >= 7);

        Object[][] tabs = {
            {"sarFragment", GameModeFragment.class},
            {"presetFragment", LibraryFragment.class},
            {"extensionsFragment", ExtensionsFragment.class},
            {"buildFragment", SettingsFragment.class},
            {"inputFragment", HomeFragment.class},
        };
        for (Object[] tab : tabs) {
            driver.step("tap:" + tab[0]);
            assertEquals(tab[1], shownTab().getClass());
        }
        // The dashboard's cards lead to the tabs they name.
        driver.step("tap:card_faq");
        assertEquals(GameModeFragment.class, shownTab().getClass());
    }
}
