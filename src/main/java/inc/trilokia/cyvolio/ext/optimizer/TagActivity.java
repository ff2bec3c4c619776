/*
 * Lets the user review one recorded game session and enter values for the tweak entries of its
 * game definition. onCreate wires the toolbar and buttons to TagClickListener with codes 0, 1 and
 * 2, then starts a BackgroundTask on a single-thread executor with the session id taken from the
 * intent's "id" extra. refreshViews renders selectedTag, tweakInfo and the labels map into views,
 * so those fields must be filled before it runs. The save button is enabled only when tweakInfo
 * can resolve the entered labels.
 */
package inc.trilokia.cyvolio.ext.optimizer;

import app.badge.BaseActivity;

import app.drarenor.SessionRecord;

import app.optimizer.BackgroundTask;
import app.optimizer.ItemClickListener;
import app.optimizer.TagClickListener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.games.GameSetting;
import app.games.GameDefinition;

import com.google.android.play.core.splitcompat.SplitCompat;

public class TagActivity extends BaseActivity {

    public final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int DEFAULT_FLAG = 0;

    /** Values entered for the tweak entries, keyed by the entry's name. */
    public final LinkedHashMap<String, String> labels = new LinkedHashMap<>();
    /**
     * Both this field and tweakInfo must be non-null before refreshViews, which dereferences them
     * without checks.
     */
    public SessionRecord selectedTag;
    public GameDefinition tweakInfo;
    public LinearLayout tagList;
    public Button saveButton;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.optimizer_tag_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new TagClickListener(this, 0));

        tagList = findViewById(R.id.tag_list);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new TagClickListener(this, 1));
        findViewById(R.id.add_into_booker).setOnClickListener(new TagClickListener(this, 2));

        String sessionId = getIntent().getStringExtra("id");
        // A missing "id" extra passes null through to the task.
        EXECUTOR.execute(new BackgroundTask(this, sessionId, 1));
    }

    /**
     * Fills the header, one row per tweak entry and the save button's enabled state.
     */
    public final void refreshViews() {
        ((TextView) findViewById(R.id.title)).setText(selectedTag.label);
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 59.96
        // always formats as "60.0".
        String lows = String.format(Locale.US, "%.1f", selectedTag.frameStats.low1Fps);
        String avgs = String.format(Locale.US, "%.1f", selectedTag.frameStats.avgFps);
        String summary = getString(R.string.tag_frames_time_percent,
                DateUtils.formatDateTime(this, selectedTag.startedAt,
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_MONTH),
                lows,
                avgs);
        ((TextView) findViewById(R.id.info)).setText(summary);
        ((TextView) findViewById(R.id.profile_source)).setText(tweakInfo.isGeneral()
                ? getString(R.string.tweaks_name)
                : getString(R.string.tweak_name_empty, tweakInfo.name));

        // Clearing the list first lets refreshViews be called again after an edit without
        // duplicating rows.
        tagList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        // Rows follow the order of tweakInfo.settings, and each row looks up its value by the
        // entry's key, so entries with the same key share one value.
        for (Object entry : tweakInfo.settings) {
            GameSetting step = (GameSetting) entry;
            View row = inflater.inflate(R.layout.optimizer_tag_value_row, tagList, false);
            ((TextView) row.findViewById(R.id.label)).setText(step.key);
            TextView value = row.findViewById(R.id.value);
            String stored = labels.get(step.key);
            value.setText(stored != null ? stored : getString(R.string.tag_missing));
            // An entry with no entered value shows the placeholder text dimmed to 60% opacity.
            value.setAlpha(stored != null ? 1f : 0.6f);

            // The listener is given this entry, so a tap edits the value for that entry's key.
            row.setOnClickListener(new ItemClickListener(this, step, 0));

            tagList.addView(row);
        }

        // Re-evaluated on every refresh, so the button switches on as soon as the entered values
        // resolve to a non-null result.
        saveButton.setEnabled(tweakInfo.resolve(labels) != null);
    }

    @Override
    public final void onDestroy() {
        // This stops new work from being queued; a load that is already running is not
        // interrupted.
        EXECUTOR.shutdown();
        super.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context b) {
        super.attachBaseContext(b);
        SplitCompat.installActivity(this);
    }
}
