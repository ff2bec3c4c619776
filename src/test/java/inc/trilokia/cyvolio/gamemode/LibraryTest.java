package inc.trilokia.cyvolio.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.cyvolio.settings.PanelPrefs;
import app.support2.AppEntry;

import gamemode.ui.GameSearchSheet;
import gamemode.ui.PackageKey;
import gamemode.ui.ProgressPopup;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;
import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.activity.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Library tab: a game added through the search sheet is listed and launched from its row, and removed once uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    static final String GAME = "com.standin.arena";

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private final StartDriver driver = new StartDriver() {
        @Override
        public void show(Activity a) {
        }
    };

    /** A launchable game that does not declare the game category, so the library's scan leaves it out. */
    static void installGame(Application app) {
        inc.trilokia.gfxtool.Device.installApp(app, GAME, "Standin Arena", ApplicationInfo.CATEGORY_UNDEFINED);
    }

    /** Idles the main thread until the condition holds; the library reads and writes on its workers. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    LibraryFragment library() {
        Fragment host = ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (LibraryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aGameAddedThroughTheSearchSheetIsListedLaunchedAndRemoved() throws Exception {
        driver.launch();
        while (!(driver.top() instanceof MainActivity)) {
            driver.step(driver.top() instanceof TrialWelcomeActivity ? "tap:v2131363058" : "tap:onboarding_next");
        }
        driver.step("tap:v2131363086"); // back on the main screen, what's new: OK
        Application app = RuntimeEnvironment.getApplication();
        installGame(app);
        driver.step("tap:presetFragment");
        LibraryFragment library = library();
        until(() -> new PanelPrefs(app).prefs.getBoolean("library_scanned", false));
        assertTrue(library.libraryItems.isEmpty());

        // The search sheet lists the launchable apps; a tap on the game adds it to the library.
        driver.step("tap:v2131361890");
        GameSearchSheet sheet = (GameSearchSheet) library.getChildFragmentManager().findFragmentByTag("add_game");
        until(() -> sheet.adapter.getItemCount() > 0);
        List<PackageKey> offered = ((AsyncListDiffer) sheet.adapter.data).getCurrentList();
        int at = -1;
        for (int i = 0; i < offered.size(); i++) if (offered.get(i).name.equals(GAME)) at = i;
        row(sheet.getView().findViewById(2131361893), at).performClick();
        until(() -> library.adapter.items.size() == 1);
        assertEquals("Standin Arena", ((AppEntry) library.adapter.items.get(0)).label);

        // The row's button starts the game's session, behind the disclosure; the launch popup counts
        // the game's tweaks (the default's background kill) on its worker.
        new PanelPrefs(app).prefs.edit().putBoolean("disclosure_accepted", true).commit();
        driver.step("tap:btn_remove");
        ProgressPopup popup = ProgressPopup.current;
        until(() -> GAME.equals(GameSessionService.sessionPackage));
        until(() -> GameSessionTest.text(popup.root).contains(app.getString(R.string.popup_tweaks)));
        until(() -> app.getString(2132018034).contentEquals(popup.statusText.getText())); // the game is launched
        driver.step("sleep:500"); // and in front
        driver.step("front:" + app.getPackageName()); // the app's icon brings the app back
        if (popup.dialog.isShowing()) driver.step("back"); // the launch progress, until it hides itself

        // Uninstalled, the game shows greyed; its row offers to remove it from the library.
        shadowOf(app.getPackageManager()).deletePackage(GAME);
        driver.step("tap:sarFragment");
        driver.step("tap:presetFragment");
        LibraryFragment back = library();
        until(() -> back.libraryFavoriteIds.contains(GAME) && back.adapter.items.size() == 1);
        row(back.getView().findViewById(2131362247), 0).performClick();
        driver.step("tap:android:button1");
        until(() -> back.adapter.items.isEmpty());
        assertTrue(CoreDatabase.getInstance(app).processDao().getAll().isEmpty());
    }

    static AppEntry game(String packageName, long lastPlayed) {
        AppEntry entry = new AppEntry();
        entry.packageName = packageName;
        entry.label = packageName;
        entry.lastPlayed = lastPlayed;
        return entry;
    }

    static List<String> listed(LibraryFragment library) {
        StringBuilder names = new StringBuilder();
        for (Object entry : library.adapter.items) names.append(((AppEntry) entry).packageName);
        return Arrays.asList(names.toString().split(""));
    }

    @Test
    public void theFirstPlayedInstalledGameIsTheHeroAndTheChipsFilterPlayedNeverPlayedAndNew() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LibraryFragment library = new LibraryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        // a never played and new, b played but uninstalled, c and d played.
        library.libraryItems = Arrays.asList(game("a", 0), game("b", 100), game("c", 200), game("d", 300));
        library.libraryFavoriteIds = Collections.singleton("b");
        library.libraryRecentIds = Collections.singleton("a");
        library.refreshList();
        assertEquals("c", ((android.widget.TextView) library.libraryDetailCard.findViewById(2131362033)).getText().toString());
        assertEquals(Arrays.asList("a", "b", "d"), listed(library));

        com.google.android.material.chip.ChipGroup chips = library.getView().findViewById(2131362404);
        String[] shown = {"cd", "a", "a"};
        for (int chip = 1; chip <= 3; chip++) {
            ((com.google.android.material.chip.Chip) chips.getChildAt(chip)).setChecked(true);
            assertEquals(View.GONE, library.libraryDetailCard.getVisibility());
            assertEquals(Arrays.asList(shown[chip - 1].split("")), listed(library));
        }
    }
}
