/*
 * Shows the installed game library as a searchable, filterable list, and on wide screens adds a
 * side detail pane. Library scans and profile loads run on one background executor through
 * scanLibrary and showDetails. refreshList rebuilds the visible rows from libraryItems, the query,
 * filter, sort flag and the favorite and recent sets. It picks a hero card, diffs the result into
 * the adapter, updates the count, launch button and empty state, and chooses the detail-pane item.
 * While resumed, the fragment is registered in GameSessionService.callbacks so setTargetPackage
 * hears session package changes; both setTargetPackage and refreshList do nothing once the view is
 * gone.
 */
package inc.trilokia.cyvolio.gamemode;

import app.paint.LibraryItemHolder;

import androidx.recyclerview.widget.DiffUtil;

import app.carousel.TaskRunner;

import app.badge.AnimationHelper;
import app.badge.UiStyles;

import com.google.android.material.color.MaterialColors;

import webkit.WebViewMessageHandler;

import entry.DeleteClickListener;

import app.ui.settings.TileRefreshTask;

import gamemode.ui.PackageListener;
import gamemode.ui.IconLoader;
import gamemode.ui.LibraryClickListener;
import gamemode.ui.ActionClickListener;
import gamemode.ui.GameProfileLoader;
import gamemode.ui.GameRowClickListener;
import gamemode.ui.TweakViews;
import gamemode.ui.PackageDiffCallback;
import gamemode.ui.SearchTextWatcher;
import gamemode.ui.PackageListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import app.ads.NativeAdLoader;
import app.ads.EditionsUtils;

import androidx.fragment.app.Fragment;

import app.support2.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cyvolio.settings.PanelPrefs;

import actions.ActionCallback;

import app.blur.ItemComparator;

