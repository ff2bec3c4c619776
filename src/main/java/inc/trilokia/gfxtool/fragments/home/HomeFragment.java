/*
 * Drives a home screen Fragment. It has a hero header built from layered drawables and an emblem,
 * a grid of device stats, a weekly usage chart, a list of active extensions, and the side-panel
 * overlay controls stored in PanelPrefs. onCreateView inflates the layout, rearranges it for
 * tablets, and wires listeners that are built with small integer codes and a reference back to
 * this fragment. It then queues background loads on three single-thread executors, so each
 * executor runs its tasks one at a time in the order they were submitted. onResume re-reads state,
 * posts the tick runnable, restarts animations and registers with OverlayController; onDestroyView
 * undoes those steps. String keys such as lastPanelState, lastControlsState and lastAppListKey
 * hold the last rendered state, so a refresh rebuilds or animates only when something actually
 * changed.
 */
package inc.trilokia.gfxtool.fragments.home;

import inc.trilokia.cyvolio.fragments.home.PlayWeekView;
import advisor.AdvisorEngine;
import advisor.FieldDescriptor;
import advisor.RequestState;
import advisor.SnapshotLog;

import listener.AnimUpdateListener;

import app.support2.AppEntry;

import app.badge.DispatchClickListener;
import app.badge.AnimationHelper;
import app.badge.ArcSpinnerDrawable;
import app.badge.BadgeDrawable;
import app.badge.BubbleDrawable;
import app.badge.ColorTheme;
import app.badge.EmblemPart;
import app.badge.FontUtil;
import app.badge.LedEffect;
import app.badge.MotionMode;
import app.badge.PerformanceMode;
import app.badge.SwitchTask;
import app.badge.ThemeHelper;
import app.badge.UiStyles;

import androidx.fragment.app.Fragment;

import app.render.text.CardSlot;
import app.render.text.RigCardRenderer;

import app.chat.AssistantFragment;
import app.chat.HomeActionClickListener;
import app.chat.HomeAdsReviewClickListener;
import app.chat.HomeNoticeTask;
import app.chat.HomeSettings;
import app.chat.HomeSettingsConsumer;
import app.chat.HomeShareClickListener;
import app.chat.HomeToastClickListener;
import app.chat.LongClickListener;
import app.chat.SidePanelSeekListener;
import app.chat.SidePanelStyleClickListener;
import app.chat.SidePanelToggleListener;
import app.chat.SliderChangeListener;
import app.chat.SliderTouchListener;
import app.chat.StatsStyle;
import app.chat.ToggleClickListener;
import app.chat.ToggleGroupListener;

import adb.core.PrivilegeManager;

import app.blur.Backdrop;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EditionsTask;
import app.blur.HeroCard;

import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.ExtensionStatus;

import app.render.text.FetchResult;

import gamemode.ui.PackageAdapter;
import gamemode.ui.PackageSelectionListener;
import gamemode.ui.TweakViews;

import app.layout.LayoutHelpers;

import listeners.AnimEndListener;

import app.ui.BottomNavController;

import overlay.Callback;
import overlay.OverlayController;
import overlay.OverlayUtil;

import overlays.Overlay;

import app.ads.EditionsUtils;
import app.ads.NativeAdLoader;

import webkit.WebViewMessageHandler;

import app.paint.TaskRunner;

import app.cyvolio.settings.PanelPrefs;
import app.cyvolio.settings.TaskHolder;

import app.util4.AppUtils;
import app.util4.FontResultListener;

import app.drarenor.SystemInfo;

import app.shell.DispatchRunnable;

import app.trial.TrialUtils;

import app.tuning.TuningResult;


import androidx.core.view.ViewCompat;

import app.util.AndroidUtils;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.core.ui.EmblemView;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.overlay.MergeScene;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

/**
 * As a PackageSelectionListener it receives onPackageSelected and onPackageToggled from the
 * horizontal game list. As an overlay Callback it receives onDismissed, and the listener is
 * registered only while the view is resumed.
 */
public class HomeFragment extends Fragment implements PackageSelectionListener, Callback {

    /**
     * The three arrays are read in parallel: index i describes one side-panel style button, its
     * style value and its icon. The loops in onCreateView and updateControls walk exactly four
     * entries, so all three arrays must stay the same length and in the same order.
     */
    public static final int[] modeButtonIds = { R.id.mode_auto, R.id.mode_handlers, R.id.mode_dock, R.id.mode_stats };
    /**
     * These values are compared with PanelPrefs.getSidePanelStyle() to decide which button is
     * checked. Values 1 and 3 are the ones that swap to the gated icon in updateControls.
     */
    public static final int[] modeValues = { 0, 1, 2, 3 };
    public static final int[] modeIcons = {
            R.drawable.ic_gen_add_render_key_photo,
            R.drawable.ic_list_texture,
            R.drawable.ic_wallpaper_print,
            R.drawable.ic_list_points
    };
    public MaterialSwitch overlaySwitch, optionSwitch, sceneSwitch;
    /**
     * Set to true only around the programmatic restToggle.check() call in updateControls, so the
     * toggle listener can tell that code, not the user, changed the selection.
     */
    public boolean suppressToggle;
    /**
     * Holds the id of the row whose inline editor is open, or 0 when none is open. updateControls
     * resets it to 0 when the panel is off, and also when the summary style is active while
     * moveSection0 is selected.
     */
    public int selectedId;
    /**
     * Chooses the branch in updateModeLabel. onCreateView sets it to 1 when a floating overlay can
     * be shown and to 0 otherwise.
     */
    public int activeMode = 0;
    public MergeScene sceneView;
    /**
     * lastPanelState, lastPanelMetrics and lastPanelItems are the appearance, metrics and
     * overlay-set keys from the previous refreshSidePanel call. A null lastPanelState forces a
     * full scene rebuild.
     */
    public String lastPanelState;
    public String lastPanelMetrics;
    public String lastPanelItems;
    /**
     * While true, refreshSidePanel returns at once and leaves the scene as it is.
     */
    public boolean panelSuspended;
    /**
     * The last visibility snapshot built by updateControls; null means nothing has been rendered
     * yet, so no change animation runs.
     */
    public String lastControlsState;
    // Serial single-thread executors for background work
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Kept separate from backgroundExecutor, so the initial stats load submitted in onCreateView
     * does not wait behind edition-image or status tasks.
     */
    public final ExecutorService statsExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper. The tick runnable and the delayed refreshTask are posted here, so
     * they run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * -1 means no value yet. setSummaryMode shows Math.max(0, leftScore), so an unset score
     * appears as 0.
     */
    public int leftScore = -1;
    public TaskHolder profileInfo;
    /**
     * Raw EnumSet of CardSlot values from CardSlot.enabledSet(context, 2). The greeting, the
     * profile subtitle and the stat grid all filter against it.
     */
    public EnumSet enabledStats;

    public View rootView;
    public LinearLayout appListContainer;
    /**
     * Starts as a default HomeSettings and is replaced by the saved settings each time
     * updateEmblemState runs. refreshStats reads its pace, part, cooling, effect and fx.
     */
    public HomeSettings gameStatus = new HomeSettings();
    /**
     * While this is null, updateAppList returns without building rows.
     */
    public WebViewMessageHandler extensionRegistry;
    /**
     * The composite key of the last rendered extension list; a matching key lets updateAppList
     * skip a rebuild.
     */
    public String lastAppListKey;
    /**
     * 0 when there is no backdrop or its source surface is 0; otherwise it is the backdrop's
     * detail color. It is passed to the emblem and to the gauge on every stats refresh.
     */
    public int tint;
    public HeroCard currentTier;
    public View statsPanel, backendRow;
    public RecyclerView gameList;
    public PackageAdapter gameAdapter;
    /**
     * Keys of enabled extensions whose active dot has already played its pop-in animation. A key
     * is removed when its item turns off, so turning it on again animates once more.
     */
    public final HashSet notifiedKeys = new HashSet();

    public FrameLayout scoreboardFrame;
    public StatsStyle summaryMode;
    public TextView leftScoreView, rightScoreView, durationView;
    public int rightScore;

    public int todayMinutes;
    /**
     * Seven per-day totals in milliseconds, oldest first, with index 6 being today. weekDates
     * holds the matching timestamps used to format day names. Both must be set before
     * updateWeekChart draws anything.
     */
    public long[] weekUsage;
    public long[] weekDates;
    /**
     * Maps each CardSlot placed by buildStatGrid to {value view, label view}. Slots without cards
     * are absent, so setStat ignores them and refreshStats skips some reads entirely.
     */
    public final EnumMap statViews = new EnumMap(CardSlot.class);

    /**
     * Posted with a 3000 ms delay by refreshStats only when the pace is READING. It is removed
     * first on every refresh, so at most one copy is pending.
     */
    public final HomeNoticeTask refreshTask = new HomeNoticeTask(this, 0);
    public final ExecutorService sensorExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile, so a snapshot stored from another thread is visible to the main-thread reads in
     * refreshStats and updateSensorReadings without locking. A null value hides the sensor cards.
     */
    public volatile FetchResult sensorSnapshot;
    /**
     * lastSensorPoll is an elapsedRealtime() stamp in milliseconds. sensorPolling is set before a
     * poll is submitted, and while it stays true refreshStats queues no further poll.
     */
    public long lastSensorPoll;
    public boolean sensorPolling;

    /**
     * Makes sure emblemView.startAnimation() runs once per created view. onDestroyView clears it
     * so a recreated view starts its emblem again.
     */
    public boolean emblemStarted;
    /**
     * Posted to mainHandler on each resume and removed in onDestroyView.
     */
    public final TaskRunner tickRunnable = new TaskRunner(16, this);
    public BadgeDrawable backgroundDrawable;
    public ArcSpinnerDrawable gaugeDrawable;
    public BubbleDrawable indicatorDrawable;
    public View statusRow;
    public EmblemView emblemView;
    /**
     * True only for tablet windows that are at least 600 dp wide and under 480 dp tall. It hides
     * the emblem and the hero divider.
     */
    public boolean compactLayout;
    /**
     * Whether the hero fields are expanded. It is saved under "hero_open" and restored in
     * onCreateView.
     */
    public boolean heroOpen;

    /**
     * Holds the rounded CPU temperature text when one is known, otherwise the battery temperature
     * text, and null when neither is known.
     */
    public String heatText;
    /**
     * 0 means no accent, in which case the gauge ring falls back to colorOnSurface. When it is
     * non-zero, buildStatGrid tints newly built cells with it.
     */
    public int accentColor;

    /**
     * Splits minutes into hours and remainder once the total reaches an hour. For example, 135
     * gives (2, 15) in the hours-and-minutes string, 60 gives (1, 0), and 45 uses the minutes-only
     * string.
     */
    public static String formatDuration(Context ctx, int totalMinutes) {
        if (totalMinutes >= 60) {
            return ctx.getString(R.string.home_game_dur_hours_min, totalMinutes / 60, totalMinutes % 60);
        }
        return ctx.getString(R.string.home_game_dur_minutes, totalMinutes);
    }

