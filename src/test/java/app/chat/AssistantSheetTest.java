package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import advisor.FieldDescriptor;
import advisor.Group;
import advisor.SnapshotLog;

import app.tweak.TweakEngine;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplayManager;

import standin.Phone;

/** The assistant sheet, opened from Home, answers from the phone's readings and applies a suggestion. */
@RunWith(RobolectricTestRunner.class)
public class AssistantSheetTest {
    @Rule
    public final Phone phone = new Phone();

    StartDriver driver;

    @org.junit.Before
    @org.junit.After
    public void newProcess() {
        // The answers open the app's database and tweak engine; a new process has neither.
        inc.trilokia.cyvolio.core.db.CoreDatabase.instance = null;
        app.tweak.TweakEngine.INSTANCE = null;
        app.drarenor.SchedulerHolder.instance = null;
    }
    AssistantFragment sheet;

    @Test
    public void answersFromTheDeviceAndAppliesASuggestedSetting() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        inc.trilokia.gfxtool.Device.installApp(phone.app, "com.tencent.ig", "PUBG MOBILE", android.content.pm.ApplicationInfo.CATEGORY_GAME);
        // A 120 Hz panel running at 60 Hz; the battery at 42.5 C.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1080, 2400, 60f), new Display.Mode(1080, 2400, 120f));
        phone.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 425));
        phone.app.getSharedPreferences("glt_core", 0).edit().putBoolean("backend_step_done", true).commit();
        phone.app.getSharedPreferences("tier_trials", 0).edit().putLong("intro_start", System.currentTimeMillis()).commit();
        driver = new StartDriver();
        driver.launch();
        driver.step("tap:v2131363086"); // what's new: OK
        HomeFragment home = (HomeFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();

        driver.step("tap:card_serviceStatus");
        sheet = (AssistantFragment) home.getChildFragmentManager().findFragmentByTag("bot");
        Phone.await(() -> !sheet.isBusy);
        // Opened with no history, it asks for the phone's status: the scan's advices answer, the heat first.
        assertEquals("heat", last().get(0).name);

        // A known game: listed with the tags of its types (shooter, online, heavy, in-optimizer).
        FieldDescriptor game = find(ask("games"), "game_com.tencent.ig");
        assertEquals("PUBG MOBILE", game.args[0]);
        assertEquals(String.join(", ", sheet.getString(R.string.bot_game_tag_auto_only),
                sheet.getString(R.string.bot_game_tag_online), sheet.getString(R.string.bot_game_tag_heavy),
                sheet.getString(R.string.bot_game_tag_shell)), game.args[1]);
        // The thermal state: 42.5 C makes the phone warm, shown rounded.
        assertEquals(43, find(ask("is it hot?"), "heat").args[0]);

        // A blank question is not sent and stays in the field.
        int entries = SnapshotLog.INSTANCE.entries.size();
        driver.step("type:assistant_question=   ");
        driver.step("tap:assistant_send");
        assertEquals(entries, SnapshotLog.INSTANCE.entries.size());
        assertEquals("   ", sheet.inputField.getText().toString());

        // The display advice offers the 120 Hz the panel can do; accepting turns the tweak on.
        FieldDescriptor more = find(ask("display"), "display_more");
        assertEquals(java.util.Arrays.asList(60, 120), java.util.Arrays.asList(more.args));
        assertFalse(defaultProfileHas("refresh_rate"));
        View row = rowOf(more);
        row.findViewById(R.id.message_action).performClick();
        Phone.await(() -> !sheet.isBusy);
        assertTrue(defaultProfileHas("refresh_rate"));
        // After the rescan the advice only tells that the tweak is on.
        FieldDescriptor display = find(last(), "display");
        assertEquals(java.util.Arrays.asList(60, 120), java.util.Arrays.asList(display.args));

        // The stored tweak goes on when a session of the game starts: the phone's shell then holds 120 Hz.
        new app.cyvolio.settings.PanelPrefs(phone.app).prefs.edit().putBoolean("disclosure_accepted", true).commit();
        phone.app.getSharedPreferences("servers", 0).edit().putString("ping", "127.0.0.1").commit();
        GameSessionService.start(phone.app, "com.tencent.ig", true);
        List<Intent> started = shadowOf(phone.app).getAllStartedServices();
        Intent sent = started.get(started.size() - 1);
        ServiceController<GameSessionService> service = Robolectric.buildService(GameSessionService.class, sent).create();
        service.get().onStartCommand(sent, 0, 1);
        Phone.await(() -> "120.0".equals(phone.shell.run("settings get system peak_refresh_rate").output.trim()));
        Phone.await(() -> "com.tencent.ig".equals(GameSessionService.sessionPackage));
        service.destroy();
        Phone.await(() -> GameSessionService.sessionPackage == null);
    }

    @Test
    public void pausedWhileAnAnswerTypesStillEndsTheAnswer() {
        // The sheet pauses (onPause flushes) while the answer's last line is still typing: the
        // answer's end runs, so the sheet takes the next question.
        AssistantFragment host = new AssistantFragment();
        host.isBusy = true;
        ChatPanel panel = new ChatPanel(new android.widget.LinearLayout(
                new android.view.ContextThemeWrapper(phone.app, R.style.AppTheme)), null, host);
        panel.showMessages(java.util.Collections.singletonList(
                FieldDescriptor.createBasic("heat", R.string.think_before_move)), true, new ResponseRunnable(host, null, 1));
        assertTrue(panel.typingView != null);
        panel.flushTyping();
        assertFalse(host.isBusy);
    }

    /** Whether the default profile stored by the tweak engine has the tweak on (read off the main thread, as Room asks). */
    boolean defaultProfileHas(String key) throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> new TweakEngine(phone.app, 27).loadDefaultProfile().isEnabled(key)).get();
    }

    /** Types the question, taps send and returns the answer's lines once it is shown. */
    List<FieldDescriptor> ask(String question) throws Exception {
        driver.step("type:assistant_question=" + question);
        driver.step("tap:assistant_send");
        Phone.await(() -> !sheet.isBusy);
        return last();
    }

    static List<FieldDescriptor> last() {
        List<?> entries = SnapshotLog.INSTANCE.entries;
        return ((Group) entries.get(entries.size() - 1)).items;
    }

    static FieldDescriptor find(List<FieldDescriptor> lines, String name) {
        for (FieldDescriptor d : lines) if (d.name.equals(name)) return d;
        throw new AssertionError(name + " not in " + lines);
    }

    /** The chat row that shows the line, found by its text. */
    View rowOf(FieldDescriptor d) {
        String text = sheet.chatPanel.formatMessage(d);
        for (int i = sheet.chatPanel.container.getChildCount() - 1; i >= 0; i--) {
            View row = sheet.chatPanel.container.getChildAt(i);
            if (((TextView) row.findViewById(R.id.message_text)).getText().toString().endsWith(text)) return row;
        }
        throw new AssertionError("no row for " + d);
    }
}
