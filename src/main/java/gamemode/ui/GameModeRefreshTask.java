/*
 * Applies a precomputed snapshot to a GameModeFragment's views: two stat values, the rows in the
 * games container, the reports list and the sessions list. All the data arrives through the
 * constructor, so run only updates views. Android views must be updated on the thread that created
 * them, so run has to execute there.
 */
package gamemode.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.badge.DispatchClickListener;
import app.badge.UiStyles;
import inc.trilokia.cyvolio.gamemode.GameModeFragment;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameModeRefreshTask implements Runnable {

    public final GameModeFragment fragment;
    public final int reportCount;
    public final int sessionCount;
    public final ArrayList matches;
    public final ArrayList reports;
    public final ArrayList sessions;

    public GameModeRefreshTask(GameModeFragment fragment, int reportCount,
                               int sessionCount, ArrayList matches,
                               ArrayList reports, ArrayList sessions) {
        this.fragment = fragment;
        this.reportCount = reportCount;
        this.sessionCount = sessionCount;
        this.matches = matches;
        this.reports = reports;
        this.sessions = sessions;
    }

    @Override
    public void run() {
        GameModeFragment fragment = this.fragment;
        // Returns early when the root view is gone or the fragment is detached, because
        // requireContext and getResources throw for a fragment that is not attached.
        if (fragment.rootView == null || !fragment.isAdded())
            return;

        int rc = reportCount;
        Resources res = fragment.getResources();
        // Each stat gets the raw count plus a plural string chosen for that count; in English, for
        // example, a count of 1 selects the "one" form.
        fragment.setStatValue(2131362858, rc,
                res.getQuantityString(2131886100, rc));
        int sc = sessionCount;
        res = fragment.getResources();
        fragment.setStatValue(2131362859, sc,
                res.getQuantityString(2131886099, sc));

        // Rows are rebuilt from scratch on each run, so running several times never piles up
        // duplicate rows.
        fragment.gamesContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
        if (matches.isEmpty()) {
            // With no matches, a single placeholder view is inflated with one child hidden and its
            // text replaced. It is made non-clickable and given no background, so it does not look
            // tappable.
            View emptyView = inflater.inflate(2131558642, fragment.gamesContainer, false);
            emptyView.findViewById(2131362760).setVisibility(View.GONE);
            ((TextView) emptyView.findViewById(2131362764)).setText(2132017691);
            ((TextView) emptyView.findViewById(2131362764)).setTextAppearance(2132083233);
            emptyView.setClickable(false);
            emptyView.setBackground(null);
            fragment.gamesContainer.addView(emptyView);
        } else {
            Iterator i = matches.iterator();
            while (i.hasNext()) {
                MatchItem item = (MatchItem) i.next();
                View row = inflater.inflate(2131558501, fragment.gamesContainer, false);
                ImageView icon = (ImageView) row.findViewById(2131362577);
                UiStyles.clearIconTint(icon);
                IconLoader.loadIcon(icon, item.match.packageName);
                ((TextView) row.findViewById(2131362578)).setText(item.match.label);
                TextView scoreView = (TextView) row.findViewById(2131362580);
                Resources res2 = fragment.getResources();
                // bars is passed twice: once to pick the plural form and once as the format
                // argument. For example, 3 bars picks the English "other" form and fills in 3.
                scoreView.setText(res2.getQuantityString(
                        2131886101, item.bars, item.bars));
                // The indicator is GONE rather than hidden for items that are not highlighted, so
                // it takes up no space in the row.
                row.findViewById(2131362581).setVisibility(
                        item.highlighted ? View.VISIBLE : View.GONE);
                // Each row's click goes through DispatchClickListener with tag 11, carrying both
                // the fragment and this item.
                row.setOnClickListener(new DispatchClickListener(11,
                        fragment, item));
                fragment.gamesContainer.addView(row);
            }
            // The theme is applied only in the non-empty branch, after all rows have been added.
            UiStyles.applyThemeTo(fragment.gamesContainer);
        }

        // The adapter always receives the packages, but the header and the list are visible only
        // when no filter is active and there is at least one report.
        fragment.reportsAdapter.setPackages(reports);
        fragment.reportsHeader.setVisibility(
                fragment.activeFilter == null && !reports.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.reportsList.setVisibility(fragment.activeFilter == null
                && !reports.isEmpty() ? View.VISIBLE : View.GONE);

        // The adapter's own list is cleared and refilled in place before notifyDataSetChanged.
        // This relies on data being an ArrayList; otherwise the cast fails.
        ArrayList items = (ArrayList) fragment.sessionsAdapter.data;
        items.clear();
        items.addAll(sessions);
        fragment.sessionsAdapter.notifyDataSetChanged();
        // Exactly one of the sessions list and its empty view is visible at any time.
        fragment.sessionsList.setVisibility(sessions.isEmpty() ? View.GONE : View.VISIBLE);
        fragment.sessionsEmptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