    /**
     * Recursively tint the text, icons, divider and emblem under a view.
     */
    public static void applyTint(View v, int color) {
        // Branches are tried in order and only the first match applies. A view with the
        // heroDivider id gets a background color and its children are not visited. Only views that
        // match none of the earlier branches and are ViewGroups are walked recursively.
        if (v instanceof TextView tv) {
            tv.setTextColor(color);
            tv.setCompoundDrawableTintList(ColorStateList.valueOf(color));
        } else if (v instanceof ImageView iv) {
            iv.setImageTintList(ColorStateList.valueOf(color));
        } else if (v.getId() == R.id.heroDivider) {
            v.setBackgroundColor(color);
        } else if (v instanceof EmblemView ev) {
            ev.setInk(color);
        } else if (v instanceof ViewGroup vg) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyTint(vg.getChildAt(i), color);
            }
        }
    }

    // ---------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.step_fragment_dash, container, false);
        Context ctx = requireContext();

        // On tablets the single column is split into two, and the listed cards are moved into the
        // left or right column by id before anything below looks them up.
        if (UiStyles.isTablet(ctx)) {
            LinearLayout single = rootView.findViewById(R.id.root);
            LinearLayout[] cols = UiStyles.addTwoColumns(single);
            UiStyles.moveViewsTo(rootView, cols[0],
                    R.id.hero_toolbar, R.id.scoreboard_container, R.id.promoBanner,
                    R.id.promoArea, R.id.card_serviceStatus, R.id.profileArea,
                    R.id.card_faq, R.id.card_backend, R.id.card_toast);
            UiStyles.moveViewsTo(rootView, cols[1],
                    R.id.gamesCard, R.id.runnerPanel, R.id.bmp_path_name,
                    R.id.bmpPathCard, R.id.bmpMoveCard, R.id.debugCard);
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
                    rootView.getPaddingRight(), dp(24));
            // Wide but short windows get a compact hero.
            Configuration tc = ctx.getResources().getConfiguration();
            // For example, an 800 x 400 dp window becomes compact, while 800 x 600 dp or 500 x 400
            // dp does not. Compact mode tightens the toolbar padding, shrinks the greeting to one
            // ellipsized line and reduces the stats cluster's top margin.
            if (tc.screenWidthDp >= 600 && tc.screenHeightDp < 480) {
                compactLayout = true;
                View toolbar = rootView.findViewById(R.id.hero_toolbar);
                toolbar.setPadding(toolbar.getPaddingLeft(), dp(10), toolbar.getPaddingRight(), dp(4));
                TextView greet = rootView.findViewById(R.id.greeting);
                greet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                greet.setMaxLines(1);
                greet.setEllipsize(TextUtils.TruncateAt.END);
                View stats = rootView.findViewById(R.id.statsCluster);
                ((ViewGroup.MarginLayoutParams) stats.getLayoutParams()).topMargin = dp(10);
            }
        }

        // profileInfo and enabledStats must be set before updateGreeting and updateProfileInfo,
        // which read the user name and the enabled slot set.
        profileInfo = new TaskHolder(requireActivity(), 0);
        enabledStats = CardSlot.enabledSet(requireContext(), 2);

        updateGreeting();
        updateProfileInfo();
        // The hero gets the badge drawable as its background and the arc spinner as its
        // foreground. gaugeDrawable and emblemView must both be assigned before updateEmblemState
        // runs.
        backgroundDrawable = new BadgeDrawable(requireContext());
        View hero = rootView.findViewById(R.id.hero_toolbar);
        hero.setBackground(backgroundDrawable);
        emblemView = rootView.findViewById(R.id.heroIcon);
        hero.setForeground(gaugeDrawable = new ArcSpinnerDrawable(requireContext()));
        BubbleDrawable bubble = new BubbleDrawable(requireContext());
        indicatorDrawable = bubble;
        // Attach the bubble layer as the background's overlay drawable.
        BadgeDrawable background = backgroundDrawable;
        // Any earlier overlay has its callback cleared so it stops invalidating the background.
        // The bubble then takes the background as its callback and copies its bounds and
        // visibility, so it draws inside the badge and redraws with it.
        Drawable previousOverlay = background.overlayDrawable;
        if (previousOverlay != null) {
            previousOverlay.setCallback(null);
        }
        background.overlayDrawable = bubble;
        bubble.setCallback(background);
        bubble.setBounds(background.getBounds());
        bubble.setVisible(background.isVisible(), false);
        background.invalidateSelf();
        updateEmblemState();
        Context ctx2 = requireContext();

        // hs can be null, in which case the default brand label is shown and no backdrop is
        // resolved.
        Edition hs = EditionStore.currentEdition(ctx2);
        rootView.findViewById(R.id.heroEditionArea).setOnClickListener(new DispatchClickListener(7, this, ctx2));
        TextView eventText = rootView.findViewById(R.id.eventName);
        ImageView eventLogo = rootView.findViewById(R.id.eventLogo);
        eventText.setText(hs == null ? getString(R.string.hero_edition_brand_default) : hs.label);
        eventLogo.setVisibility(View.GONE);
        boolean dk = ThemeHelper.isDarkTheme(ctx2);
        // The backdrop is resolved for the current dark or light theme. Its presence chooses
        // between the tinted-backdrop branch and the pattern branch below.
        Backdrop style = hs == null ? null : Backdrop.resolve(hs, dk);
        backgroundDrawable.setConfig(style, hs == null ? null : hs.getEmblem(), 1);
        currentTier = style == null ? null : style.source;
        tint = style == null || style.source.surface == 0 ? 0 : style.detail;
        // With a backdrop, its ink color becomes the accent and tints every text, icon, divider
        // and emblem in the hero. The edition's text style and title font are applied from the
        // backdrop's source card.
        if (style != null) {
            HeroCard entry = style.source;
            int meteorColor = style.ink;
            accentColor = meteorColor;
            applyTint(rootView.findViewById(R.id.hero_toolbar), meteorColor);
            emblemView.setData(hs.getEmblem(), style.detail, style.base, dk);
            UiStyles.styleStyledText(eventText, hs, entry, meteorColor, 11);
            UiStyles.applyTitleFont(rootView.findViewById(R.id.greeting), entry);
            for (TextView[] pair : (Collection<TextView[]>) statViews.values()) {
                pair[0].setTypeface(UiStyles.resolveNumberTypeface(pair[0].getContext(), entry));
            }
        } else {
            // Without a backdrop, the grid color is colorOnSurface when there is no edition.
            // Otherwise it is the edition's textColor if set, or onAccent in dark theme and
            // onAccentLight in light theme.
            int gridColor;
            if (hs == null) {
                gridColor = ThemeHelper.resolveColorAttr(ctx2, com.google.android.material.R.attr.colorOnSurface);
            } else {
                gridColor = hs.textColor != 0 ? hs.textColor : (dk ? hs.onAccent : hs.onAccentLight);
            }
            // A background pattern is loaded only when there is no edition image to show. It uses
            // the current edition's pattern, or a palette built from the theme when there is no
            // edition.
            if (hs == null || !hs.hasImage()) {
                Edition cfg = EditionStore.currentEdition(ctx2);
                backgroundDrawable.loadPattern(ctx2, cfg != null ? cfg.pattern : ThemeHelper.buildPalette(ctx2), hs, gridColor);
            }
            if (hs != null) {
                if (hs.textColor != 0) {
                    accentColor = gridColor;
                    applyTint(rootView.findViewById(R.id.hero_toolbar), gridColor);
                }
                // Image or logo loading runs on backgroundExecutor with the application context.
                // The task is handed eventLogo as its target view.
                if (hs.hasImage() || hs.logo != null) {
                    Context appContext = ctx2.getApplicationContext();
                    EditionsTask eRec = new EditionsTask(this, hs, appContext, eventLogo);
                    backgroundExecutor.execute(eRec);
                }
            }
        }
        hero.setOnLongClickListener(new LongClickListener(0, this));

        rootView.findViewById(R.id.btnLaunchGame).setOnClickListener(new HomeActionClickListener(this, 7));

        // Must run before anything calls setStat, because it rebuilds statViews; until then every
        // stat update is a no-op.
        buildStatGrid();

        // The status row first shows the "checking" text. updateStatusText later replaces it
        // through statusRow.
        statusRow = setupRow(R.id.card_serviceStatus, R.string.captain_connection_status, getString(R.string.status_checking),
                R.drawable.qs_tile_vector_drawable_tile_quick_setting_adrenotools,
                new HomeActionClickListener(this, 8));

        hero.setOnClickListener(new HomeActionClickListener(this, 9));
        // The chevron is rotated 180 degrees when the hero is open. The state description names
        // the action a tap will perform: collapse when open, expand when closed.
        heroOpen = savedInstanceState != null && savedInstanceState.getBoolean("hero_open");
        rootView.findViewById(R.id.heroFields).setVisibility(heroOpen ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.heroChevron).setRotation(heroOpen ? 180f : 0f);
        ViewCompat.setStateDescription(hero, getString(
                heroOpen ? R.string.hero_accessibility_collapse : R.string.hero_accessibility_expand));

        scoreboardFrame = rootView.findViewById(R.id.scoreboard_container);
        // Cleared so that setSummaryMode, which returns early when the style is unchanged, always
        // inflates the card the first time.
        summaryMode = null;
        setSummaryMode(HomeSettings.load(requireContext()).stats);

        statsPanel = rootView.findViewById(R.id.gamesCard);

        gameList = rootView.findViewById(R.id.runnerPanel);
        gameList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        gameAdapter = new PackageAdapter(this);
        gameList.setAdapter(gameAdapter);

        appListContainer = rootView.findViewById(R.id.statsList);

        rootView.findViewById(R.id.card_add_appTweaks).setOnClickListener(new HomeActionClickListener(this, 6));
        setupRow(R.id.card_faq, R.string.home_faq, getString(R.string.home_faq_desc), R.drawable.ic_faq,
                new HomeToastClickListener(0));
        backendRow = setupRow(R.id.card_backend, R.string.game_backend_option_title,
                "", R.drawable.ic_launch_tile_renderer, new HomeActionClickListener(this, 0));
        // The support card is shown only to supporters or during a trial. Its title and subtitle
        // follow whichever of the two applies, with supporter taking precedence.
        boolean isSupporter = FontResultListener.isSupporter(requireContext());
        // The last argument is true only on a fresh creation, not when restoring saved state.
        TrialUtils.bindTrialCard(requireActivity(), rootView.findViewById(R.id.promoBanner), savedInstanceState == null);

        if (isSupporter || FontResultListener.isInTrial()) {

            int titleRes = isSupporter ? R.string.home_support_title_supporter
                    : R.string.home_support_title_trial;
            int subRes = isSupporter ? R.string.home_support_sub_supporter
                    : R.string.home_support_sub_trial;

            setupRow(R.id.card_toast, titleRes, getString(subRes), R.drawable.ic_gen_add_widget,
                    new HomeAdsReviewClickListener(this, isSupporter, 0)).setVisibility(View.VISIBLE);
        }

        PanelPrefs ui = new PanelPrefs(requireContext());

        overlaySwitch = setupSwitch(R.id.overlayRow, R.string.home_preset_banner, OverlayUtil.canShowFloatingOverlay(requireContext()));
        // Seeds the mode-label branch from overlay permission: 1 when a floating overlay can be
        // shown, 0 otherwise.
        activeMode = OverlayUtil.canShowFloatingOverlay(requireContext()) ? 1 : 0;
        rootView.findViewById(R.id.overlayRow).setOnClickListener(new HomeActionClickListener(this, 2));

        // Keep the toggle groups and their buttons out of saved view state.
        for (int groupId : new int[] { R.id.restGroup, R.id.edgeGroup,
                R.id.ribbonGroup, R.id.portraitEdgeGroup, R.id.landscapeEdgeGroup }) {
            ViewGroup vg = rootView.findViewById(groupId);
            vg.setSaveEnabled(false);
            for (int j = 0; j < vg.getChildCount(); j++)
                vg.getChildAt(j).setSaveEnabled(false);
        }

        // Each style button's listener carries its style value and the shared PanelPrefs instance.
        for (int i = 0; i < 4; i++) {
            int mode = modeValues[i];
            rootView.findViewById(modeButtonIds[i]).setOnClickListener(new SidePanelStyleClickListener(mode, this, ui));
        }

        setupModeButton(R.id.moveSection0, R.string.deopt_debug_panel, 2);
        setupModeButton(R.id.moveSection1, R.string.deopt_debug_app_dock, 4);
        setupModeButton(R.id.moveSection2, R.string.deopt_debug_summary, 5);
        // Opacity uses 30 and size uses 70 as the base of the snapping grid. The screen codes 4
        // and 5 are passed on to the touch listener.
        setupSlider(R.id.compatGroup, 30, ui.getSidePanelOpacity(), 4, new SidePanelSeekListener(ui, 0));
        setupSlider(R.id.compatWinePrefixPathName, 70, ui.getSidePanelSize(), 5, new SidePanelSeekListener(ui, 1));

        optionSwitch = rootView.findViewById(R.id.optUseRemoteSideEffect);
        rootView.findViewById(R.id.option_social_x).setOnClickListener(new DispatchClickListener(8, this, ui));

        MaterialButtonToggleGroup restToggle = rootView.findViewById(R.id.restGroup);
        int rest = ui.getSidePanelRest();
        // Rest values 1 and 2 both select moveSection4, 3 selects moveSection5, and any other
        // value selects moveSection3. updateControls repeats this mapping, so the two must stay in
        // step.
        restToggle.check((rest == 2 || rest == 1) ? R.id.moveSection4 : (rest == 3 ? R.id.moveSection5 : R.id.moveSection3));
        restToggle.addOnButtonCheckedListener(new SidePanelToggleListener(0, this, ui));
        MaterialButtonToggleGroup edgeGroup = rootView.findViewById(R.id.edgeGroup);
        int edge = ui.getSidePanelEdge();
        // Edge 2 checks moveSection7, edge 1 checks moveSection9, and any other value checks
        // moveSection8.
        edgeGroup.check(edge == 2 ? R.id.moveSection7 : (edge == 1 ? R.id.moveSection9 : R.id.moveSection8));
        edgeGroup.addOnButtonCheckedListener(new SidePanelToggleListener(1, this, ui));
        MaterialButtonToggleGroup ribbonGroup = rootView.findViewById(R.id.ribbonGroup);
        ribbonGroup.check(ui.prefs.getBoolean("side_panel_ribbon_top", true) ? R.id.panelRibbonTop : R.id.panelRibbonBottom);
        ribbonGroup.addOnButtonCheckedListener(new SidePanelToggleListener(2, this, ui));
        // Portrait defaults to the right edge and landscape to the left. Each ToggleGroupListener
        // is given the id that stands for "right", along with a consumer that writes the choice.
        boolean prtRight = ui.prefs.getBoolean("side_panel_portrait_right", true);
        HomeSettingsConsumer spPrtAction = new HomeSettingsConsumer(this, ui, 0);
        MaterialButtonToggleGroup prtEdge = rootView.findViewById(R.id.portraitEdgeGroup);
        prtEdge.check(prtRight ? R.id.panelPrtRight : R.id.panelPrtLeft);
        prtEdge.addOnButtonCheckedListener(new ToggleGroupListener(this, spPrtAction, R.id.panelPrtRight));

        boolean landRight = ui.prefs.getBoolean("side_panel_landscape_right", false);
        HomeSettingsConsumer ac2 = new HomeSettingsConsumer(this, ui, 1);
        MaterialButtonToggleGroup lndEdge = rootView.findViewById(R.id.landscapeEdgeGroup);
        lndEdge.check(landRight ? R.id.panelLndRight : R.id.panelLndLeft);
        lndEdge.addOnButtonCheckedListener(new ToggleGroupListener(this, ac2, R.id.panelLndRight));

        // At this point sceneView is still null, so the refreshSidePanel call inside
        // updateControls returns early. The first real scene build happens below with resetState
        // true.
        updateControls(false);

        sceneSwitch = setupSwitch(R.id.sceneRow, R.string.home_preset_panel, OverlayUtil.isPanelReady(requireContext()));
        TextView sh = rootView.findViewById(R.id.sceneRow).findViewById(R.id.optionDescription);
        sh.setText(R.string.home_panel_subtitle);
        sh.setVisibility(View.VISIBLE);

        sceneView = rootView.findViewById(R.id.panelMerge);
        sceneView.setOnClickListener(new HomeActionClickListener(this, 3));
        // A full build runs here because resetState is true. updateSceneToggle(false) then snaps
        // the scene to the panel state without animating.
        refreshSidePanel(true);
        updateSceneToggle(false);
        rootView.findViewById(R.id.sceneRow).setOnClickListener(new HomeActionClickListener(this, 4));
        rootView.findViewById(R.id.serviceRow).setOnClickListener(new HomeActionClickListener(this, 5));
        updateServiceToggle();

        // The task is tied to the view lifecycle owner, so it follows this view's lifecycle rather
        // than the fragment's.
        EditionsUtils.runWhenReady(getViewLifecycleOwner(), new HomeNoticeTask(this, 3));

        // The initial stats load runs on the dedicated stats executor.
        HomeNoticeTask loadTask = new HomeNoticeTask(this, 2);
        statsExecutor.execute(loadTask);

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Executors shut down only in onDestroy, not onDestroyView, so they survive view
        // recreation. After shutdown, tasks already queued still run, but any new execute() call
        // is rejected.
        backgroundExecutor.shutdown();
        statsExecutor.shutdown();
        sensorExecutor.shutdown();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Undoes what onResume and onCreateView started: the tick runnable, the shimmer and pulse
        // animators, the emblem, gauge and bubble animations, and the overlay listener
        // registration.
        mainHandler.removeCallbacks(tickRunnable);
        BadgeDrawable background = backgroundDrawable;
        ValueAnimator shimmer = background.shimmerAnimator;
        if (shimmer != null) {
            shimmer.cancel();
        }
        ValueAnimator pulse = background.pulseAnimator;
        if (pulse != null) {
            pulse.cancel();
        }
        emblemView.stopAnimation();
        // Cleared so the emblem animation starts again on the first resume of a recreated view.
        emblemStarted = false;
        gaugeDrawable.stopAnimation();
        indicatorDrawable.reset();
        OverlayController.getInstance(requireContext()).removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The pending tour flag is consumed here, so the assistant dialog opens at most once per
        // request.
        if (getActivity() instanceof MainActivity ma && ma.tourPending) {
            ma.tourPending = false;
            showBotDialog();
        }
        updateGreeting();
        updateProfileInfo();

        ((TextView) backendRow.findViewById(R.id.optDebugMode)).setText(BackendSetupActivity.describeBackend(requireContext()));

        Context app = requireContext().getApplicationContext();
        DispatchRunnable statusTask = new DispatchRunnable(9, this, app);
        backgroundExecutor.execute(statusTask);

        mainHandler.post(tickRunnable);
        // The emblem animation is started once per view, not on every resume.
        if (!emblemStarted) {
            emblemStarted = true;
            emblemView.startAnimation();
        }
        EmblemView emblem = emblemView;
        MotionMode pace = emblem.pace;
        // Only the ALWAYS pace restarts the emblem animator on resume, and only when system
        // animations are enabled. Its start time is reset to now.
        if (pace == MotionMode.ALWAYS && pace != MotionMode.STILL && AnimationHelper.animationsEnabled()) {
            emblem.alwaysStartTime = SystemClock.uptimeMillis();
            emblem.startAnimator();
        }
        gaugeDrawable.startAlways();
        indicatorDrawable.startIfVisible();

        // The advisor state is collected on the main thread. Only the collected state and the
        // application context are handed to the background task.
        if (getView() != null) {
            Context bgCtx = requireContext().getApplicationContext();
            RequestState requestState = AdvisorEngine.collectState(requireContext());
            backgroundExecutor.execute(new SwitchTask(5, this, bgCtx, requestState));
        }

        // Start listening for overlay state changes
        OverlayController.getInstance(requireContext()).addListener(this);
        // Registered here and removed in onDestroyView, so overlay callbacks arrive only while a
        // view exists.
        OverlayUtil.runPendingTasks(requireContext());
        // Force a full scene rebuild on the next refresh.
        lastPanelState = null;
        // Because lastPanelState was just cleared, the refreshSidePanel call inside updateControls
        // does a full scene build.
        updateControls(false);
        updateSceneToggle(false);
        updateServiceToggle();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the hero's expanded flag is written to the bundle.
        outState.putBoolean("hero_open", heroOpen);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Recycler animations are set up only on a fresh creation, not when restoring saved state.
        if (savedInstanceState == null) AnimationHelper.setupRecyclerAnimations(view);
        View nativeAdSlot = view.findViewById(R.id.homeAdSlot);
        NativeAdLoader.loadNativeAd(requireActivity(), getViewLifecycleOwner(), nativeAdSlot, true, "home");
    }

    @Override
    public final void onDismissed() {
        updateAppList();
        if (overlaySwitch != null) {
            updateControls(true);
            updateServiceToggle();
        }
    }

    // ---------------------------------------------------------
    // Hero emblem
    // ---------------------------------------------------------

    public final void updateEmblemState() {
        // Reloads the saved settings into gameStatus, which refreshStats later reads. The emblem
        // is hidden when no part is chosen or the layout is compact.
        gameStatus = HomeSettings.load(requireContext());

        emblemView.setVisibility(gameStatus.part == null || compactLayout ? View.GONE : View.VISIBLE);

        if (gameStatus.part != null) {
            // Editions without emblem art fall back to the chip style.
            Edition edition = EditionStore.currentEdition(requireContext());
            boolean hasEmblem = edition != null && edition.getEmblem() != null;
            // For example, a part of EDITION with an edition that has no emblem art, or no edition
            // at all, shows the CHIP style instead.
            emblemView.setStyle(gameStatus.part == EmblemPart.EDITION && !hasEmblem
                    ? EmblemPart.CHIP : gameStatus.part);
        }

        Object defaults = new ColorTheme();
        // One ColorTheme carries the effect, fallback color and speed. It is shared by the emblem
        // lighting and the gauge palette.
        ColorTheme preset = new ColorTheme(0);
        preset.style = gameStatus.effect;
        preset.fallbackColor = gameStatus.color;
        preset.speed = gameStatus.speed;
        emblemView.setLighting(preset);
        emblemView.setCooling(gameStatus.cooling);
        emblemView.setPace(gameStatus.pace);
        gaugeDrawable.palette = preset;
        gaugeDrawable.invalidateSelf();
        ArcSpinnerDrawable gauge1 = gaugeDrawable;
        // A pace change restarts the gauge animation, so it picks up the new mode immediately.
        if (gauge1.mode != gameStatus.pace) {
            gauge1.mode = gameStatus.pace;
            gauge1.stopAnimation();
            gauge1.startAlways();
            gauge1.invalidateSelf();
        }
        ArcSpinnerDrawable gauge2 = gaugeDrawable;
        boolean edge = gameStatus.edge;
        // Turning the edge effect off stops the gauge animation; turning it on starts it again.
        if (gauge2.enabled != edge) {
            gauge2.enabled = edge;
            if (!edge)
                gauge2.stopAnimation();
            else
                gauge2.startAlways();
            gauge2.invalidateSelf();
        }

        BubbleDrawable bubble = indicatorDrawable;
        // A pace change resets the bubbles and starts them again only if they are visible.
        if (bubble.pace != gameStatus.pace) {
            bubble.pace = gameStatus.pace;
            bubble.reset();
            bubble.startIfVisible();
            bubble.invalidateSelf();
        }
        // Disabling the effect resets the bubbles to style 1 with alpha 0. Enabling it jumps the
        // current style to the target, with alpha 0 for style 1 and 1 for any other style.
        if (bubble.enabled != gameStatus.fx) {
            bubble.enabled = gameStatus.fx;
            if (!gameStatus.fx) {
                bubble.reset();
                bubble.alphaLevel = 0f;
                bubble.currentStyle = 1;
            } else {
                bubble.alphaLevel = (bubble.currentStyle = bubble.targetStyle) == 1 ? 0f : 1f;
                bubble.startIfVisible();
            }
            bubble.invalidateSelf();
        }
    }

    // ---------------------------------------------------------
    // App List
    // ---------------------------------------------------------

    public final void updateAppList() {
        // Returns without work when the view is gone or the extension registry has not been
        // supplied yet.
        if (getView() == null || extensionRegistry == null) return;

        TuningResult result = AppUtils.collectActiveExtensions(requireContext(), extensionRegistry);
        List items = result.items;
        int totalRegistered = result.code;

        // The key starts with the registered count, followed by '|' plus key, summary, enabled and
        // restart flag for each item. The rebuild is skipped only when the key matches and rows
        // are already present, so an emptied container is always filled again.
        StringBuilder key = new StringBuilder();
        key.append(totalRegistered);
        for (Object obj : items) {
            ExtensionStatus item = (ExtensionStatus) obj;
            key.append('|').append(item.feature.key).append(item.summary).append(item.enabled).append(item.restartRequired);
        }
        if (key.toString().equals(lastAppListKey) && appListContainer.getChildCount() > 0)
            return;
        lastAppListKey = key.toString();

        LayoutInflater inflater = LayoutInflater.from(requireContext());

        // The layout change animation is armed on the hero's parent before the rows are removed,
        // so the removal and re-insertion animate.
        AnimationHelper.animateLayoutChange((ViewGroup) rootView.findViewById(R.id.hero_toolbar).getParent());

        appListContainer.removeAllViews();

        TextView statText = rootView.findViewById(R.id.optDebugButton);
        // The counter reads items.size() out of totalRegistered and is hidden when nothing is
        // registered at all.
        statText.setVisibility(totalRegistered == 0 ? View.GONE : View.VISIBLE);
        statText.setText(getString(R.string.bmpclear_cache_stats, new Object[] { items.size(), totalRegistered }));

        // The tertiary theme color marks the description of items that need a restart.
        int nightColor = ThemeHelper.resolveColorAttr(requireContext(), com.google.android.material.R.attr.colorTertiary);
        for (Object obj : items) {
            ExtensionStatus item = (ExtensionStatus) obj;
            ExtensionInfo info = item.feature;
            String itemKey = info.key;
            boolean enabled = item.enabled;
            boolean updateReq = item.restartRequired;
            int iconRes = info.iconRes;
            String title = getString(info.title);
            CharSequence summary = item.summary;

            View row = inflater.inflate(R.layout.item_recent_game, appListContainer, false);
            ((ImageView) row.findViewById(R.id.itemIcon)).setImageResource(iconRes);
            ((TextView) row.findViewById(R.id.itemTitle)).setText(title);
            ((TextView) row.findViewById(R.id.itemDesc)).setText(summary);
            appListContainer.addView(row);

            TextView statDesc = row.findViewById(R.id.itemDesc);
            View dotActive = row.findViewById(R.id.dotActive);
            View dotUpd = row.findViewById(R.id.dotUpd);
            View vidSettings = row.findViewById(R.id.itemSettings);
            dotActive.setVisibility(enabled ? View.VISIBLE : View.GONE);
            dotUpd.setVisibility(updateReq ? View.VISIBLE : View.GONE);

            // A restart-required row hides its settings icon and shows the update dot instead.
            vidSettings.setVisibility(updateReq ? View.GONE : View.VISIBLE);
            // Animate the active dot only the first time an item turns on.
            if (!enabled)
                notifiedKeys.remove(itemKey);
            else if (notifiedKeys.add(itemKey)) {
                AnimationHelper.popIn(dotActive);
                AnimationHelper.dimThenFade(dotActive, 3);
            }

            // Restart-required rows route both the row and the dot to a share listener in mode 0.
            // Other rows open the action with code 6 when the item has no intent, otherwise a
            // share listener in mode 1.
            if (updateReq) {
                statDesc.setTextColor(nightColor);
                HomeShareClickListener ac2 = new HomeShareClickListener(this, item, 0);
                row.setOnClickListener(ac2);
                dotUpd.setOnClickListener(ac2);
            } else {
                row.setOnClickListener(
                        item.intent == null ? new HomeActionClickListener(this, 6) : new HomeShareClickListener(this, item, 1));
            }
        }

        // The placeholder has two forms. One is used when nothing is registered; the other when
        // some extensions are registered but none are active, and it puts totalRegistered into a
        // plural string. Both forms route taps to action code 6.
        if (items.isEmpty()) {
            boolean hyperliquid = totalRegistered == 0;
            View emuCard = inflater.inflate(R.layout.item_recent_game_empty, appListContainer, false);
            ((TextView) emuCard.findViewById(R.id.emptyTitle)).setText(
                    hyperliquid ? R.string.deopt_test_hyperliquid : R.string.sc_status_confirmed);
            ((TextView) emuCard.findViewById(R.id.emptyDesc)).setText(
                    hyperliquid ? getString(R.string.deopt_test_fakemods)
                            : getResources().getQuantityString(R.plurals.doch_log_cache_age, totalRegistered,
                                    totalRegistered));
            ((TextView) emuCard.findViewById(R.id.emptyAction)).setText(
                    hyperliquid ? R.string.copy_link : R.string.speed_reset);
            emuCard.findViewById(R.id.emptyAction).setOnClickListener(new HomeActionClickListener(this, 6));
            emuCard.setOnClickListener(new HomeActionClickListener(this, 6));
            appListContainer.addView(emuCard);
        }
    }

    @Override
    public final void onPackageSelected(AppEntry entry) {
        // Opens the per-game profile screen, passing the chosen package name under the "package"
        // extra.
        startActivity(new Intent(requireContext(), GameProfileActivity.class).putExtra("package", entry.packageName));
    }

    public final void updateStatusText() {
        if (getView() == null) return;

        // The key list reference is read while holding the SnapshotLog instance's lock. A null
        // list means there is nothing to report yet and leaves the status text unchanged.
        SnapshotLog cap = SnapshotLog.INSTANCE;
        List fields;
        synchronized (cap) {
            fields = cap.keys;
        }
        if (fields == null) return;

        // Counts descriptors of kind 2 and kind 3, and kind 2 wins. For example, kinds [2, 3, 3]
        // report 1 through log_text_size, [3, 3] report 2 through the boot variant, and an empty
        // list shows the no-partitions text.
        int preinstalled = 0;
        int bootImage = 0;
        for (Object o : fields) {
            int subtype = ((FieldDescriptor) o).kind;
            if (subtype == 2) preinstalled++;
            else if (subtype == 3) bootImage++;
        }

        String text;
        if (preinstalled > 0) {
            text = getResources().getQuantityString(R.plurals.log_text_size,
                    preinstalled, preinstalled);
        } else if (bootImage > 0) {
            Resources res = getResources();
            int i = R.plurals.log_text_size_boot;
            text = res.getQuantityString(i,
                    bootImage, bootImage);
        } else {
            text = getString(R.string.status_no_dynamic_partitions);
        }

        TextView statusTv = statusRow.findViewById(R.id.optDebugMode);
        AnimationHelper.animateTextChange(statusTv, text);
    }

    public final void updateProfileInfo() {
        Context ctx = requireContext();
        // Builds the greeting and spec lines from the saved title. The subtitle joins the spec
        // lines for the enabled slots and is hidden when the list is empty.
        PrivilegeManager info = TrialUtils.buildDeviceInfo(ctx, HomeSettings.load(ctx).title);

        TextView title = rootView.findViewById(R.id.greeting);
        title.setText((String) info.primary);
        ArrayList list = RigCardRenderer.shareSpecLines((EnumMap) info.tertiary, enabledStats, (CardSlot) info.secondary);

        TextView subtitle = rootView.findViewById(R.id.clear_bmp_btn);
        subtitle.setText(RigCardRenderer.joinParts(list));
        subtitle.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------
    // System Stats Read
    // ---------------------------------------------------------

    public final void setSummaryMode(StatsStyle style) {
        // Returns when the style is unchanged. Otherwise the card in scoreboardFrame is replaced
        // and the score and duration views are looked up again.
        if (style == summaryMode) return;
        summaryMode = style;

        scoreboardFrame.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        // getLayoutInflater() is used when available. Otherwise the inflater is obtained directly
        // from onGetLayoutInflater.
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
        }

        // The SCOREBOARD style inflates one card layout; every other style, including null,
        // inflates the other.
        View card = inflater.inflate((style == StatsStyle.SCOREBOARD)
                        ? R.layout.home_chart_popup
                : R.layout.home_change_bmp_picker, scoreboardFrame, false);
        scoreboardFrame.addView(card);

        leftScoreView = card.findViewById(R.id.btnCheckHw);
        rightScoreView = card.findViewById(R.id.popup_dev_link);
        durationView = card.findViewById(R.id.popup_xda_link);

        card.findViewById(R.id.leftScoreCard).setOnClickListener(new HomeToastClickListener(this, 1));
        card.findViewById(R.id.admin_button_call_bot).setOnClickListener(new HomeActionClickListener(this, 1));
        card.findViewById(R.id.durationCard).setOnClickListener(new HomeToastClickListener(this, 2));
        UiStyles.applyThemeTo(card);

        // The new card is filled from the cached fields, so switching style keeps the last known
        // scores, duration and week chart.
        leftScoreView.setText(String.valueOf(Math.max(0, leftScore)));
        rightScoreView.setText(String.valueOf(rightScore));
        durationView.setText(formatDuration(durationView.getContext(), todayMinutes));
        updateWeekChart();
    }

    public final void refreshStats() {

        MotionMode reading = MotionMode.READING;
        MotionMode still = MotionMode.STILL;

        if (getView() == null) return;
        Context ctx = requireContext();

        // A negative battery level hides the battery card. The subtitle reads charging while
        // charging; otherwise it picks the saver text when LayoutHelpers.sizeClass returns 4.
        int selectionMode = SystemInfo.getBatteryLevel(ctx);
        boolean mask = SystemInfo.isCharging(ctx);
        setStat(CardSlot.BATTERY,
                selectionMode < 0 ? null : getString(R.string.sc_battery_fmt, new Object[] { selectionMode }),
                getString(mask ? R.string.sc_battery_charging
                        : (LayoutHelpers.sizeClass(selectionMode, false) == 4 ? R.string.sc_battery_saver_on
                                : R.string.sc_battery)));
        float batteryTemp = SystemInfo.getBatteryTemperature(ctx);
        int thermalStatus = SystemInfo.getThermalStatus(ctx);

        // A heat level of 1 hides the temperature card. Levels 4 and 3 map to the critical and
        // severe texts, and every other level maps to normal. With a positive battery temperature
        // the card shows the rounded degrees with that status as its label. Without one, the
        // status itself is the value.
        int messageRes = SystemInfo.heatLevel(thermalStatus, batteryTemp);
        boolean shouldShoot = batteryTemp > 0.0F;
        int messageRes2 = messageRes == 4 ? R.string.sc_temp_status_critical
                : (messageRes == 3 ? R.string.sc_temp_status_severe
                        : R.string.sc_temp_status_normal);

        setStat(CardSlot.BATTERY_TEMP,
                messageRes == 1 ? null
                        : (shouldShoot ? getString(R.string.sc_temp_fmt, new Object[] { Integer.valueOf(Math.round(batteryTemp)) })
                                : getString(messageRes2)),
                getString(shouldShoot ? messageRes2 : R.string.sc_temp));

        BadgeDrawable firstView = backgroundDrawable;
        // The shimmering flag always follows the charging state. The animator is created and
        // started only while charging, with animations enabled, a visible drawable and no shimmer
        // already running.
        firstView.shimmering = mask;
        if (mask && AnimationHelper.animationsEnabled() && firstView.isVisible()) {
            ValueAnimator anim = firstView.shimmerAnimator;
            if (anim == null || !anim.isRunning()) {
                firstView.shimmerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                firstView.shimmerAnimator.setDuration(1500L);
                firstView.shimmerAnimator.setInterpolator(AnimationHelper.exitInterpolator);
                firstView.shimmerAnimator.addUpdateListener(new AnimUpdateListener(4, firstView));
                firstView.shimmerAnimator.addListener(new AnimEndListener(2, firstView));

                firstView.shimmerAnimator.start();
            }
        }

        HomeNoticeTask refreshTask2 = refreshTask;
        Handler uiHandler = mainHandler;
        // Any pending refreshTask is removed first. STILL stops the background animation, READING
        // animates it and schedules the next refresh in 3000 ms, and other paces animate without
        // scheduling.
        if (backgroundDrawable != null && gameStatus != null) {
            uiHandler.removeCallbacks(refreshTask2);
            if (gameStatus.pace == still) {
                backgroundDrawable.setAnimating(false);
            } else {
                backgroundDrawable.setAnimating(true);
                if (gameStatus.pace == reading) {
                    uiHandler.postDelayed(refreshTask2, 3000L);
                }
            }
        }

        FetchResult snapshot = sensorSnapshot;

        float cpuTemp = snapshot != null && snapshot.thermal.hasCpuTemp()
                ? snapshot.thermal.cpuTemp
                : Float.NaN;
        // Heat level 0..1 from CPU temp (35-75 C) or battery temp (28-45 C).
        float heat = !Float.isNaN(cpuTemp) && cpuTemp > 0.0F ? (cpuTemp - 35.0F) / 40.0F
                : (batteryTemp > 0.0F ? (batteryTemp - 28.0F) / 17.0F
                        : (thermalStatus >= 0 ? 0.0F : Float.NaN));

        // The thermal status sets a floor before clamping to 0..1. For example, a heat of 0.3 with
        // status 1 becomes 0.55, with status 2 or higher becomes 0.8, and 1.125 clamps to 1. NaN
        // is left unchanged.
        if (!Float.isNaN(heat))
            heat = Math.max(0.0F, Math.min(1.0F,
                    thermalStatus >= 2 ? Math.max(heat, 0.8F)
                            : (thermalStatus == 1 ? Math.max(heat, 0.55F) : heat)));

        heatText = !Float.isNaN(cpuTemp) && cpuTemp > 0.0F
                ? getString(R.string.overlay_tt_heat, new Object[] { Integer.valueOf(Math.round(cpuTemp)) })
                : (batteryTemp > 0.0F ? getString(R.string.overlay_tt_heat_battery, new Object[] { Integer.valueOf(Math.round(batteryTemp)) })
                        : null);

        // The emblem is given the tint, heat level, battery level, charging flag and heat value
        // every refresh, then may start its reading animation.
        emblemView.setTint(tint);
        emblemView.sensitivity = messageRes;
        emblemView.index = selectionMode;
        emblemView.flag = mask;
        emblemView.invalidate();
        emblemView.setHeat(heat);
        emblemView.maybeStartReading();

        ArcSpinnerDrawable gauge = gaugeDrawable;
        // The gauge ring uses the accent color when one is set, otherwise colorOnSurface. The heat
        // value becomes the gauge offset.
        int ring = accentColor != 0 ? accentColor : ThemeHelper.resolveColorAttr(ctx,
                com.google.android.material.R.attr.colorOnSurface);
        gauge.accentColor = tint;
        gauge.highlightIndex = ring;
        gauge.offset = heat;
        gauge.invalidateSelf();
        gaugeDrawable.startReading();
        BubbleDrawable bubble = indicatorDrawable;
        // Cooling uses hysteresis. It turns on when heat falls more than 0.02 below the previous
        // level and stays on while heat does not rise above it. For example, a previous 0.50 then
        // 0.47 sets it, another 0.47 keeps it, and 0.48 clears it. The step is skipped if either
        // value is NaN.
        if (!Float.isNaN(heat) && !Float.isNaN(bubble.levelOverride)) {
            float previous = bubble.levelOverride;
            bubble.paused = heat < previous - 0.02F || (bubble.paused && heat <= previous);
        }
        bubble.levelOverride = heat;
        boolean cooling = bubble.paused;
        // The style is chosen as follows: NaN gives 1, 0.7 and above gives 3, and 0.3 or below
        // gives 2, as does anything under 0.6 while cooling. For example, 0.5 while cooling gives
        // 2, and 0.5 while not cooling gives 1.
        int bubbleStyle;
        if (Float.isNaN(heat)) {
            bubbleStyle = 1;
        } else if (heat >= 0.7F) {
            bubbleStyle = 3;
        } else if (heat <= 0.3F || (cooling && heat < 0.6F)) {
            bubbleStyle = 2;
        } else {
            bubbleStyle = 1;
        }
        bubble.targetStyle = bubbleStyle;
        // Without the animation, the current style jumps straight to the target. Its alpha is 0
        // for style 1 and 1 otherwise.
        if (bubble.pace == still || !AnimationHelper.animationsEnabled())
            bubble.alphaLevel = (bubble.currentStyle = bubble.targetStyle) == 1 ? 0f : 1f;
        bubble.invalidateSelf();

        BubbleDrawable bubbles = indicatorDrawable;
        // Only enabled, visible bubbles in READING pace with animations on are driven. Nine
        // bubbles are spawned once the style has settled on a non-1 target, and the animator is
        // started if it is not already running.
        if (bubbles.enabled && bubbles.pace == reading && AnimationHelper.animationsEnabled()
                && bubbles.isVisible()) {
            if (bubbles.currentStyle == bubbles.targetStyle && bubbles.targetStyle != 1)
                for (int i = 0; i < 9; i++)
                    bubbles.spawnBubble();
            ValueAnimator animator = bubbles.animator;
            if (!animator.isStarted()) {
                bubbles.startTime = SystemClock.uptimeMillis();
                animator.start();
            }
        }

        long[] memory = SystemInfo.getMemoryInfo(ctx);
        long available = memory[0];
        long total = memory[1];
        // A negative available value hides the card. Values of 1024 and above are divided by 1024
        // and shown with one decimal, so 3072 shows 3.0; smaller values are shown whole, so 512
        // shows 512.
        setStat(CardSlot.RAM,
                available < 0L ? null
                        : (available >= 1024L
                                ? getString(R.string.home_drarenor_fmt_ram_total, new Object[] { String.format(Locale.getDefault(),
                                                "%.1f", available / 1024.0f) })
                                : getString(R.string.home_drarenor_ram_mb, new Object[] { (int) available })),
                null);

        int refreshRate = SystemInfo.getRefreshRate(ctx);
        setStat(CardSlot.DISPLAY_NOW, refreshRate <= 0 ? null
                : getString(R.string.sc_refresh_rate_fmt, new Object[] { refreshRate }), null);

        // Power is read only when its card exists. For example, 4500 divided by 1000 shows as 4.5,
        // and a value of zero or below hides the card.
        if (statViews.containsKey(CardSlot.POWER)) {
            int power = SystemInfo.getBatteryPower(ctx);
            setStat(CardSlot.POWER,
                    power <= 0 ? null
                            : getString(R.string.sc_power_load_fmt, new Object[] { String.format(
                                            Locale.getDefault(),
                                            "%.1f", power / 1000.0f) }),
                    getString(mask ? R.string.sc_power_charging
                            : R.string.sc_power_discharging));
        }

        if (statViews.containsKey(CardSlot.CPU_NOW)) {
            // The frequency read is divided by 1000 and shown with one decimal. A value of zero or
            // below hides the card.
            int cpuFreq = SystemInfo.readCpuFileMax("cpufreq/scaling_cur_freq");
            setStat(CardSlot.CPU_NOW,
                    cpuFreq <= 0 ? null
                            : getString(R.string.sc_cpu_freq_fmt, new Object[] { String.format(
                                            Locale.getDefault(), "%.1f", cpuFreq / 1000.0f) }),
                    null);
        }

        // Used memory is total minus available, both divided by 1024. For example, a total of 8192
        // with 3072 available shows 5.0 of 8.0. The card is hidden when either value is unusable.
        setStat(CardSlot.MEMORY,
                (available < 0L || total <= 0L) ? null
                        : getString(R.string.sc_memory_fmt, new Object[] {
                                String.format(Locale.getDefault(), "%.1f",
                                        (total - available) / 1024.0f),
                                String.format(Locale.getDefault(),
                                        "%.1f", total / 1024.0f) }),
                null);

        if (statViews.containsKey(CardSlot.HEADROOM)) {
            // The card shows (1 - value) as a percentage clamped to 0..100. For example, 0.25
            // shows 75, and NaN hides the card.
            float load = SystemInfo.getBrightness(ctx);
            setStat(CardSlot.HEADROOM,
                    Float.isNaN(load) ? null
                            : getString(R.string.sc_battery_fmt, new Object[] {
                                    Integer.valueOf(Math.round(Math.max(
                                            0.0f, Math.min(1.0f, 1.0f - load)) * 100.0f)) }),
                    null);
        }

        // The cached snapshot is shown right away, before any new poll is queued.
        updateSensorReadings();

        // Poll sensors only for visible cards, at most once per 15 s, on the sensor executor.
        EnumSet<CardSlot> wanted = EnumSet.noneOf(CardSlot.class);
        for (CardSlot s : new CardSlot[] { CardSlot.CPU_TEMP, CardSlot.GPU_TEMP, CardSlot.GPU_NOW })
            if (statViews.containsKey(s))
                wanted.add(s);
        // The automatic fan/liquid emblem, heat LEDs and bubbles need the CPU temperature too.
        if (((gameStatus.part == EmblemPart.FAN
                || gameStatus.part == EmblemPart.LIQUID)
                && gameStatus.cooling == PerformanceMode.AUTO)
                || gameStatus.effect == LedEffect.HEAT
                || gameStatus.fx)
            wanted.add(CardSlot.CPU_TEMP);
        long now = SystemClock.elapsedRealtime();
        // Polls at most once every 15 seconds and never while one is pending. For example, with a
        // last poll at 100000 ms, a refresh at 110000 ms skips and one at 115000 ms polls.
        if (!wanted.isEmpty() && !sensorPolling && now - lastSensorPoll >= 15_000L) {
            sensorPolling = true;
            lastSensorPoll = now;
            Context sensorCtx = requireContext().getApplicationContext();
            sensorExecutor.execute(new SwitchTask(4, this, sensorCtx, wanted));
        }
    }

    /** Shows the latest cached sensor readings. */
    public final void updateSensorReadings() {
        // A null snapshot hides all three sensor cards. Each temperature card also needs its own
        // reading to be present.
        FetchResult snap = sensorSnapshot;
        setStat(CardSlot.CPU_TEMP,
                snap != null && snap.thermal.hasCpuTemp()
                        ? getString(R.string.sc_temp_fmt, new Object[] { Math
                                        .round(snap.thermal.cpuTemp) })
                        : null,
                null);
        setStat(CardSlot.GPU_TEMP,
                snap != null && snap.thermal.hasGpuTemp()
                        ? getString(R.string.sc_temp_fmt, new Object[] { Math
                                        .round(snap.thermal.gpuTemp) })
                        : null,
                null);
        int gpuFreq;
        // Short-circuit evaluation assigns gpuFreq only when the snapshot is non-null. A frequency
        // of zero or below hides the card.
        setStat(CardSlot.GPU_NOW,
                (snap == null || (gpuFreq = snap.gpu.now) <= 0)
                        ? null
                        : getString(R.string.home_gpu_freq_fmt, new Object[] {
                                        String.valueOf(gpuFreq) }),
                null);
    }

    // ---------------------------------------------------------
    // Usage Stats (Scoreboard / Play style card)
    // ---------------------------------------------------------

    /** Fills the week chart and its summary; the bars animate only when the totals changed. */
    public final void updateWeekChart() {
        // The chart lives in the first child of scoreboardFrame. Nothing happens when the current
        // card layout has no chart or the week data has not arrived yet.
        View slot = scoreboardFrame.getChildAt(0);
        PlayWeekView chart = slot == null ? null : slot.findViewById(R.id.popup_github_link);
        if (chart == null || weekUsage == null || weekDates == null) return;

        // The 'EEEEE' pattern gives the narrow weekday name for each of the seven dates.
        DateFormat dowFmt = new SimpleDateFormat("EEEEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            chart.dayLabels[i] = dowFmt.format(new Date(weekDates[i]));
        }
        // The old totals are compared before being replaced. The data is cloned, so later writes
        // to weekUsage cannot change the chart's bars.
        boolean changed = !Arrays.equals(chart.dayTotals, weekUsage);
        chart.dayTotals = weekUsage.clone();
        if (!changed) {
            chart.scale = 1f;
            chart.invalidate();
        } else {
            long weekTotal = 0;
            for (long v : chart.dayTotals) {
                weekTotal += v;
            }
            // The bars grow from 0 to 1 over 600 ms only when the totals changed, the week has
            // some usage, animations are on and the chart is attached. Otherwise the chart is
            // drawn at full scale.
            if (weekTotal > 0 && AnimationHelper.animationsEnabled() && chart.isAttachedToWindow()) {
                if (chart.animator != null) {
                    chart.animator.cancel();
                }
                chart.animator = ValueAnimator.ofFloat(0f, 1f);
                chart.animator.setDuration(600);
                chart.animator.setInterpolator(new DecelerateInterpolator());
                chart.animator.addUpdateListener(new AnimUpdateListener(8, chart));
                chart.animator.start();
            } else {
                chart.scale = 1f;
                chart.invalidate();
            }
        }

        TextView label = slot.findViewById(R.id.popup_apk_read_desc);
        Context ctx = label.getContext();
        // The best day uses '>=', so ties go to the later, more recent day. For example, [0, 30,
        // 0, 0, 0, 0, 30] picks index 6, which reads as today.
        int bestIdx = -1;
        for (int i = 0; i < weekUsage.length; i++) {
            if (weekUsage[i] > 0 && (bestIdx < 0 || weekUsage[i] >= weekUsage[bestIdx])) {
                bestIdx = i;
            }
        }
        if (bestIdx < 0) {
            label.setText(R.string.home_game_week_empty);
            chart.setContentDescription(ctx.getString(R.string.home_game_week_desc_empty));
            return;
        }

        // Milliseconds become whole minutes. For example, 5,400,000 ms is 90 minutes, which
        // formats as 1 hour 30. Index 6 uses the today wording; any other index names its weekday.
        String dur = formatDuration(ctx, (int) (weekUsage[bestIdx] / 60_000L));
        String when = bestIdx == 6
                ? ctx.getString(R.string.home_game_best_today, dur)
                : ctx.getString(R.string.home_game_best_day,
                        new SimpleDateFormat("EEEE", Locale.getDefault())
                                .format(new Date(weekDates[bestIdx])),
                        dur);
        label.setText(when);

        long weekTotal = 0;
        for (long v : weekUsage) {
            weekTotal += v;
        }
        chart.setContentDescription(ctx.getString(R.string.home_game_week_desc,
                formatDuration(ctx, (int) (weekTotal / 60_000L))));
    }

    // ---------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------

    @Override
    public final void onPackageToggled(AppEntry entry) {
        TweakViews.startGameSession(requireActivity(), entry.packageName);
    }

    public final void updateGreeting() {
        TextView greeting = rootView.findViewById(R.id.oc_setting_desc);
        greeting.setText(getString(R.string.home_greeting_fmt, new Object[] { profileInfo.getUserName() }));
        // INVISIBLE keeps the greeting's space in the layout when the name slot is turned off.
        greeting.setVisibility(enabledStats.contains(CardSlot.NAME)
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    public final void buildStatGrid() {
        Context ctx = requireContext();

        LinearLayout grid = rootView.findViewById(R.id.statsCluster);
        ViewGroup extras = rootView.findViewById(R.id.home_faq_item);
        // The grid, the extra rows and statViews are all cleared first. Stale cards and view
        // references never survive a rebuild.
        grid.removeAllViews();
        extras.removeAllViews();
        statViews.clear();

        ArrayList enabled = new ArrayList<>();
        // The order comes from CardSlot.of(3), filtered to slots that support 2 and are enabled.
        for (CardSlot s : (Iterable<CardSlot>) CardSlot.of(3))
            if (s.supports(2) && enabledStats.contains(s)) enabled.add(s);

        ArrayList rows = new ArrayList<>();
        List current = new ArrayList();
        // A full row is 4 cells; the memory card spans two.
        int remaining = 4;
        for (Object o : enabled) {
            CardSlot s = (CardSlot) o;
            int cost = (s == CardSlot.MEMORY) ? 2 : 1;
            if (cost > remaining) {
                rows.add(current);
                current = new ArrayList();
                remaining = 4;
            }
            current.add(s);
            remaining -= cost;
        }
        if (!current.isEmpty()) rows.add(current);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int r = 0; r < rows.size(); r++) {
            LinearLayout row;
            // The first row reuses the statsCluster layout. Each later row is a new horizontal
            // LinearLayout added to the extras container with a 14 dp top margin.
            if (r == 0) {
                row = grid;
            } else {
                row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setBaselineAligned(false);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.topMargin = Math.round(getResources().getDisplayMetrics().density * 14.0F);
                extras.addView(row, rlp);
            }
            for (CardSlot s : (List<CardSlot>) rows.get(r)) {
                View cell = inflater.inflate(R.layout.item_stat_square, row, false);
                ((LinearLayout.LayoutParams) cell.getLayoutParams()).weight =
                        (s == CardSlot.MEMORY) ? 2 : 1;
                // Ids are chosen by the slot's ordinal. Reordering CardSlot changes which ids and
                // labels each card receives, and ordinals outside 12 to 22 get id 0 and label 0.
                int[] ids = switch (s.ordinal()) {
                    case 12 -> new int[]{R.id.m_ttk_res_note, R.id.m_power_combo_spinner, R.id.guest_locked_warning};
                    case 13 -> new int[]{R.id.m_temp_container, R.id.m_temperature_warning, R.id.m_temp_subtitle};
                    case 14 -> new int[]{R.id.m_thermal_container, R.id.m_freq_subtitle, R.id.m_temp_warning};
                    case 15 -> new int[]{R.id.m_ram_mb_percent, R.id.m_ram_fine_seekbar, R.id.m_ram_fine_value};
                    case 16 -> new int[]{R.id.m_ram_fraction, R.id.m_ram_total_text, R.id.m_ram_mb_value};
                    case 17 -> new int[]{R.id.m_power_target_value, R.id.m_freq_presets, R.id.m_power_tdp_value};
                    case 18 -> new int[]{R.id.tv_minutes, R.id.optDebugPreset, R.id.optDebugSummary};
                    case 19 -> new int[]{R.id.optionTapPortrait, R.id.optionTapLandscape, R.id.optionTapFullscreen};
                    case 20 -> new int[]{R.id.currentBmpSection, R.id.generalPrefsSection, R.id.drarenorDurationSlider};
                    case 21 -> new int[]{R.id.generalDownloadCachedSection, R.id.drarenorMetricsSection, R.id.drarenorFanSection};
                    case 22 -> new int[]{R.id.moveSection6, R.id.moveSection10, R.id.moveSection12};
                    default -> new int[]{0, 0, 0};
                };
                TextView vt = cell.findViewById(R.id.m_voltage_value);
                TextView lt = cell.findViewById(R.id.m_voltage_label);
                cell.setId(ids[0]);
                vt.setId(ids[1]);
                lt.setId(ids[2]);
                lt.setText(switch (s.ordinal()) {
                    case 12 -> R.string.sc_battery;
                    case 13 -> R.string.sc_temp;
                    case 14 -> R.string.crusty_subtitle;
                    case 15 -> R.string.sc_power;
                    case 16 -> R.string.sc_power_discharging;
                    case 17 -> R.string.doch_summary_partial;
                    case 18 -> R.string.sc_cpu_temp;
                    case 19 -> R.string.sc_battery_temp;
                    case 20 -> R.string.doch_scan_match;
                    case 21 -> R.string.sc_memory_now;
                    case 22 -> R.string.bat_usage_x0025;
                    default -> 0;
                });
                vt.setTypeface(UiStyles.resolveNumberTypeface(vt.getContext(), currentTier));
                // Every cell starts hidden. setStat shows a cell once it has a non-null value.
                cell.setVisibility(View.GONE);
                row.addView(cell);
                statViews.put(s, new TextView[] { vt, lt });
            }
        }
        // The grid is hidden when no slot is enabled. The divider is also hidden in compact
        // layout.
        boolean any = !rows.isEmpty();
        grid.setVisibility(any ? View.VISIBLE : View.GONE);
        View divide = rootView.findViewById(R.id.heroDivider);
        divide.setVisibility(any && !compactLayout ? View.VISIBLE : View.GONE);
        // Newly inflated cells miss the tint applied in onCreateView, so they are tinted with the
        // accent here.
        if (accentColor != 0) {
            applyTint(grid, accentColor);
            applyTint(extras, accentColor);
        }
    }

    // ---------------------------------------------------------
    // Setup Helpers
    // ---------------------------------------------------------

    public final View setupRow(int viewId, int titleResId, String value, int iconResId, View.OnClickListener action) {
        // The row's title, value and icon are set, and its click listener is attached. The row is
        // returned so callers can keep it or change its visibility.
        View row = rootView.findViewById(viewId);
        ((TextView) row.findViewById(R.id.option_faq_title)).setText(titleResId);
        ((TextView) row.findViewById(R.id.optDebugMode)).setText(value);
        ((ImageView) row.findViewById(R.id.option_faq_icon)).setImageResource(iconResId);
        row.setOnClickListener(action);
        return row;
    }

    /**
     * Update a stat block. A null {@code value} hides the stat's card; a null
     * {@code subtitle} leaves the label unchanged.
     */
    public final void setStat(CardSlot slot, String value, String subtitle) {
        CharSequence shown = value;
        TextView[] refs = (TextView[]) statViews.get(slot);
        if (refs == null) return;

        ((View) refs[0].getParent()).setVisibility(value == null ? View.GONE : View.VISIBLE);

        TextView textView = refs[0];
        HeroCard tier = currentTier;
        // A "dots" or "pixels" font on the current tier stylizes the value before display. The
        // card's visibility is set on the value view's parent.
        if (tier != null) {
            String ff = tier.fontName;
            if (value != null) {
                if ("dots".equals(ff)) {
                    shown = FontUtil.stylize(value, false);
                } else if ("pixels".equals(ff)) {
                    shown = FontUtil.stylize(value, true);
                }
            }
        }
        AnimationHelper.animateTextChange(textView, shown);

        if (subtitle != null) AnimationHelper.animateTextChange(refs[1], subtitle);
    }

    public final void setupModeButton(int rowId, int labelId, int modeId) {
        View row = rootView.findViewById(rowId);
        ((TextView) row.findViewById(R.id.optionTitle)).setText(labelId);
        // The listener carries the row id and the mode id.
        row.setOnClickListener(new ToggleClickListener(this, rowId, modeId));
    }

    public final View setupSelectableRow(int rowId, String label) {
        View row = rootView.findViewById(rowId);
        ((TextView) row.findViewById(R.id.optionLabel)).setText(label);
        // Each call re-marks the row as activated when it is the selected row.
        row.setActivated(selectedId == rowId);
        return row;
    }

    /**
     * For example, 24 at a density of 2.75 is 66 pixels after rounding.
     */
    public final int dp(int px) {
        return Math.round(px * getResources().getDisplayMetrics().density);
    }

    public final void handleAction(FieldDescriptor action) {
        Context context = requireContext();
        int type = action.span;
        String pkg = action.tag;

        // The switch runs on span minus one. So span 2 opens extensions with an optional module, 3
        // opens the backend setup, 4 opens the disclosure screen, 5 shows a dialog, 6 opens
        // presets, 7 opens battery saver settings and 8 opens app details. Any other span does
        // nothing.
        switch (type - 1) {
            case 1: {
                Bundle bundle = new Bundle();
                String moduleId = action.hint;
                if (moduleId != null) {
                    bundle.putString("module", moduleId);
                }
                BottomNavController.navigateTo(AndroidUtils.findNavController(rootView),
                        R.id.extensionsFragment,
                        bundle);
                return;
            }
            case 2:
                startActivity(new Intent(context, BackendSetupActivity.class));
                return;
            case 3:
                startActivity(new Intent(context, DisclosureActivity.class));
                return;
            case 4:
                UiStyles.showSettingsDialog(context, 1, R.string.settings_main_retro_dialog_,
                        R.string.settings_main_unhinged_subtitle);
                return;
            case 5:
                BottomNavController.navigateTo(AndroidUtils.findNavController(rootView), R.id.presetFragment, null);
                return;
            case 6: {
                Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                // When the device has no battery saver screen, general Settings opens instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                return;
            }
            case 7: {
                // App details open only when the action carries a package name, with the same
                // fallback to general Settings.
                if (pkg != null) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:".concat(pkg)));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // ---------------------------------------------------------
    // Utils
    // ---------------------------------------------------------

    /** Shows the assistant dialog unless it is already shown or the state is saved. */
    public final void showBotDialog() {
        if (!isAdded()) return;
        // Showing a DialogFragment after state is saved makes its transaction commit throw. The
        // tag lookup keeps a second copy from being stacked.
        if (getChildFragmentManager().isStateSaved()) return;
        if (getChildFragmentManager().findFragmentByTag("bot") != null) return;
        new AssistantFragment().show(getChildFragmentManager(), "bot");
    }

    public final void setupSlider(int cardId, int defaultValue, int currentValue, int screen,
            IntConsumer tracker) {
        Slider slider = rootView.findViewById(cardId);
        // Snap to the slider's 5-step grid around its minimum.
        int snapped = Math.round((currentValue - defaultValue) / 5f) * 5 + defaultValue;
        slider.setValue(snapped);
        // The change listener forwards values to the tracker, which writes PanelPrefs. The touch
        // listener is given the screen code.
        slider.addOnChangeListener(new SliderChangeListener(this, tracker));
        SliderTouchListener scrollListener = new SliderTouchListener(this, screen);
        slider.addOnSliderTouchListener(scrollListener);
    }

    public final MaterialSwitch setupSwitch(int rowId, int labelId, boolean checked) {
        View row = rootView.findViewById(rowId);
        ((TextView) row.findViewById(R.id.text_hero_actions_title)).setText(labelId);
        ((ImageView) row.findViewById(R.id.text_hero_actions_icon)).setImageResource(R.drawable.ic_fab);
        // The switch is made visible and given its initial state without attaching a listener
        // here.
        MaterialSwitch sw = row.findViewById(R.id.switch_hero_actions);
        sw.setVisibility(View.VISIBLE);
        sw.setChecked(checked);
        return sw;
    }

    /** Update the current-mode label shown above the tab strip. */
    public final void updateModeLabel() {
        if (rootView == null) return;

        PanelPrefs prefs = new PanelPrefs(requireContext());
        int style = prefs.getSidePanelStyle();
        int rest = prefs.getSidePanelRest();

        int res;
        // Mode 1 names the panel style. Mode 2 names the style, falling back to the edge setting.
        // Mode 3 reads the stats flag and rest value, using the same rest mapping as the toggle.
        // Modes 4 to 6 have fixed texts, and any other value uses the panel description.
        switch (activeMode) {
            case 1:
                res = style == 1 ? R.string.scoring_mode_score2
                        : (style == 2 ? R.string.scene_desc_recents
                                : (style == 3 ? R.string.overlay_panel_title_fps
                                        : R.string.overlay_panel_title_cpu));
                break;
            case 2:
                res = style == 3 ? R.string.title_launcher_effects
                        : (style == 2 ? R.string.title_launcher_fx
                                : (prefs.getSidePanelEdge() == 2 ? R.string.title_loading_screenshot
                                        : R.string.title_launcher_effect));
                break;
            case 3:
                if (!prefs.isSidePanelStats()) {
                    res = R.string.title_game_tracker;
                } else {
                    res = (rest == 3) ? R.string.trilohelp_cmd_captain_video
                            : ((rest != 2 && rest != 1) ? R.string.trilohelp_cmd_captain_main
                                    : R.string.trilohelp_cmd_captain_stats);
                }
                break;
            case 4:
                res = R.string.deopt_debug_app_dock_desc;
                break;
            case 5:
                res = R.string.deopt_debug_summary_desc;
                break;
            case 6:
                res = R.string.home_preset_panel_desc;
                break;
            default:
                res = R.string.deopt_debug_panel_desc;
                break;
        }
        ((TextView) rootView.findViewById(R.id.modeLabel)).setText(res);
    }

    /** Reflect panel state in the scene header and the mini scene read-out. */
    public final void updateSceneToggle(boolean animate) {
        // The switch follows the panel state. When the panel is gated, the switch is disabled and
        // shows the supporter subtitle.
        boolean on = OverlayUtil.isPanelReady(requireContext());
        sceneSwitch.setChecked(on);

        boolean blocked = FontResultListener.isGated(requireContext(), "panel");
        sceneSwitch.setEnabled(!blocked);
        int subtitleRes = blocked ? R.string.supporter_gated_panel : R.string.home_panel_subtitle;

        TextView sh = rootView.findViewById(R.id.sceneRow).findViewById(R.id.optionDescription);
        sh.setText(subtitleRes);
        sh.setVisibility(View.VISIBLE);

        if (sceneView != null) {
            // The scene animates or snaps only when its stored state differs from the panel state.
            // It snaps by resetting and re-laying out its views. The content description is
            // updated on every call.
            if (on != sceneView.alternate) {
                sceneView.alternate = on;
                if (animate) sceneView.animateOverlays(on);
                else {
                    sceneView.resetState();
                    sceneView.resetViews(on);
                }
            }
            sceneView.setContentDescription(getString(on ? R.string.sc_overlay_replace_long
                    : R.string.sc_overlay_replace));
        }
    }

    /** Reflect the foreground service state in its tile. */
    public final void updateServiceToggle() {
        if (rootView == null) return;
        // Both the tile text and its content description follow the controller's serviceEnabled
        // flag.
        boolean enabled = OverlayController.getInstance(requireContext()).serviceEnabled;
        TextView st = rootView.findViewById(R.id.serviceRow);
        st.setText(enabled ? R.string.svc_panel_running
                : R.string.svc_panel_paused);
        st.setContentDescription(getString(
                enabled ? R.string.sc_service_short
                        : R.string.sc_service_long));
    }

    /**
     * Build and refresh the side-panel scene inside the hero card.
     *
     * The scene is fully rebuilt on a reset, on the first run and when the set of
     * visible overlays changes; style and metric changes go through rebuildScene.
     */
    public final void refreshSidePanel(boolean resetState) {
        // Returns without work when the scene is missing or suspended, and hides the scene when no
        // floating overlay can be shown.
        if (sceneView == null) return;
        if (panelSuspended) return;
        boolean on = OverlayUtil.canShowFloatingOverlay(requireContext());
        sceneView.setVisibility(on ? View.VISIBLE : View.GONE);
        if (!on) return;

        PanelPrefs pref = new PanelPrefs(requireContext());
        OverlayController ctrl = OverlayController.getInstance(requireContext());

        // Appearance key: style, edges, ribbon position, opacity and size.
        String visualKey = pref.getSidePanelStyle() + "/"
                + pref.getSidePanelEdge() + "/"
                + pref.prefs.getBoolean("side_panel_landscape_right", false) + "/"
                + pref.prefs.getBoolean("side_panel_ribbon_top", true) + "/"
                + pref.getSidePanelOpacity() + "/"
                + pref.getSidePanelSize();
        // Metrics key: stats mode and rest layout.
        String metricsKey = pref.isSidePanelStats() + "/"
                + pref.getSidePanelRest();
        // Which overlays are switched on.
        StringBuilder items = new StringBuilder();

        // One character per overlay, in the order loadOverlays returns them. For example, "101"
        // means the first and third overlays are on.
        for (Overlay ov : ctrl.loadOverlays()) {
            String k = ov.getId();
            items.append(ctrl.settings.isOverlayOn(k) ? '1' : '0');
        }
        // All three keys are stored before any rebuild runs. Only the first difference found acts:
        // the appearance key first, then the metrics key, then the overlay set. A full build runs
        // on a reset, on the first run or when only the overlay set changed.
        boolean first = resetState || lastPanelState == null;
        boolean metricsSame = visualKey.equals(lastPanelState);
        boolean metaSame = metricsKey.equals(lastPanelMetrics);
        boolean itemsSame = items.toString().equals(lastPanelItems);

        lastPanelState = visualKey;
        lastPanelMetrics = metricsKey;
        lastPanelItems = items.toString();

        if (first) {
            MergeScene view = sceneView;
            view.resetState();
            try {
                view.buildOverlays();
            } catch (Resources.NotFoundException e) {
                // If the scene's resources are missing, the content layer is emptied instead of
                // being left half built.
                Log.w("MergeScene", "Scene not built, resources missing", e);
                view.contentLayer.removeAllViews();
                return;
            }
            view.resetViews(view.alternate);
            view.requestLayout();
            return;
        }
        if (!metricsSame) {
            sceneView.rebuildScene(false);
            return;
        }
        if (!metaSame) {
            sceneView.rebuildScene(true);
            return;
        }
        if (!itemsSame) {
            MergeScene view = sceneView;
            view.resetState();
            try {
                view.buildOverlays();
            } catch (Resources.NotFoundException e) {
                Log.w("MergeScene", "Scene not built, resources missing", e);
                view.contentLayer.removeAllViews();
                return;
            }
            view.resetViews(view.alternate);
            view.requestLayout();
        }
    }

    public final void updateControls(boolean animate) {
        boolean on = OverlayUtil.canShowFloatingOverlay(requireContext());
        overlaySwitch.setChecked(on);

        // Style 0 or 1 counts as docked, 2 as ribbon and 3 as summary.
        PanelPrefs prefs = new PanelPrefs(requireContext());
        int style = prefs.getSidePanelStyle();
        boolean docked = style == 0 || style == 1;
        boolean summary = style == 3;
        boolean ribbon = style == 2;
        int edge = prefs.getSidePanelEdge();
        boolean stats = prefs.isSidePanelStats();

        // Drop the inline selection when the panel is off, or the summary style has no quick actions.
        if (!on || summary && selectedId == R.id.moveSection0) selectedId = 0;

        // Snapshot which sub-options show so a change can animate the stack.
        boolean edgeOn = docked && edge == 2;
        // For example, "true/0/1/true/false" means the panel is on, no row is selected, style 1 is
        // active, the edge row is shown and stats are off. A different string animates the options
        // block only when animate is true and an earlier state exists.
        String state = on + "/" + selectedId + "/" + style + "/" + edgeOn + "/"
                + stats;
        if (animate && lastControlsState != null && !state.equals(lastControlsState))
            AnimationHelper.animateLayoutChange(rootView.findViewById(R.id.optionsBlock));
        lastControlsState = state;

        // Side-panel options: only visible while the panel is shown.
        rootView.findViewById(R.id.sidePanelBlock).setVisibility(on ? View.VISIBLE : View.GONE);
        // Gated styles carry the supporter badge.
        boolean panelGated = FontResultListener.isGated(requireContext(), "panel");
        // The button for the current style is checked. While the panel is gated, the buttons for
        // styles 1 and 3 and the rest option moveSection5 show the gated icon.
        for (int i = 0; i < 4; i++) {
            MaterialButton mb = rootView.findViewById(modeButtonIds[i]);
            mb.setChecked(modeValues[i] == style);
            mb.setIconResource(panelGated
                    && (modeValues[i] == 1 || modeValues[i] == 3)
                            ? R.drawable.ic_fab_dark
                            : modeIcons[i]);
        }
        ((MaterialButton) rootView.findViewById(R.id.moveSection5)).setIconResource(
                panelGated ? R.drawable.ic_fab_dark : 0);
        MaterialButtonToggleGroup restToggle = rootView.findViewById(R.id.restGroup);
        int rest = prefs.getSidePanelRest();
        int restId = (rest == 2 || rest == 1) ? R.id.moveSection4
                : (rest == 3 ? R.id.moveSection5 : R.id.moveSection3);
        // Programmatic check also fires the selection listener — flag it so the listener can ignore it.
        if (restToggle.getCheckedButtonId() != restId) {
            suppressToggle = true;
            restToggle.check(restId);
            suppressToggle = false;
        }
        // Quick actions don't exist in the summary style — grey them out.
        View activeRow = setupSelectableRow(R.id.moveSection0,
                getString(!summary && (!ribbon || prefs.prefs.getBoolean("side_panel_ribbon_top", true))
                        ? (ribbon ? R.string.home_preset_gfx
                                : edge == 2 ? R.string.sc_overlay_replaces
                                : edge == 1 ? R.string.sc_overlay_optional
                                        : R.string.sc_overlay_fgaware)
                        : R.string.trilohelp_cmd_captain_label));
        // In the summary style the quick-actions row is disabled, dimmed to 0.6 alpha, shows its
        // extra container and gets a combined spoken description.
        activeRow.setEnabled(!summary);
        activeRow.setAlpha(summary ? 0.6f : 1f);
        activeRow.findViewById(R.id.optDebugModeContainer).setVisibility(summary ? View.VISIBLE : View.GONE);
        activeRow.setContentDescription(summary ? getString(R.string.deopt_debug_panel) + ", " + getString(
                R.string.trilohelp_cmd_captain_desc)
                : null);
        // Show selected values
        String opaText = getString(R.string.server_overlay_desc_param, new Object[] { prefs.getSidePanelOpacity() });
        String sizeText = getString(R.string.server_overlay_desc_param, new Object[] { prefs.getSidePanelSize() });
        setupSelectableRow(R.id.moveSection1,
                opaText);
        setupSelectableRow(R.id.moveSection2,
                sizeText);
        TextView opTextView = rootView.findViewById(R.id.optUseRemote);
        opTextView.setText(opaText);
        TextView szTextView = rootView.findViewById(R.id.optHandleVolume);
        szTextView.setText(sizeText);

        View fw = rootView.findViewById(R.id.moveSectionLevel);
        // The inline editor area shows whenever a row is selected. Each body inside it shows only
        // for its own row id.
        fw.setVisibility(selectedId != 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.moveSectionBody).setVisibility(selectedId == R.id.moveSection0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.optSocialCard).setVisibility(on ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.option_social_x_text).setVisibility(selectedId == R.id.moveSection1 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.option_social_x_icon).setVisibility(selectedId == R.id.moveSection2 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.edgeGroup).setVisibility(docked ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ribbonGroup).setVisibility(ribbon ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.landscapeEdgeRow).setVisibility(
                edgeOn ? View.VISIBLE : View.GONE);
        // The stats switch and the rest group both follow the stats flag.
        if (optionSwitch != null) optionSwitch.setChecked(stats);
        rootView.findViewById(R.id.restGroup).setVisibility(stats ? View.VISIBLE : View.GONE);

        // The side panel and the mode label are refreshed last, so they read the settings this
        // method has just applied.
        refreshSidePanel(false);
        updateModeLabel();
    }
}
