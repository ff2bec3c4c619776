/*
 * Adapter behind two RecyclerView lists, chosen by which constructor runs: mode 0 shows PackageKey
 * search rows held in an AsyncListDiffer, and mode 1 shows SessionReport history rows held in a
 * plain ArrayList. The mode field, set once, drives the switch in onCreateViewHolder,
 * onBindViewHolder and getItemCount, and each branch casts data to the type that mode stored. Row
 * clicks are handed to a DispatchClickListener carrying the row's item, so what a click does is
 * decided outside this adapter.
 */
package gamemode.ui;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.badge.DispatchClickListener;
import app.badge.UiStyles;
import app.drarenor.FrameStats;
import app.session.SessionReport;

import inc.trilokia.cyvolio.gamemode.GameModeFragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// --- Adapter for the game search list (mode 0, diffed) and the session history (mode 1) ---
public final class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction; 0 selects search rows, and any other value falls into the session-row
     * branches.
     */
    public final int mode;
    public final androidx.fragment.app.Fragment fragment;
    /**
     * Holds an AsyncListDiffer in mode 0 and an ArrayList of SessionReport in mode 1; a cast to
     * the other type throws ClassCastException.
     */
    public final Object data;

    /** Search rows are the same row when the package matches, and unchanged when label and state match. */
    public static final DiffUtil.ItemCallback SAME_PACKAGE = new DiffUtil.ItemCallback() {
        // Identity is the package name alone, so a row whose label or state changed is updated in
        // place rather than removed and reinserted; name must be non-null because equals is called
        // on it.
        @Override public boolean areItemsTheSame(Object a, Object b) { return ((PackageKey) a).name.equals(((PackageKey) b).name); }
        // TextUtils.equals counts two null labels as equal, so a null label does not mark a row as
        // changed.
        @Override public boolean areContentsTheSame(Object a, Object b) { return ((PackageKey) a).enabled == ((PackageKey) b).enabled && TextUtils.equals(((PackageKey) a).label, ((PackageKey) b).label); }
    };

    public GameListAdapter(GameSearchSheet fragment) {
        super();
        mode = 0;
        this.fragment = fragment;

        // Forwards the differ's computed inserts, removals, moves and changes to this adapter's
        // notify methods, so the list animates instead of rebinding every row.
        AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(this);

        // Shared two-thread executor for background diffing: AsyncDifferConfig.Builder creates it
        // once under its lock and shares it with every instance, never one per adapter.
        AsyncDifferConfig config = new AsyncDifferConfig.Builder(SAME_PACKAGE).build();

        // The differ starts with an empty list; no rows appear until submitList is called.
        data = new AsyncListDiffer(updateCallback, config);
    }

    public GameListAdapter(GameModeFragment fragment) {
        super();
        mode = 1;
        this.fragment = fragment;
        // Starts empty, so getItemCount returns 0 until reports are added to this list.
        data = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ordinal) {
        switch (mode) {
            case 0:
                return new ProfileRowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131558482, parent, false));
            default:
                {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(2131558498, parent, false);
                    // Only session rows get the theme applied when they are created; search rows
                    // are used as inflated.
                    UiStyles.applyThemeTo(view);
                    return new SessionRowHolder(view);
                }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0:
                {
                    ProfileRowHolder h = (ProfileRowHolder) holder;
                    // Reads the differ's current list, the same list getItemCount sizes, so the
                    // position handed in stays in range.
                    PackageKey app = (PackageKey) ((AsyncListDiffer) data).getCurrentList().get(position);

                    h.title.setText(app.label);
                    // The subtitle string resource is picked by the enabled flag alone.
                    h.subtitle.setText(app.enabled ? 2132018059 : 2132018058);

                    IconLoader.loadIcon(h.icon, app.name);

                    // A new listener is set on every bind, so a recycled row's click always
                    // carries the package now shown in it.
                    h.itemView.setOnClickListener(new DispatchClickListener(9, this, app));
                    return;
                }
            default:
                {
                    SessionRowHolder h = (SessionRowHolder) holder;
                    SessionReport report = (SessionReport) ((ArrayList) data).get(position);
                    View itemView = h.itemView;
                    Context context = itemView.getContext();
                    ImageView icon = h.icon;
                    UiStyles.clearIconTint(icon);
                    IconLoader.loadIcon(icon, report.packageName);
                    String label = report.label;
                    // Falls back to the package name when no label is stored.
                    h.title.setText(label == null ? report.packageName : label);
                    h.fpsGraph.setFps(report.fpsPerSecond);
                    FrameStats stats = report.frameStats;
                    // With no frame stats, or zero recorded frames, the average is not shown; an
                    // en dash takes its place.
                    boolean hasFrames = stats != null && stats.frames > 0;
                    // The average is rounded to a whole number, so 59.6 fps shows as "60".
                    h.fpsText.setText(context.getString(2132017688,
                            hasFrames ? String.format(Locale.getDefault(), "%.0f", Float.valueOf(report.frameStats.avgFps)) : "\u2013"));
                    // Duration is rounded to whole minutes and never below 1: 20000 ms gives 0.33,
                    // which rounds to 0 and shows 1; 150000 ms gives 2.5, which rounds to 3.
                    h.durationText.setText(context.getString(2132017689,
                            Integer.valueOf(Math.max(1, Math.round(report.durationMs / 60000.0F)))));
                    // Relative time against the current clock, with a minimum resolution of one
                    // minute.
                    h.timeText.setText(DateUtils.getRelativeTimeSpanString(report.startedAt, System.currentTimeMillis(), 60000L, 262144));
                    itemView.setOnClickListener(new DispatchClickListener(15, context, report));
                    return;
                }
        }
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                return ((AsyncListDiffer) data).getCurrentList().size();
            default:
                return ((ArrayList) data).size();
        }
    }
}
