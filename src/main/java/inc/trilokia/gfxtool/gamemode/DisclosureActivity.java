/*
 * Shows every registered tweak as an expandable row with its title, an optional summary badge, a
 * rank badge and a description, followed by a text summary of the tweak records the engine has
 * stored. onCreate builds the rows once and wires the toolbar, the accept button and the play
 * button. onResume rebuilds only the summary, so records stored while the screen was hidden appear
 * when the user returns. The play footer stays visible until the "disclosure_accepted" preference
 * is true. The single-thread executor is shut down in onDestroy.
 */
package inc.trilokia.gfxtool.gamemode;

import app.tweak.TweakRecord;
import app.tweak.TweakRegistry;
import app.tweak.TweakEngine;

import app.badge.ToggleClickListener;
import app.badge.UiStyles;
import app.badge.BaseActivity;

import com.google.android.material.color.MaterialColors;

import actions.ActionClickListener;

import app.support2.ProfileLink;

import app.cyvolio.settings.PanelPrefs;

import gamemode.ui.DisclosureClickListener;


import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisclosureActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;
    /**
     * Owned by this activity and shut down in onDestroy; after that, further execute calls are
     * rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextView summaryView;
    public Button acceptButton;
    public View contentRoot;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclosure);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The integer given to DisclosureClickListener selects its action: 0 here for toolbar
        // navigation, 1 below for the accept button.
        toolbar.setNavigationOnClickListener(new DisclosureClickListener(this, 0));
        contentRoot = findViewById(android.R.id.content);
        summaryView = findViewById(R.id.summary);
        acceptButton = findViewById(R.id.accept);
        acceptButton.setOnClickListener(new DisclosureClickListener(this, 1));
        LinearLayout container = findViewById(R.id.list);
        ArrayList<BaseTweak> all = TweakRegistry.getAll();
        for (int i = 0; i < all.size(); i++) {
            BaseTweak tweak = all.get(i);
            // Inflated with attachToRoot false, so the row receives the container's layout params
            // but is added only after it is fully set up, at the end of the loop.
            View row = LayoutInflater.from(this).inflate(R.layout.recycler_view_item_app, container, false);
            ((TextView) row.findViewById(R.id.appName)).setText(tweak.getTitleRes());
            TextView desc = row.findViewById(R.id.description);
            // A summary resource of 0 means the tweak has none, so the description view is hidden
            // rather than left empty.
            if (tweak.getSummaryRes() != 0) {
                CharSequence text = getText(tweak.getSummaryRes());
                // MaterialColors returns the given ARGB fallback when the theme does not resolve
                // colorOnSurfaceVariant.
                UiStyles.styleBadge(desc, MaterialColors.getColor(desc.getContext(), R.attr.colorOnSurfaceVariant, 0xFFE53935), text);
            } else {
                desc.setVisibility(View.GONE);
            }
            TextView status = row.findViewById(R.id.privilege);
            int rank = tweak.getRank();
            // Rank 1 shows "safe", 2 shows "tune" and 3 shows "root". Any other rank, including 4
            // or 0, shows the super-user label.
            UiStyles.styleStatusBadge(status, 1, getText(rank == 1 ? R.string.game_tweak_status_safe : rank == 2 ? R.string.game_tweak_status_tune : rank == 3 ? R.string.game_tweak_status_root : R.string.game_tweak_status_super_user));
            ((TextView) row.findViewById(R.id.shortDescription)).setText(tweak.getDescriptionRes());
            // Only the last row hides its divider; with three tweaks, only i == 2 gets GONE.
            row.findViewById(R.id.divider).setVisibility(i == all.size() - 1 ? View.GONE : View.VISIBLE);
            // Every row starts collapsed, and a tap on its inner row view toggles the expanded
            // state.
            UiStyles.updateExpandState(row, false);
            row.findViewById(R.id.row).setOnClickListener(new ToggleClickListener(row, 1));
            container.addView(row);
        }
        PanelPrefs prefs = new PanelPrefs(this);
        // May be null when the caller sets no "play_after" extra; it is passed unchanged to the
        // play listener.
        String target = getIntent().getStringExtra("play_after");
        Button play = findViewById(R.id.play);
        // Hide the footer once the disclosure was accepted.
        findViewById(R.id.footer).setVisibility(prefs.prefs.getBoolean("disclosure_accepted", false) ? View.GONE : View.VISIBLE);
        play.setOnClickListener(new ActionClickListener(1, this, prefs, target));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first, so the summary tracks records that changed
        // elsewhere.
        refreshSummary();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    // Lists the stored tweaks with the app each one targets.
    public final void refreshSummary() {
        ArrayList<TweakRecord> records = ((ProfileLink) TweakEngine.getInstance(this).secondary).getRecords();
        // Accepting is possible only when at least one record exists, and the empty case returns
        // early with its own text.
        acceptButton.setEnabled(!records.isEmpty());
        if (records.isEmpty()) {
            summaryView.setText(R.string.disclosure_summary_empty);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (TweakRecord record : records) {
            String tweakName = record.tweakName;
            String gamePkg = record.packageName;
            BaseTweak tweak = TweakRegistry.findTweak(tweakName);
            // A record whose tweak name is no longer registered still shows, under its raw stored
            // name.
            String name = tweak == null ? record.tweakName : getString(tweak.getTitleRes());
            // The package "*" marks a record that applies to all apps and is shown with the "all
            // apps" label.
            String target = "*".equals(gamePkg) ? getString(R.string.game_panel_all_apps) : gamePkg;
            // A newline is placed before every row except the first, so two records give "A\nB"
            // with no trailing newline.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(getString(R.string.disclosure_summary_row, name, target));
        }
        summaryView.setText(builder);
    }
}
