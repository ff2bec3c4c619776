/*
 * Builds a list of extension cards grouped by category, with a faded "other" section for
 * extensions that AndroidUtils.resolveColorSetting reports a nonzero reason for, plus one extra
 * card when the package inc.trilokia.gfxtool.exp is installed. onCreateView inflates every card
 * once and indexes it by extension key in cardViews. onStart then binds each card to its install
 * state, and refreshVisibility applies the filter chip's mode and hides empty headers. relayout
 * arranges the cards into a grid on wide screens. Card order comes from a comma-joined key list in
 * SharedPreferences, which sortedExtensions reads and moveExtension rewrites. onDestroyView drops
 * view references but keeps installStates and statuses, while onDestroy shuts down the single
 * worker thread.
 */
package inc.trilokia.gfxtool.extensions;

import inc.trilokia.gfxtool.R;

import app.layout.LayoutHelpers;

import app.shell.DispatchRunnable;

import app.badge.ThemeConfig;
import app.badge.AnimationHelper;
import app.badge.DispatchClickListener;
import app.badge.ThemeHelper;
import app.badge.UiStyles;

import extensions.ExtensionController;

import app.cyvolio.entry.Category;
import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.InstallInfo;
import app.cyvolio.entry.InstallState;
import app.cyvolio.entry.FilterChangeListener;
import app.cyvolio.entry.CardClickListener;
import app.cyvolio.entry.ButtonClickListener;
import app.cyvolio.entry.LoadRunnable;
import app.cyvolio.entry.OrderComparator;
import app.cyvolio.entry.ExtensionStatus;

import app.ads.NativeAdLoader;
import app.ads.EditionsUtils;

import androidx.fragment.app.Fragment;

import app.util.AndroidUtils;

import security.AdbKeyStore;

import app.util4.FontResultListener;

import app.cyvolio.settings.PanelPrefs;

import com.google.android.material.snackbar.Snackbar;

import extensions.LaunchInfo;

import overlay.OverlayUtil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most state is public so the listener and runnable classes constructed with `this` can read and
 * call into it.
 */
public class ExtensionsFragment extends Fragment {

    /**
     * Recreated in each onCreateView; its activity and callback are only set between onStart and
     * onStop.
     */
    public ExtensionController extensionController;
    public View rootView;

    public LinearLayout listContainer;

    /**
     * Card per ExtensionInfo.key for every extension, available or not, but not expCard; bindCard
     * and bindStatusText silently skip keys missing here.
     */
    public final HashMap<String, View> cardViews = new HashMap<>();
    /**
     * Last InstallState seen per key, so bindCard can tell a real transition from a repeat bind;
     * it is not cleared in onDestroyView.
     */
    public final HashMap<String, InstallState> installStates = new HashMap<>();
    /**
     * Only read in the shown methods; a key's presence here is what the active filter tests, and
     * updateSummary counts the entries and the enabled ones.
     */
    public final HashMap<String, ExtensionStatus> statuses = new HashMap<>();
    /**
     * Holds only categories that got at least one available card in onCreateView, so empty
     * categories never get a header.
     */
    public final EnumMap<Category, View> categoryHeaders = new EnumMap<>(Category.class);
    /**
     * Extensions with a nonzero reason from resolveColorSetting, in sorted order; they sit under
     * otherHeader and are excluded from reordering and from category headers.
     */
    public final ArrayList<ExtensionInfo> unavailable = new ArrayList<>();
    /**
     * A single thread runs LoadRunnable tasks one at a time in submission order, so each onStart
     * queues another load behind any still running.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    // Values held by filterMode.
    private static final int FILTER_ALL       = 1;
    /**
     * filterMode is changed from the chip group through FilterChangeListener, then read by
     * refreshVisibility, bindStatusText-independent summary logic and onStart.
     */
    private static final int FILTER_SUPPORTED = 2;
    private static final int FILTER_ACTIVE    = 3;
    public int filterMode = FILTER_ALL;

    /**
     * When true, updateMoveButtons shows move controls on available cards.
     */
    public boolean reorderMode = false;

    /**
     * Gates the callback summary text in updateSummary; the counts title is always refreshed.
     */
    public boolean showSummary = false;
    /**
     * Null unless at least one unavailable extension exists.
     */
    public View otherHeader;
    /**
     * Card for the separately installed package; null while that package is absent.
     */
    public View expCard;
    /**
     * Inflated once, after the very first available card, not once per category.
     */
    public View divider;

