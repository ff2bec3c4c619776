/*
 * Builds the game-mode tab entirely in code inside a scroll view, with buttons that pass numbered
 * actions to GameModeClickListener. Each resume reloads data through a single worker thread and
 * restarts the elapsed-time ticker; pausing stops the ticker. Picking a quick-launch entry starts
 * a game session, and toggling it opens the game's profile.
 */
package inc.trilokia.cyvolio.gamemode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.paint.TaskRunner;
import app.shell.DispatchRunnable;
import app.support2.AppEntry;
import gamemode.ui.TweakViews;
import gamemode.ui.GameListAdapter;
import gamemode.ui.GameModeClickListener;
import gamemode.ui.PackageAdapter;
import gamemode.ui.PackageSelectionListener;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The game-mode tab: running session, tweak and session counts, managed games, quick launch and recent sessions. */
public class GameModeFragment extends Fragment implements PackageSelectionListener {
    /**
     * One thread runs the reload jobs one at a time in submit order; it is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Unlike handler, this handler's pending work is not cleared on pause.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Runs the one-second elapsed-time ticker; cleared when the tab pauses. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * setStatValue finds the stat views through rootView; it is null after onDestroyView.
     */
    public View rootView;
    public LinearLayout contentView;
    public View sessionView;
    public TextView elapsedText;
    public LinearLayout gamesContainer;
    public TextView reportsHeader;
    public RecyclerView reportsList;
    public PackageAdapter reportsAdapter;
    public RecyclerView sessionsList;
    public GameListAdapter sessionsAdapter;
    public TextView sessionsEmptyView;
    /** Package the sessions are narrowed to; null shows every game. */
    public String activeFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NestedScrollView scroll = new NestedScrollView(requireContext());
        contentView = new LinearLayout(requireContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.75 this gives 44.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        contentView.setPadding(pad, pad, pad, pad);
        scroll.addView(contentView);

        // Running session: elapsed time and a stop button.
        LinearLayout session = new LinearLayout(requireContext());
        session.setOrientation(LinearLayout.VERTICAL);
        elapsedText = new TextView(requireContext());
        session.addView(elapsedText);
        // Each button pairs its text with an action number that GameModeClickListener interprets.
        session.addView(button(R.string.gm_stop_session, 2));
        sessionView = session;
        contentView.addView(session);

        LinearLayout stats = new LinearLayout(requireContext());
        // Two stat squares with equal weight, each half the row; setStatValue finds them by these
        // ids.
        stats.addView(statView(2131362858), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        stats.addView(statView(2131362859), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(stats);

        gamesContainer = new LinearLayout(requireContext());
        gamesContainer.setOrientation(LinearLayout.VERTICAL);
        gamesContainer.setId(2131362808);
        contentView.addView(gamesContainer);

        reportsHeader = new TextView(requireContext());
        reportsHeader.setText(R.string.gm_quick_launch);
        contentView.addView(reportsHeader);
        reportsAdapter = new PackageAdapter(this);
        reportsList = new RecyclerView(requireContext());
        // The quick-launch games scroll sideways in a single row.
        reportsList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        reportsList.setAdapter(reportsAdapter);
        contentView.addView(reportsList);

        sessionsAdapter = new GameListAdapter(this);
        sessionsList = new RecyclerView(requireContext());
        sessionsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With nested scrolling off, the session list moves with the outer scroll view instead of
        // scrolling on its own.
        sessionsList.setNestedScrollingEnabled(false);
        sessionsList.setAdapter(sessionsAdapter);
        sessionsList.setId(2131362679);
        contentView.addView(sessionsList);
        sessionsEmptyView = new TextView(requireContext());
        sessionsEmptyView.setText(R.string.gm_no_sessions);
        sessionsEmptyView.setId(2131362678);
        contentView.addView(sessionsEmptyView);

        contentView.addView(button(R.string.gm_all_reports, 0));
        View reportCards = button(R.string.gm_report_cards, 3);
        reportCards.setId(2131361902);
        contentView.addView(reportCards);
        contentView.addView(button(R.string.gm_optimizer, 1));
        contentView.addView(button(R.string.gm_settings, 4));
        rootView = scroll;
        return scroll;
    }

    public final MaterialButton button(int textRes, int action) {
        MaterialButton b = new MaterialButton(requireContext());
        b.setText(textRes);
        b.setOnClickListener(new GameModeClickListener(this, action));
        return b;
    }

    public final View statView(int id) {
        TextView v = new TextView(requireContext());
        v.setId(id);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // The stop card is visible only while GameSessionService has a session package.
        sessionView.setVisibility(GameSessionService.sessionPackage != null ? View.VISIBLE : View.GONE);
        // Starts the ticker again; onPause removes it.
        handler.post(new TaskRunner(18, this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every callback and message stops the ticker while the tab is hidden.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped so the fragment does not keep them once its view is gone.
        rootView = null;
        contentView = null;
        sessionView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown the executor rejects new jobs, so refresh must not run past this point.
        executor.shutdown();
    }

    /** Reloads counts, games and sessions on the worker; GameModeRefreshTask applies them. */
    public final void refresh() {
        // The application context is passed, so the worker holds no reference to the activity.
        executor.execute(new DispatchRunnable(16, this, requireContext().getApplicationContext()));
    }

    public final void refreshAfterSettings() {
        // Checks isAdded first, because refresh calls requireContext, which throws when the
        // fragment is not attached.
        if (isAdded()) refresh();
    }

    /** Shows one count with its label in the stat square of the given id. */
    public final void setStatValue(int id, int value, String label) {
        ((TextView) rootView.findViewById(id)).setText(value + "\n" + label);
    }

    public final void openProfile(String packageName) {
        startActivity(new Intent(requireContext(), GameProfileActivity.class).putExtra("package", packageName));
    }

    /** Narrows the tab to one game's sessions; "*" shows every game again. */
    public final void openReports(String packageName) {
        // "*" clears the filter; any other value narrows the sessions to that package.
        activeFilter = "*".equals(packageName) ? null : packageName;
        refresh();
    }

    @Override
    public void onPackageSelected(AppEntry appEntry) {
        TweakViews.startGameSession(requireActivity(), appEntry.packageName);
    }

    @Override
    public void onPackageToggled(AppEntry appEntry) {
        openProfile(appEntry.packageName);
    }
}