public class LibraryFragment extends Fragment implements PackageListener {
    public PanelPrefs prefs;
    public PackageListAdapter adapter;
    public RecyclerView libraryRecyclerView;
    public View libraryDetailCard, libraryEmptyStateView, rootView, libraryHeaderArea, libraryDetailPane;
    public TextView libraryGameCountText, libraryEmptyStateTitleTextView, libraryEmptyStateMessageTextView;
    public MaterialButton libraryLaunchButton;
    /**
     * With a single thread, scans and profile loads run one at a time in the order they are
     * submitted.
     */
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as immutable empty collections, so refreshList works on an empty library before the
     * first scan; code that fills these fields must assign new collections, not add to these.
     */
    public List libraryItems = Collections.EMPTY_LIST;
    public Set libraryFavoriteIds = Collections.EMPTY_SET,
    libraryRecentIds = Collections.EMPTY_SET;
    /**
     * Package of the current game session, or null when none; rows and the hero card compare
     * against it.
     */
    public String activePackage;
    /**
     * refreshList matches this with contains() against each label lowercased in the default
     * locale, so the match ignores case only when this text is lowercase.
     */
    public String libraryQuery = "";
    public String selected;
    /**
     * refreshList reads 1 as played and not favorite, 2 as never played (lastPlayed <= 0) and 3 as
     * present in libraryRecentIds; any other value keeps every item.
     */
    public int libraryFilter = 0;// 0=all
    /**
     * When true, refreshList sorts with ItemComparator and suppresses the hero card.
     */
    public boolean librarySort;
    public final LibraryItemHolder refreshTask = new LibraryItemHolder(28, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because on wide screens this view is later placed inside a
        // horizontal split instead of the container.
        rootView = inflater.inflate(2131558474, container, false);
        prefs = new PanelPrefs(requireContext());

        libraryRecyclerView = rootView.findViewById(2131362247);
        libraryEmptyStateView = rootView.findViewById(2131362142);
        libraryEmptyStateTitleTextView = rootView.findViewById(2131362144);
        libraryEmptyStateMessageTextView = rootView.findViewById(2131362143);
        libraryHeaderArea = rootView.findViewById(2131362413);
        libraryGameCountText = rootView.findViewById(2131362403);
        libraryLaunchButton = rootView.findViewById(2131362406);
        libraryDetailCard = rootView.findViewById(2131362032);

        // A GridLayoutManager with span count 1 lays rows out as a single column.
        libraryRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
        adapter = new PackageListAdapter(this);
        libraryRecyclerView.setAdapter(adapter);

        EditText searchInput = rootView.findViewById(2131362405);
        searchInput.addTextChangedListener(new SearchTextWatcher(1, this));

        ChipGroup filterChips = rootView.findViewById(2131362404);
        filterChips.setOnCheckedStateChangeListener(new ActionCallback(5, this));

        libraryLaunchButton.setOnClickListener(new LibraryClickListener(this, 1));
        rootView.findViewById(2131361890).setOnClickListener(new LibraryClickListener(this, 2));
        rootView.findViewById(2131362718).setOnClickListener(new LibraryClickListener(this, 0));

        // Restores the detail-pane selection so refreshList can reselect the same package after
        // recreation.
        selected = savedInstanceState == null ? null : savedInstanceState.getString("selected");

        Context context = requireContext();
        // The split threshold works on the width left after 80dp is taken off screens of 600dp or
        // more. For example, 800dp becomes 720dp and gets a split, while 760dp becomes 680dp and
        // stays single-pane. A null libraryDetailPane is what makes showDetails and refreshList
        // skip the detail pane.
        int screenWidth = context.getResources().getConfiguration().screenWidthDp;
        if (screenWidth >= 600) screenWidth -= 80;
        if (screenWidth < 700) { libraryDetailPane = null; return rootView; }

        float density = getResources().getDisplayMetrics().density;
        LinearLayout split = new LinearLayout(context);
        split.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), Math.round(24.0F * density));

        // The list pane gets 45% of the adjusted width, capped at 420dp. For example, 720dp gives
        // 324dp and 1020dp gives 459dp, which is capped to 420dp, then multiplied by density for
        // pixels.
        int paneWidth = Math.round(Math.min(420.0F, (float) screenWidth * 0.45F) * density);
        split.addView(rootView, new LinearLayout.LayoutParams(paneWidth, -1));

        View divider = new View(context);
        divider.setBackgroundColor(MaterialColors.getColor(split, inc.trilokia.gfxtool.R.attr.a2130968844));
        // The divider is at least one pixel wide even on densities below 1.
        split.addView(divider, new LinearLayout.LayoutParams(Math.max(1, Math.round(density)), -1));

        NestedScrollView detailScroll = new NestedScrollView(context, (AttributeSet) null);
        libraryDetailPane = inflater.inflate(2131558632, detailScroll, false);
        detailScroll.addView(libraryDetailPane);
        // Weight 1 with zero width lets the scrollable detail pane take all width left after the
        // list and divider.
        split.addView(detailScroll, new LinearLayout.LayoutParams(0, -1, 1.0F));

        // Returns the split container, so on wide screens the fragment's view is this wrapper
        // rather than rootView.
        return split;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Queued tasks still run, but the executor takes no new ones after this, so nothing may
        // call scanLibrary or showDetails after destruction.
        executorService.shutdown();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering here pairs with onResume, so session callbacks only reach the fragment
        // while it is resumed.
        GameSessionService.callbacks.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        GameSessionService.callbacks.add(this);
        // Pulls the current session package right away, because changes made while paused were not
        // delivered.
        setTargetPackage(GameSessionService.sessionPackage);

        // The scan is forced only while the "library_scanned" preference is still false; otherwise
        // a normal scan runs.
        boolean scanned = prefs.prefs.getBoolean("library_scanned", false);
        scanLibrary(!scanned);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the selected package is saved; query, filter and sort are not put in the bundle.
        outState.putString("selected", selected);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) AnimationHelper.setupRecyclerAnimations(view);
        NativeAdLoader.loadNativeAd(requireActivity(), getViewLifecycleOwner(), view.findViewById(2131361880), false, "library");
        EditionsUtils.observe(getViewLifecycleOwner(), new TaskRunner(7, this));
    }

    @Override
    public final void setTargetPackage(String packageName) {
        // Callbacks can arrive when the view is not created or already destroyed; the views and
        // adapter used below would then be unusable.
        if (getView() == null) return;
        activePackage = packageName;
        // When the active package changes, all rows are marked changed so each can redraw its
        // active state.
        if (!TextUtils.equals((String) adapter.activity, packageName)) {
            adapter.activity = packageName;
            int size = adapter.items.size();
            adapter.notifyItemRangeChanged(0, size);
        }

        // Losing the session triggers a non-forced rescan; a new session package only refilters
        // the current items.
        if (packageName == null) {
            scanLibrary(false);
        } else {
            refreshList();
        }
    }

    public final void scanLibrary(boolean forceRefresh) {
        Context context = requireContext().getApplicationContext();
        // Uses the application context so the background task does not hold the fragment's
        // activity.
        executorService.execute(new TileRefreshTask(this, forceRefresh, context, 5));
    }

    public final void showDeleteDialog(AppEntry item) {
        Context context = requireContext().getApplicationContext();
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext(), 0);
        String name = item.label;
        builder.setTitle(name);
        builder.setMessage(2132018073);
        // The positive and neutral buttons each act on the same item with their own listener; the
        // neutral one also gets the application context.
        builder.setPositiveButton(2132018077, new DeleteClickListener(4, this, item));
        ActionClickListener deleteListener = new ActionClickListener(this, item, context, 0);
        builder.setNeutralButton(2132018074, deleteListener);
        builder.show();
    }

    public final void showDetails(AppEntry item) {
        // In single-pane layouts there is no detail pane, so selection is neither changed nor
        // loaded.
        if (libraryDetailPane == null) return;
        if (item == null) {
            selected = null;
            libraryDetailPane.findViewById(2131362068).setVisibility(View.GONE);
            libraryDetailPane.findViewById(2131362070).setVisibility(View.VISIBLE);
        } else {
            selected = item.packageName;
            Context context = requireContext().getApplicationContext();
            // The profile is loaded off the main thread; selected is already updated, so a
            // recreation during the load keeps the new choice.
            executorService.execute(new GameProfileLoader(this, context, item, 1));
        }
    }

    public final void refreshList() {
        if (getView() == null) return;
        List filtered = new ArrayList();
        for (AppEntry item : (List<AppEntry>) libraryItems) {
            // A non-empty query drops every item whose label does not contain it, before any
            // filter is checked.
            if (!libraryQuery.isEmpty() && !item.label.toLowerCase(Locale.getDefault()).contains(libraryQuery)) continue;
            boolean isInFavorites = libraryFavoriteIds.contains(item.packageName);
            int filter = libraryFilter;
            if (filter == 1 && (item.lastPlayed <= 0L || isInFavorites)) continue;
            // Together with the previous check, filter 1 keeps played non-favorites, 2 keeps
            // never-played items and 3 keeps items in libraryRecentIds. For example, an item with
            // lastPlayed 0 passes filter 2 but is dropped by filter 1.
            if ((filter != 2 || item.lastPlayed <= 0L) && (filter != 3 || libraryRecentIds.contains(item.packageName))) filtered.add(item);
        }

        if (librarySort) Collections.sort(filtered, new ItemComparator(3));

        AppEntry heroItem = null;
        // The hero card only appears for the unfiltered, unsearched, unsorted view. It is the
        // first item in libraryItems order that has been played and is not a favorite.
        if (libraryFilter == 0 && libraryQuery.isEmpty() && !librarySort) {
            for (AppEntry item : (List<AppEntry>) libraryItems) {
                if (item.lastPlayed > 0L && !libraryFavoriteIds.contains(item.packageName)) {
                    heroItem = item;
                    break;
                }
            }
        }
        libraryDetailCard.setVisibility(heroItem == null ? View.GONE : View.VISIBLE);

        if (heroItem != null) {
            Context context = requireContext();
            boolean isActive = heroItem.packageName.equals(activePackage);
            ((TextView) libraryDetailCard.findViewById(2131362037)).setText(isActive ? 2132018081 : 2132018060);
            ((TextView) libraryDetailCard.findViewById(2131362033)).setText(heroItem.label);

            boolean isRecent = libraryRecentIds.contains(heroItem.packageName);
            Object[] args = new Object[2];
            args[0] = DateUtils.getRelativeTimeSpanString(heroItem.lastPlayed, System.currentTimeMillis(), 60000L, 262144);
            args[1] = TweakViews.formatPlayTime(context, heroItem.totalPlayMs);
            ((TextView) libraryDetailCard.findViewById(2131362036)).setText(getString(2132018071, args));

            ((TextView) libraryDetailCard.findViewById(2131362035)).setText(isRecent ? 2132018070 : 2132018069);

            ImageView heroIcon = libraryDetailCard.findViewById(2131362031);
            IconLoader.loadIcon(heroIcon, heroItem.packageName);
            IconLoader.styleCard(heroIcon, libraryDetailCard.findViewById(2131362038));

            libraryDetailCard.setOnClickListener(new GameRowClickListener(this, heroItem, 0));
            libraryDetailCard.findViewById(2131362034).setOnClickListener(new GameRowClickListener(this, heroItem, 1));
            UiStyles.applyThemeTo(libraryDetailCard);
        }

        // The hero item is taken out of the list so it is not shown twice.
        if (heroItem != null) filtered.remove(heroItem);

        // Diff the adapter's current items against the new list, then swap the list in and dispatch the changes
        ArrayList newItems = new ArrayList(filtered);
        ArrayList currentItems = adapter.items;
        ArrayList oldItems = new ArrayList(currentItems);
        // Old keys are built from the state stored in the adapter before it is overwritten below.
        // This lets a change in favorite, recent or active status appear as a content change in
        // the diff. Building them after the assignments would hide those changes.
        ArrayList oldKeys = new ArrayList();
        for (Object oldItem : oldItems) {
            oldKeys.add(PackageListAdapter.buildKey((AppEntry) oldItem, (Set) adapter.selectedKeys, (Set) adapter.newKeys, (String) adapter.activity));
        }
        ArrayList newKeys = new ArrayList();
        for (Object newItem : newItems) {
            newKeys.add(PackageListAdapter.buildKey((AppEntry) newItem, libraryFavoriteIds, libraryRecentIds, activePackage));
        }
        // The diff is computed from copies before the adapter's list is cleared; both the list
        // swap and the state fields must be in place before dispatchUpdatesTo runs.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new PackageDiffCallback(oldItems, newItems, oldKeys, newKeys));
        currentItems.clear();
        currentItems.addAll(newItems);
        adapter.selectedKeys = libraryFavoriteIds;
        adapter.newKeys = libraryRecentIds;
        adapter.activity = activePackage;
        diff.dispatchUpdatesTo(adapter);

        // The count uses the whole library, not the filtered list.
        libraryGameCountText.setText(getString(2132018057, new Object[]{libraryItems.size()}));
        libraryLaunchButton.setText(getString(2132018084, new Object[]{getString(librarySort ? 2132018085 : 2132018086)}));
        libraryLaunchButton.setVisibility(libraryItems.isEmpty() ? View.GONE : View.VISIBLE);

        // The list counts as empty only when there are no rows and no hero card.
        boolean isEmpty = filtered.isEmpty() && heroItem == null;
        libraryEmptyStateView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (isEmpty) {
            boolean hasQueryOrFilter = !libraryQuery.isEmpty() || libraryFilter != 0;
            libraryEmptyStateTitleTextView.setText(hasQueryOrFilter ? 2132018053 : 2132018062);
            // A query takes priority over the filter when choosing the empty-state message.
            libraryEmptyStateMessageTextView.setText(!libraryQuery.isEmpty() ? 2132018054 : (hasQueryOrFilter ? 2132018064 : 2132018061));
        }

        if (libraryDetailPane != null) {
            AppEntry target = null;
            for (AppEntry item : (List<AppEntry>) libraryItems) {
                // Picks the non-favorite whose package equals selected, or else the first
                // non-favorite. For example, with non-favorites A, B, C and selected "B", target
                // becomes A and then B, and C does not replace it.
                if (!libraryFavoriteIds.contains(item.packageName) && (target == null || item.packageName.equals(selected))) {
                    target = item;
                }
            }
            // A null target, when every item is a favorite or the library is empty, clears the
            // selection and shows the placeholder state.
            showDetails(target);
        }
    }
}