    /**
     * A view must have no parent before addView, or addView throws IllegalStateException; this is
     * a no-op when the view is unattached.
     */
    public static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup pg) {
            pg.removeView(view);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_extenion, container, false);
        extensionController = new ExtensionController(requireContext());

        listContainer = rootView.findViewById(R.id.list_container);

        // Same order that relayout and moveExtension later rebuild from, so the first build and
        // later rebuilds agree.
        final ArrayList<ExtensionInfo> ordered = sortedExtensions();

        // The nonzero reason is a string resource id, reused below as the status line of the faded
        // card.
        for (ExtensionInfo info : ordered) {
            int reason = AndroidUtils.resolveColorSetting(requireContext(), info);
            if (reason != 0) {
                unavailable.add(info);
            }
        }

        // Categories are visited in enum order, and within each the sorted list is filtered, so
        // saved order only applies inside a category.
        for (Category category : Category.values()) {
            View header = null;

            for (ExtensionInfo info : ordered) {
                if (info.category != category || unavailable.contains(info)) continue;

                if (header == null) {
                    header = inflater.inflate(R.layout.list_header, listContainer, false);
                    ((TextView) header).setText(category.titleRes);
                    // Only the first view in the list gets the extra 12dp top margin; later
                    // headers keep the layout's margin.
                    if (listContainer.getChildCount() == 0) {
                        ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin = dp(12);
                    }
                    listContainer.addView(header);
                    categoryHeaders.put(category, header);
                }

                View card = inflater.inflate(R.layout.item_extension_configurable, listContainer, false);
                ((ImageView) card.findViewById(R.id.imageView_extIcon))
                        .setImageResource(info.iconRes);
                ((TextView) card.findViewById(R.id.textView_extTitle)).setText(info.title);
                ((TextView) card.findViewById(R.id.textView_extStatusLine)).setText(info.description);
                bindBadges(((TextView) card.findViewById(R.id.textView_extBadge)),
                        info.experimental, info.beta);

                // The card body, the up button and the down button each get their own action code
                // on the same listener class.
                card.setOnClickListener(new CardClickListener(this, info, 7));
                card.findViewById(R.id.btn_move_up).setOnClickListener(new CardClickListener(this, info, 0));
                card.findViewById(R.id.btn_move_down).setOnClickListener(new CardClickListener(this, info, 1));
                // Only the ext_fps card carries this tag.
                if ("ext_fps".equals(info.key)) {
                    card.setTag(R.id.pext_toggle, Boolean.TRUE);
                }

                listContainer.addView(card);
                cardViews.put(info.key, card);
                // Because divider is then non-null, this branch runs once in total, putting the
                // divider right after the first available card.
                if (divider == null) {
                    divider = inflater.inflate(R.layout.layout_divider_default, listContainer, false);
                    ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).topMargin = 0;
                    ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).bottomMargin = dp(10);
                    listContainer.addView(divider);
                }
            }
        }

        // Unavailable cards get no badge, 0.6 alpha and their reason text in place of the
        // description.
        if (!unavailable.isEmpty()) {
            otherHeader = inflater.inflate(R.layout.list_header, listContainer, false);
            ((TextView) otherHeader).setText(R.string.extenions_category_other);
            listContainer.addView(otherHeader);

            for (ExtensionInfo info : unavailable) {
                View card = inflater.inflate(R.layout.item_extension_configurable, listContainer, false);
                ((ImageView) card.findViewById(R.id.imageView_extIcon))
                        .setImageResource(info.iconRes);
                ((TextView) card.findViewById(R.id.textView_extTitle)).setText(info.title);
                ((TextView) card.findViewById(R.id.textView_extStatusLine))
                        .setText(AndroidUtils.resolveColorSetting(requireContext(), info));
                card.findViewById(R.id.textView_extBadge).setVisibility(View.GONE);
                card.setAlpha(0.6f);

                // Action code 2 is used only for unavailable cards; they have no move buttons
                // wired.
                card.setOnClickListener(new CardClickListener(this, info, 2));

                listContainer.addView(card);
                cardViews.put(info.key, card);
            }
        }

        // Layout transitions are enabled before addAppCard so the extra card's insertion can
        // animate.
        AnimationHelper.animateLayoutChange(listContainer);
        ((MaterialButton) rootView.findViewById(R.id.btn_refresh))
                .setOnClickListener(new ButtonClickListener(this, 0));
        ((ChipGroup) rootView.findViewById(R.id.chip_group_filter))
                .setOnCheckedStateChangeListener(new FilterChangeListener(this));
        // May insert expCard after the last performance card; onStart calls it again to catch the
        // package being installed or removed meanwhile.
        addAppCard(inflater);

        // The footer card reuses the paid_card layout with its title forced visible.
        View footerRoot = rootView.findViewById(R.id.paid_card);
        ((ImageView) footerRoot.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_share_24);
        ((TextView) footerRoot.findViewById(R.id.tv_message)).setText(R.string.think_before_move);
        TextView title = footerRoot.findViewById(R.id.tv_title);
        title.setText(R.string.disclaimer);
        title.setVisibility(View.VISIBLE);
        footerRoot.setOnClickListener(new ButtonClickListener(this, 2));
        footerRoot.setVisibility(View.VISIBLE);
        Context context = requireContext();
        PanelPrefs panelPrefs = new PanelPrefs(context);
        // Stores how many registry entries exist at the time the list was built, under
        // extensions_seen.
        int seenCount = EntryRegistry.getAllEntries().size();
        panelPrefs.prefs.edit().putInt("extensions_seen", seenCount).apply();

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Entry animations run only on a fresh creation, not after a state restore.
        if (savedInstanceState == null) {
            AnimationHelper.setupRecyclerAnimations(view);
        }
        // Divider is null here when no available extension exists.
        NativeAdLoader.loadNativeAd(requireActivity(), getViewLifecycleOwner(), divider, false, "extensions");

        // Tied to the view lifecycle, so the visibility refresh stops firing once the view is
        // destroyed.
        EditionsUtils.addListener(getViewLifecycleOwner(),
                () -> {

                    refreshVisibility();

                });

    }

    @Override
    public final void onStart() {
        super.onStart();
        // The controller gets the activity and a callback only while started; onStop clears both
        // and unregisters the listener in the reverse order.
        extensionController.activity = requireActivity();
        extensionController.callback = new FilterChangeListener(this);
        extensionController.manager
                .registerListener(extensionController.stateListener);
        requireContext();
        // Rebinds every card so install progress that changed while stopped is shown; keys without
        // a card are skipped inside bindCard.
        for (ExtensionInfo info : EntryRegistry.getAllEntries()) {
            bindCard(info);
        }
        addAppCard(LayoutInflater.from(requireContext()));
        updateSummary();
        refreshVisibility();
        Context appContext = requireContext().getApplicationContext();
        // The application context is passed so the background task does not hold the activity.
        worker.execute(new LoadRunnable(this, appContext, 0));
        // A target module comes from the fragment arguments, or, only when there are no arguments,
        // from the activity's intent extra "module".
        Bundle args   = getArguments();
        String module = args != null ? args.getString("module") : null;
        Intent intent = args == null && getActivity() != null
                ? getActivity().getIntent() : null;
        if (intent != null) {
            module = intent.getStringExtra("module");
        }
        View card     = module != null ? cardViews.get(module) : null;
        // Unknown or missing module keys end here without touching the arguments or intent.
        if (card == null) return;
        // The key is removed so the jump happens once, not on every later onStart.
        if (args != null) args.remove("module");
        else              intent.removeExtra("module");
        // Switching the chip back to "all" makes sure the target card is not hidden by the current
        // filter.
        if (filterMode != FILTER_ALL) {
            ((ChipGroup) rootView.findViewById(R.id.chip_group_filter)).check(R.id.chip_filter_all);
        }
        // Posted so it runs after the pending layout pass.
        rootView.post(new DispatchRunnable(6, this, card));
    }

    @Override
    public final void onStop() {
        extensionController.manager
                .unregisterListener(extensionController.stateListener);
        extensionController.activity = null;
        extensionController.callback = null;
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        OverlayUtil.runPendingTasks(requireContext());
    }

    @Override
    public final void onDestroy() {
        // shutdown lets already queued loads finish but accepts no new ones, so onStart must not
        // run after this.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // View references are dropped to avoid holding the old view tree; refreshVisibility and
        // updateSummary check rootView for null afterwards.
        rootView = null;
        listContainer = null;
        cardViews.clear();
        categoryHeaders.clear();
        unavailable.clear();
        divider = null;
        expCard = null;
        otherHeader = null;
        super.onDestroyView();
    }

    /**
     * Computes each card's visibility from filterMode, then shows a header only if one of its
     * cards is visible and shows tv_empty when nothing is. For example, with the active filter and
     * an empty statuses map every card, expCard and header goes GONE and tv_empty shows
     * no_active_extensions.
     */
    public final void refreshVisibility() {
        if (rootView == null) return;
        EnumMap<Category, Boolean> hasVisible = new EnumMap<>(Category.class);
        boolean otherVisible = false;
        boolean anyVisible = false;
        // The returned context is unused; the call only throws IllegalStateException when the
        // fragment is not attached.
        requireContext();
        for (ExtensionInfo info : EntryRegistry.getAllEntries()) {
            View card = cardViews.get(info.key);
            if (card == null) continue;
            // Under the supported filter, a card shows only if extensionController.isSupported is
            // true; under the active filter, only if its key is in statuses.
            boolean visible =
                    filterMode == FILTER_ALL
                            || (filterMode == FILTER_SUPPORTED
                                    && extensionController.isSupported(info))
                            || (filterMode == FILTER_ACTIVE
                                    && statuses.containsKey(info.key));
            card.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Unavailable cards only light the other header, never a category header.
            if (visible && unavailable.contains(info)) {
                otherVisible = true;
                anyVisible = true;
            } else if (visible) {
                hasVisible.put(info.category, Boolean.TRUE);
                anyVisible = true;
            }
        }
        if (otherHeader != null) {
            otherHeader.setVisibility(otherVisible ? View.VISIBLE : View.GONE);
        }
        if (expCard != null) {
            // expCard shows under the all and supported filters and counts as a visible
            // performance entry, keeping that header up even with no performance card shown.
            boolean showExp = filterMode != FILTER_ACTIVE;
            expCard.setVisibility(showExp ? View.VISIBLE : View.GONE);
            if (showExp) {
                hasVisible.put(Category.PERFORMANCE, Boolean.TRUE);
                anyVisible = true;
            }
        }
        for (Map.Entry<Category, View> entry : categoryHeaders.entrySet()) {
            entry.getValue().setVisibility(
                    Boolean.TRUE.equals(hasVisible.get(entry.getKey())) ? View.VISIBLE : View.GONE);
        }
        TextView empty = rootView.findViewById(R.id.tv_empty);
        empty.setVisibility(anyVisible ? View.GONE : View.VISIBLE);
        if (!anyVisible) {
            empty.setText(filterMode == FILTER_ACTIVE
                    ? R.string.no_active_extensions : R.string.no_installed_extensions);
        }
        // Rebuilds the grid because hidden cards are left out of it.
        relayout();
    }

    /**
     * At or above this width, 80dp is subtracted before choosing a column count.
     */
    private static final int MULTI_COLUMN_MIN_DP = 600;

    /**
     * Column count traced: 700dp gives 620 and 2 columns, 1100dp gives 1020 and 3, 580dp stays 580
     * and gives 2, 400dp gives 1. With one column it returns without touching the list, keeping
     * the linear order built elsewhere.
     */
    public final void relayout() {
        int screenWidthDp  = requireContext().getResources().getConfiguration().screenWidthDp;
        int availableWidth = screenWidthDp >= MULTI_COLUMN_MIN_DP
                ? screenWidthDp - 80
                : screenWidthDp;
        final int columns = availableWidth >= 1000 ? 3 : availableWidth >= 560 ? 2 : 1;
        if (columns < 2 || listContainer == null) {
            return;
        }
        ArrayList<ExtensionInfo> ordered = sortedExtensions();
        // Cards may not be direct children of listContainer after an earlier grid pass, so each
        // one is also detached individually before reuse.
        listContainer.removeAllViews();
        for (Category category : Category.values()) {
            View header = categoryHeaders.get(category);
            if (header == null) continue;
            ArrayList<View> group = new ArrayList<>();
            for (ExtensionInfo info : ordered) {
                View card = cardViews.get(info.key);
                if (info.category != category || card == null || unavailable.contains(info)) {
                    continue;
                }
                detachFromParent(card);
                // GONE cards are detached but not re-added, so they are out of the list until a
                // later relayout after they become visible.
                if (card.getVisibility() != View.GONE) {
                    group.add(card);
                }
            }
            if (category == Category.PERFORMANCE && expCard != null) {
                detachFromParent(expCard);
                if (expCard.getVisibility() != View.GONE) {
                    group.add(expCard);
                }
            }
            detachFromParent(header);
            listContainer.addView(header);
            UiStyles.arrangeGrid(listContainer, group, columns);
            // The divider only has no parent on the first category's pass, so it ends up after the
            // first header's group.
            if (divider != null && divider.getParent() == null) {
                listContainer.addView(divider);
            }
        }
        if (otherHeader != null) {
            ArrayList<View> group = new ArrayList<>();
            // Every unavailable extension got a card in onCreateView, so the lookup is not
            // null-checked here.
            for (ExtensionInfo info : unavailable) {
                View card = cardViews.get(info.key);
                detachFromParent(card);
                if (card.getVisibility() != View.GONE) {
                    group.add(card);
                }
            }
            detachFromParent(otherHeader);
            listContainer.addView(otherHeader);
            UiStyles.arrangeGrid(listContainer, group, columns);
        }
    }

    /**
     * Reads the controller's InstallInfo and sets up the icon, status chip, progress bar, action
     * and config buttons for that state, then the trial timer and status text. Summary and
     * visibility are refreshed only when the state actually changed, not on every progress tick.
     */
    public final void bindCard(ExtensionInfo info) {
        String key = info.key;
        boolean bundled = info.bundled;
        View card = cardViews.get(key);
        // isAdded guards the getString and resolveColor calls below, which need an attached
        // fragment.
        if (card == null || !isAdded()) return;
        InstallInfo installInfo = extensionController.getInstallInfo(info);
        int progress = installInfo.progress;
        InstallState state = installInfo.state;
        // put returns the previous state; on the first bind it is null, so no change animation
        // plays.
        InstallState prev = installStates.put(key, state);
        boolean stateChanged = prev != null && prev != state;

        if (stateChanged) {
            AnimationHelper.animateLayoutChange((ViewGroup) card);
            if (state == InstallState.INSTALLED) {
                AnimationHelper.popIn(card.findViewById(R.id.imageView_extIcon));
            }
        }

        boolean installed = state == InstallState.INSTALLED;
        ImageView iconView = card.findViewById(R.id.imageView_extIcon);
        iconView.setBackgroundResource(
                installed ? R.drawable.pext_circle_btn : R.drawable.pext_ic_background);
        iconView.setImageTintList(ColorStateList.valueOf(
                resolveColor(installed
                        ? R.attr.colorOnTertiary : R.attr.colorOnPrimary)));
        // The tag records the installed look so other code can read it from the view.
        iconView.setTag(R.id.pext_icon_installed,
                Boolean.valueOf(installed));
        ThemeConfig styleParams = UiStyles.createStyleParams(iconView.getContext());
        if (styleParams != null) {
            UiStyles.styleToggleIcon(iconView, styleParams,
                    installed);
        }

        TextView statusTitle = card.findViewById(R.id.textView_extState);
        TextView statusLine  = card.findViewById(R.id.textView_extMessage);
        LinearProgressIndicator progressBar = card.findViewById(R.id.cardProgressBar);
        MaterialButton actionButton = card.findViewById(R.id.btn_action);
        View configButton = card.findViewById(R.id.btn_config);
        statusLine.setVisibility(View.GONE);
        configButton.setVisibility(View.GONE);

        boolean inProgress;
        // Cases follow the ordinals of InstallState.
        switch (state.ordinal()) {
            // Launch state: the config button appears only for non-bundled keys that the manager
            // lists among installed modules.
            case 4 -> {
                setTextOrHide(statusTitle,
                        getString(bundled ? R.string.fps_pref_directory : R.string.extenion_installed), true);
                actionButton.setText(R.string.extension_launch);
                actionButton.setIconResource(R.drawable.ic_launch_24);
                actionButton.setOnClickListener(
                        new CardClickListener(this, info, 3));
                configButton.setVisibility(!bundled
                        && extensionController.manager.getInstalledModules()
                        .contains(key) ? View.VISIBLE : View.GONE);
                configButton.setOnClickListener(
                        new CardClickListener(this, info, 4));
                inProgress = false;
            }
            // Determinate progress, with the percentage also formatted into the status chip.
            case 2 -> {
                setTextOrHide(statusTitle,
                        getString(R.string.downloading_name, new Object[]{progress}), false);
                progressBar.setIndeterminate(false);
                progressBar.setProgressCompat(progress, true);
                inProgress = true;
            }
            // PENDING shows the queueing text and the other state in this pair shows the preparing
            // text, both with an indeterminate bar.
            case 1, 3 -> {
                setTextOrHide(statusTitle, getString(state == InstallState.PENDING
                        ? R.string.queueing : R.string.download_preparing), false);
                progressBar.setIndeterminate(true);
                inProgress = true;
            }
            // Error-style state: the chip is hidden and installInfo.message is shown with a retry
            // action.
            case 5 -> {
                setTextOrHide(statusTitle, null, false);
                statusLine.setText(installInfo.message);
                statusLine.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.extension_retry);
                actionButton.setIconResource(R.drawable.ic_retry_24);
                actionButton.setOnClickListener(
                        new CardClickListener(this, info, 5));
                inProgress = false;
            }
            // Any other state offers the download action.
            default -> {
                setTextOrHide(statusTitle, null, false);
                actionButton.setText(R.string.downlaod_name);
                actionButton.setIconResource(R.drawable.ic_download_24);
                actionButton.setOnClickListener(
                        new CardClickListener(this, info, 6));
                inProgress = false;
            }
        }

        // In-progress states set no click listener, so the button is disabled and relabelled as
        // download to avoid a stale launch or retry action.
        progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        actionButton.setEnabled(!inProgress);

        if (inProgress) {
            actionButton.setText(R.string.downlaod_name);
            actionButton.setIconResource(R.drawable.ic_download_24);
        }

        boolean isUnavailable = unavailable.contains(info);
        // An unavailable extension keeps its button only if it is already installed or currently
        // downloading.
        actionButton.setVisibility(isUnavailable && !installed && !inProgress
                ? View.GONE : View.VISIBLE);

        int edition = EditionsUtils.edition;
        String trialFeature = null;
        // Only these seven keys have a trial timer; any other key leaves trialFeature null and
        // hides it.
        switch (key) {
            case "ext_fps" -> trialFeature = "fps";
            case "ext_color" -> trialFeature = "color";
            case "ext_sound" -> trialFeature = "sound";
            case "ext_benchmark" -> trialFeature = "benchmark";
            case "ext_crosshair" -> trialFeature = "crosshair";
            case "ext_backup" -> trialFeature = "backup";
            case "ext_recorder" -> trialFeature = "recorder";
        }

        TextView timer = card.findViewById(R.id.textView_Timer);

        if (trialFeature != null && !isUnavailable && FontResultListener.isTrialAllowed()) {

            SharedPreferences prefs = FontResultListener.getPrefs(requireContext());

            // A missing "ends_" entry reads as 0, which gives a negative remainder and the ended
            // text.
            long end = prefs.getLong("ends_".concat(trialFeature), 0);

            long millis = end - System.currentTimeMillis();

            if (millis > 0) {

                // Remaining time rounded up to whole hours.
                long hours = Math.max(1, (millis + 3_599_999) / 3_600_000);

                // With 1.5 hours left, (5_400_000 + 3_599_999) / 3_600_000 = 2, so the label shows
                // 2; with 1 ms left it shows 1.
                timer.setText(getString(R.string.trial_remaining_hours, new Object[]{hours}));

            } else {
                timer.setText(R.string.trial_ended);
            }

            timer.setVisibility(View.VISIBLE);

            timer.setOnClickListener(new DispatchClickListener(4, this, trialFeature));

        } else {
            timer.setVisibility(View.GONE);
        }

        bindStatusText(info);
        // Doing this only on transitions keeps progress updates from rebuilding the whole list.
        if (stateChanged) {
            updateSummary();
            refreshVisibility();
        }
    }

    /**
     * Shows expCard only while the package is installed: a NameNotFoundException removes an
     * existing card, and a present package whose versionName is null still counts, since null is
     * replaced with "". Calling it again while the card exists does nothing, which lets onStart
     * call it safely.
     */
    public final void addAppCard(LayoutInflater inflater) {
        if (listContainer == null) return;
        Context context = requireContext();
        String version;
        try {
            version = context.getPackageManager()
                    .getPackageInfo("inc.trilokia.gfxtool.exp", 0).versionName;
            if (version == null) {
                version = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        if (version == null) {
            if (expCard != null) {
                detachFromParent(expCard);
                expCard = null;
                relayout();
            }
            return;
        }
        if (expCard != null) {
            return;
        }

        View card = inflater.inflate(R.layout.item_extension_configurable, listContainer, false);

        ImageView icon = card.findViewById(R.id.imageView_extIcon);
        // The app's own icon replaces the tinted badge style; any failure loading it falls back to
        // the info icon.
        try {
            icon.setImageDrawable(requireContext().getPackageManager()
                    .getApplicationIcon("inc.trilokia.gfxtool.exp"));
            icon.setImageTintList(null);
            icon.setBackground(null);
            icon.setPadding(0, 0, 0, 0);
            icon.setTag(R.id.pext_icon_original, Boolean.FALSE);
        } catch (Exception e) {
            icon.setImageResource(R.drawable.ic_info_24);
        }

        ((TextView) card.findViewById(R.id.textView_extTitle))
                .setText(R.string.exp_title);
        ((TextView) card.findViewById(R.id.textView_extStatusLine))
                .setText(R.string.exp_summary);
        bindBadges(((TextView) card.findViewById(R.id.textView_extBadge)), true, true);

        TextView timer = card.findViewById(R.id.textView_Timer);
        timer.setVisibility(View.VISIBLE);
        timer.setText(R.string.open_testboard);

        // The timer line doubles as a link here, with its own action code.
        timer.setOnClickListener(new ButtonClickListener(this, 3));

        View body = card.findViewById(R.id.extension_card_body);
        body.setPadding(body.getPaddingLeft(), dp(28),
                body.getPaddingRight(), body.getPaddingBottom());

        MaterialButton download = card.findViewById(R.id.btn_action);
        download.setText(R.string.extension_launch);
        download.setIconResource(R.drawable.ic_launch_24);

        // The button and the whole card share one listener, so both trigger the same launch
        // action.
        ButtonClickListener downloadListener = new ButtonClickListener(this, 4);
        download.setOnClickListener(downloadListener);

        card.setOnClickListener(downloadListener);

        // Insert right after the last performance card.
        int position = listContainer.getChildCount();
        requireContext();
        // Each performance card moves the position past itself, so it ends after the last one in
        // sorted order; with none, the card goes at the end.
        for (ExtensionInfo info : sortedExtensions()) {
            View anchor = cardViews.get(info.key);
            if (info.category == Category.PERFORMANCE && anchor != null
                    && !unavailable.contains(info)) {
                position = listContainer.indexOfChild(anchor) + 1;
            }
        }
        // min keeps the index within bounds, since addView rejects positions beyond the child
        // count.
        listContainer.addView(card, Math.min(position, listContainer.getChildCount()));
        this.expCard = card;
        relayout();
    }

    /**
     * Shows a coloured status label only when statuses has an entry for the key and the extension
     * is supported; otherwise the label is hidden.
     */
    public final void bindStatusText(ExtensionInfo info) {
        View card = cardViews.get(info.key);

        if (card == null) return;

        TextView status = card.findViewById(R.id.textView_Status);

        ExtensionStatus detail = statuses.get(info.key);

        if (detail == null || !extensionController.isSupported(info)) {
            status.setVisibility(View.GONE);
            return;
        }

        int color;
        // Restart-required takes priority over enabled; enabled uses a state colour derived from
        // colorOnTertiary for the current dark or light theme.
        if (detail.restartRequired) {
            color = resolveColor(com.google.android.material.R.attr.colorTertiary);
        } else if (detail.enabled) {
            boolean dark = ThemeHelper.isDarkTheme(requireContext());
            color = LayoutHelpers.resolveStateColor(2,
                    resolveColor(R.attr.colorOnTertiary), dark);
        } else {
            color = resolveColor(R.attr.colorOnTertiary);
        }

        status.setVisibility(View.VISIBLE);
        status.setText(detail.label);
        status.setTextColor(color);
        status.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }

    public final int resolveColor(int attr) {
        return ThemeHelper.resolveColorAttr(requireContext(), attr);
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, dp(12) is 33 and dp(14) is 38.5, which rounds
     * to 39.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Joins the experimental and beta labels with a middle dot and picks one leading icon,
     * preferring the experimental one. With neither flag set, the view is hidden and the icon
     * cleared.
     */
    public final void bindBadges(TextView tv, boolean experimental, boolean beta) {
        ArrayList<String> labels = new ArrayList<>();
        int iconRes = 0;

        if (experimental) {
            labels.add(getString(R.string.gfx_experimental));
            iconRes = R.drawable.ic_experimental;
        }
        if (beta) {
            labels.add(getString(R.string.gfx_beta));
            if (iconRes == 0)
                iconRes = R.drawable.ic_info_24;
        }
        tv.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
        tv.setText(TextUtils.join("  \u00b7  ", labels));
        Drawable icon = iconRes == 0 ? null : FontResultListener.loadIcon(tv.getContext(), iconRes);
        if (icon != null) {
            // mutate keeps the tint from changing other users of the same drawable.
            icon = icon.mutate();
            icon.setTint(resolveColor(R.attr.colorOnSurfaceVariant));
            // Bounds must be set because setCompoundDrawablesRelative uses the drawable's bounds
            // as given.
            icon.setBounds(0, 0, dp(14), dp(14));
        }
        tv.setCompoundDrawablesRelative(icon, null, null, null);
    }

    /**
     * Falls back to a snackbar when the controller has no launch info or the launch info yields no
     * intent.
     */
    public final void openExtension(ExtensionInfo info) {
        LaunchInfo launchInfo = ExtensionController.getLaunchInfo(info);
        Intent intent = launchInfo == null
                ? null
                : launchInfo.getSettingsIntent(requireContext());

        if (intent == null) {
            showSnackbar(R.string.lbl_activity_not_found);
            return;
        }
        startActivity(intent);
    }

    /**
     * Null or empty text hides the chip; success picks secondary-container colours, otherwise
     * surface-variant colours.
     */
    public final void setTextOrHide(TextView view, String text, boolean success) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setText(text);

        ColorStateList bg = ColorStateList.valueOf(
                resolveColor(success ? R.attr.colorSecondaryContainer : R.attr.colorSurfaceVariant));
        view.setBackgroundTintList(bg);
        view.setTextColor(resolveColor(success ? R.attr.colorOnSecondaryContainer : R.attr.colorOnSurfaceVariant));
    }

    /**
     * Applies the saved key order from the glt_extension_order preferences; with no saved order,
     * registry order is returned unchanged. The comparator gets the stored keys and a copy of
     * registry order.
     */
    public final ArrayList<ExtensionInfo> sortedExtensions() {
        Context appContext = requireContext().getApplicationContext();
        ArrayList<ExtensionInfo> entries = EntryRegistry.getAllEntries();

        SharedPreferences sp = appContext.getSharedPreferences("glt_extension_order", Context.MODE_PRIVATE);

        String saved = sp.getString("order", "");

        ArrayList<String> stored;

        if (saved == null || saved.isEmpty()) {
            stored = new ArrayList<>();
        } else {
            String[] array = saved.split(",");
            stored = new ArrayList<>(Arrays.asList(array));
        }

        ArrayList<ExtensionInfo> ordered = new ArrayList<>(entries);

        if (stored.isEmpty()) {
            return ordered;
        }

        ArrayList<ExtensionInfo> base = new ArrayList<>(entries);

        Collections.sort(ordered, new OrderComparator(stored, base));

        return ordered;
    }

    /**
     * Counts supported extensions and enabled statuses. For example, 3 supported of 8 entries
     * formats extensions_supported_count with 3 and 8. The promo line shows only while
     * FontResultListener reports an active promo.
     */
    public final void updateSummary() {
        if (rootView == null) return;
        requireContext();
        ArrayList<ExtensionInfo> entries = EntryRegistry.getAllEntries();
        int supported = 0;
        for (ExtensionInfo info : entries) {
            if (extensionController.isSupported(info)) supported++;
        }
        int active = 0;
        for (ExtensionStatus entry : statuses.values()) {
            if (entry.enabled) active++;
        }

        TextView title = rootView.findViewById(R.id.tv_problem);
        TextView summary = rootView.findViewById(R.id.tvSummary);
        TextView promoAction = rootView.findViewById(R.id.tv_center);
        if (FontResultListener.isPromoActive()) {
            promoAction.setText(getString(R.string.trial_banner, new Object[]{FontResultListener.getPromoCount()}));
            promoAction.setOnClickListener(new ButtonClickListener(this, 1));
            promoAction.setVisibility(View.VISIBLE);
        } else {
            promoAction.setVisibility(View.GONE);
        }
        title.setText(supported == 0
                ? getString(R.string.extensions_none_supported)
                : getString(R.string.extensions_supported_count, new Object[]{supported, entries.size()}));
        // The summary reads the callback count, and adds the active count only when it is
        // non-zero.
        if (showSummary) {
            String base = statuses.isEmpty()
                    ? getString(R.string.extensions_no_callbacks)
                    : getResources().getQuantityString(
                            R.plurals.extensions_callbacks_count, statuses.size(), statuses.size());
            String text = active == 0
                    ? base
                    : getString(R.string.extensions_base_and_active, new Object[]{base, getResources().getQuantityString(
                                    R.plurals.extensions_active_count, active, active)});
            AnimationHelper.animateTextChange(summary, text);
        }
    }

    /**
     * Installed extensions open directly; otherwise an enabled action button is pulsed to point
     * the user at it.
     */
    public final void onActionClick(ExtensionInfo info) {
        if (extensionController.getInstallInfo(info).state == InstallState.INSTALLED) {
            openExtension(info);
        } else {
            View card = cardViews.get(info.key);
            if (card != null && card.findViewById(R.id.btn_action).isEnabled()) {
                AnimationHelper.popIn(card.findViewById(R.id.btn_action));
            }
        }
    }

    /**
     * Shows move controls only in reorder mode and only on available cards. The up and down
     * buttons are enabled when AdbKeyStore.canMove returns false for -1 and +1 respectively.
     */
    public final void updateMoveButtons() {
        ArrayList<ExtensionInfo> ordered = sortedExtensions();
        for (ExtensionInfo info : ordered) {
            View card = cardViews.get(info.key);
            if (card == null) continue;
            boolean showMove = reorderMode && !unavailable.contains(info);
            card.findViewById(R.id.btn_move).setVisibility(
                    showMove ? View.VISIBLE : View.GONE);
            if (showMove) {
                // Despite its name, this list holds every available extension in sorted order, not
                // just one category.
                ArrayList<ExtensionInfo> sameCategory = new ArrayList<>(ordered);
                sameCategory.removeAll(unavailable);
                card.findViewById(R.id.btn_move_up).setEnabled(
                        !AdbKeyStore.canMove(sameCategory, info, -1));
                card.findViewById(R.id.btn_move_down).setEnabled(
                        !AdbKeyStore.canMove(sameCategory, info, 1));
            }
        }
    }

    /**
     * Swaps the extension with its nearest neighbour of the same category among available ones,
     * then saves the new key order. For example, with [A perf, B net, C perf], moving C by -1
     * gives rows [0, 2], selected 1 and target 0, and the result is [C, B, A].
     */
    public final void moveExtension(ExtensionInfo info, int step) {
        ArrayList<ExtensionInfo> ordered = new ArrayList<>(sortedExtensions());
        ordered.removeAll(unavailable);
        Context appContext = requireContext().getApplicationContext();
        ArrayList<ExtensionInfo> working = new ArrayList<>(ordered);
        ArrayList<Integer> categoryRows = new ArrayList<>();
        for (int i = 0; i < working.size(); i++) {
            if (working.get(i).category == info.category) {
                categoryRows.add(i);
            }
        }
        int selected = categoryRows.indexOf(working.indexOf(info));
        int target = selected + step;
        // Moving past either end of the category, or an unavailable extension, returns without
        // saving.
        if (selected < 0 || target < 0 || target >= categoryRows.size()) {
            return;
        }
        Collections.swap(working, categoryRows.get(selected), categoryRows.get(target));
        // Unavailable keys are not written into the saved order.
        ArrayList<String> ids = new ArrayList<>();
        for (ExtensionInfo moved : working) {
            ids.add(moved.key);
        }

        android.content.SharedPreferences.Editor editor =
                appContext.getSharedPreferences("glt_extension_order", Context.MODE_PRIVATE).edit();

        editor.putString("order", TextUtils.join(",", ids));

        editor.apply();

        if (listContainer != null) {
            int screenWidthDp = requireContext().getResources().getConfiguration().screenWidthDp;
            int available = screenWidthDp >= MULTI_COLUMN_MIN_DP
                    ? screenWidthDp - 80 : screenWidthDp;
            // This is true exactly when the width gives relayout two or more columns; otherwise
            // the single-column list is rebuilt inline.
            if (available >= 1000 || available >= 560) {
                relayout();
            } else {
                ArrayList<ExtensionInfo> all = sortedExtensions();
                listContainer.removeAllViews();
                boolean insertedDivider = false;
                for (Category category : Category.values()) {
                    View header = categoryHeaders.get(category);
                    if (header == null) continue;
                    detachFromParent(header);
                    listContainer.addView(header);
                    for (ExtensionInfo moved : all) {
                        View card = cardViews.get(moved.key);
                        if (moved.category != category || card == null
                                || unavailable.contains(moved)) continue;
                        detachFromParent(card);
                        listContainer.addView(card);
                        // The divider is placed only after the first card overall, matching the
                        // order from onCreateView.
                        if (!insertedDivider && divider != null) {
                            detachFromParent(divider);
                            listContainer.addView(divider);
                            insertedDivider = true;
                        }
                    }
                    // expCard goes at the end of the performance section, the same place
                    // addAppCard inserted it.
                    if (category == Category.PERFORMANCE && expCard != null) {
                        detachFromParent(expCard);
                        listContainer.addView(expCard);
                    }
                }
                if (otherHeader != null) {
                    detachFromParent(otherHeader);
                    listContainer.addView(otherHeader);
                    for (ExtensionInfo moved : unavailable) {
                        View card = cardViews.get(moved.key);
                        if (card != null) {
                            detachFromParent(card);
                            listContainer.addView(card);
                        }
                    }
                }
            }
        }
        // Button states are refreshed after the order changes, since the ends of each category may
        // have moved.
        updateMoveButtons();
        View moved = cardViews.get(info.key);
        if (moved != null) {
            AnimationHelper.popIn(moved);
        }
    }

    public final void showSnackbar(int messageRes) {
        // Duration 0 is Snackbar.LENGTH_LONG; it is anchored above the bottom navigation when that
        // view exists.
        Snackbar snackbar = Snackbar.make(rootView, messageRes, 0);
        View nav = requireActivity().findViewById(R.id.nav_view);
        if (nav instanceof BottomNavigationView) {
            snackbar.setAnchorView(nav);
        }
        snackbar.show();
    }
}
