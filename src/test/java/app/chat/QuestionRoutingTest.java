package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import advisor.FieldDescriptor;
import advisor.Group;
import advisor.SnapshotLog;

import inc.trilokia.gfxtool.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Phone;

/** Which rule answers a question: the first branch that matches wins. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRoutingTest {
    @Rule
    public final Phone phone = new Phone();

    AssistantFragment sheet;

    @org.junit.Before
    @org.junit.After
    public void newProcess() {
        // The answers open the app's database and tweak engine; a new process has neither.
        inc.trilokia.cyvolio.core.db.CoreDatabase.instance = null;
        app.tweak.TweakEngine.INSTANCE = null;
    }

    @Test
    public void questionsReachTheirRules() throws Exception {
        synchronized (SnapshotLog.INSTANCE) {
            SnapshotLog.INSTANCE.entries.clear();
        }
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        sheet = new AssistantFragment();
        sheet.show(activity.getSupportFragmentManager(), "bot");
        Phone.await(() -> sheet.getView() != null && !sheet.isBusy);

        assertEquals("[INFO help, INFO help_scan, INFO help_topics, INFO help_fps, INFO help_fix, INFO help_free,"
                + " INFO help_games, INFO help_install, INFO help_open, INFO help_revert, INFO help_sensei,"
                + " INFO help_clear]", ask("  What can   you do ").toString());
        // A question about heat reaches the heat rule before the general "why" of performance.
        assertEquals("heat", ask("why is it hot").get(0).name);
        // "ram" as a question is a topic; "clear" alone clears the chat.
        assertTrue(ask("how much ram is free?").get(0).name.startsWith("ram"));
        assertEquals("[INFO install]", ask("install crosshair").toString());
        assertEquals(R.string.bot_install_do, last().get(0).index);
        assertEquals("[INFO unknown]", ask("sing me a song").toString());
        // The answer's line carries its values: the stand-in phone's panel runs at 60 Hz.
        assertEquals("[INFO fps_panel]", ask("stuck at 60 fps").toString());
        android.view.ViewGroup rows = sheet.chatPanel.container;
        String shown = ((android.widget.TextView) rows.getChildAt(rows.getChildCount() - 1)
                .findViewById(R.id.message_text)).getText().toString();
        assertTrue(shown, shown.contains(" 60"));
        sheet.sendQuestion("clear");
        Phone.await(() -> !sheet.isBusy);
        assertTrue(SnapshotLog.INSTANCE.entries.isEmpty());
        assertEquals(0, sheet.chatPanel.container.getChildCount());
    }

    List<FieldDescriptor> ask(String question) throws Exception {
        sheet.sendQuestion(question);
        Phone.await(() -> !sheet.isBusy);
        return last();
    }

    static List<FieldDescriptor> last() {
        List<?> entries = SnapshotLog.INSTANCE.entries;
        return new ArrayList<>(((Group) entries.get(entries.size() - 1)).items);
    }
}
