/*
 * Runs a tuning screen for one target app, or for all apps when the target package is "*", using a
 * draft of tweak switches and parameters, a level slider from 0 to 4, and a header drawable that
 * shows four meters. onCreate wires the views and listeners, and onResume hands the target package
 * to a BackgroundTask on the single worker thread. applyLevel rebuilds the draft from a level,
 * then refreshes the details, the tweak rows, the unsaved-changes bar and the meters, in that
 * order. The state, draft, level, busy, compiling and applied fields are shared by all of these
 * methods. The switches and params maps are filled while rows are built and are written back into
 * the draft by syncDraft, which runs before the draft is copied, compared or measured.
 */
package inc.trilokia.cyvolio.ext.optimizer;

import app.tweak.TweakParams;
import app.tweak.TweakRegistry;

import app.badge.ScreenPreviewDrawable;
import app.badge.AnimationHelper;
import app.badge.ThemeHelper;
import app.badge.BaseActivity;
import app.badge.UiStyles;

import app.optimizer.BackgroundTask;
import app.optimizer.TunerClickHandler;
import app.optimizer.TunerPostTask;
import app.optimizer.ChipUpdateTask;
import app.optimizer.TweakSwitchListener;
import app.optimizer.LevelUpdateTask;
import app.optimizer.SliderFormatter;
import app.optimizer.SliderChangeListener;
import app.optimizer.TypewriterRunnable;
import app.optimizer.TunerState;
import app.optimizer.OptimizerUtils;
import app.optimizer.ClickAction;
import app.optimizer.ToggleClickListener;
import app.optimizer.MarginLayoutListener;

import webkit.WebViewMessageHandler;

import app.cyvolio.entry.PermissionSection;

import gamemode.ui.TweakViews;

import output.OutputSink;

import app.ads.EditionsUtils;

import app.support2.AppEntry;

import app.util4.FontResultListener;

import app.drarenor.DeviceTier;
import app.drarenor.SystemInfo;

import app.sensei.GameState;

import app.trial.TrialUtils;

import com.google.android.material.snackbar.Snackbar;

import com.google.android.play.core.splitcompat.SplitCompat;

import app.tuning.TuningResult;

import app.games.GameDefinition;
import app.games.GameSetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.RefreshRateTweak;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TunerActivity extends BaseActivity {

    /**
     * Tweak keys for each section, resolved through TweakRegistry.findTweak; addSection skips any
     * key that resolves to null.
     */
    public static final String[] TUNER_KEYS = {"game_tuner"};
    public static final String[] PERFORMANCE_KEYS = {"refresh_rate", "fixed_perf", "kill_bg", "battery_saver_off"};
    public static final String[] GOVERNOR_KEYS = {"cpu_governor", "gpu_governor", "thermal_profile"};

    /**
     * The same mode name goes to both the lock check and the prompt, so the prompt concerns the
     * feature that was checked.
     */
    private static final String MODE_PROFILES = "profiles";

    /**
     * A single-thread executor runs the queued compile and reload tasks one at a time, in the
     * order they were submitted; onDestroy shuts it down.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both maps are keyed by tweak key, filled by addTweakRow and cleared by rebuildTweakList, so
     * they only hold rows currently on screen; insertion order makes syncDraft walk them in row
     * order.
     */
    public final LinkedHashMap<String, TweakParams> params = new LinkedHashMap<>();
    public final LinkedHashMap<String, MaterialSwitch> switches = new LinkedHashMap<>();
    public final ConcurrentHashMap<String, Drawable> cache = new ConcurrentHashMap<>();

    public OutputSink sink;
    /**
     * "*" stands for every app; onCreate replaces it with the intent's "package" extra when one is
     * present, and every method that branches on scope compares against this literal.
     */
    public String targetPackage = "*";
    public ArrayList<AppEntry> apps = new ArrayList<>();
    public PermissionSection permissions;

    public TunerState state;
    public WebViewMessageHandler draft;
    /**
     * The level picked on the slider, kept in the 0 to 4 range that onCreate gives the slider; it
     * can differ from the suggested level stored in state.tuning.
     */
    public int level = 0;
    public boolean applied;
    public boolean busy;
    public boolean compiling;
    public boolean showDetails = false;
    public boolean actionBarShown = false;
    public String pendingSummary;
    /**
     * The key of the last summary shown by refreshDetails; null forces the next refresh to replay
     * the summary.
     */
    public String lastSignature;
    /** The app list the chips were last built from, one "package=label" line per app. */
    public String chipSignature;
    /**
     * The last typewriter runnable posted, kept so that it can be removed before a new one is
     * posted or when the screen pauses.
     */
    public Runnable pendingUpdate;
    /**
     * True only for the moment that applyLevel or refreshDetails calls levelSlider.setValue, which
     * marks those value changes as coming from code rather than from a drag.
     */
    public boolean suppressSliderCallback = false;

    public View actionBar, detailsCard;
    public ChipGroup chipGroup;
    public LinearLayout tweakContainer;
    public TextView titleView, scopeView;
    public TextView summaryView, detailsView, modeView, subtitleView;
    public Slider levelSlider;
    public TextView levelLabel;
    public MaterialSwitch applySwitch;
    public Button applyButton, toggleButton, benchmarkButton;

    /**
     * Writes each row's switch state into the draft, and also the live parameter object that
     * addTweakRow stored for that key. Without this, draft comparisons and copies would miss edits
     * made on screen since the last rebuild. It requires draft to be non-null.
     */
    public final void syncDraft() {
        for (var e : switches.entrySet()) {
            draft.setEnabled(e.getKey(), e.getValue().isChecked());
            TweakParams param = params.get(e.getKey());
            if (param != null)
                draft.setParams(e.getKey(), param);
        }
    }

    /**
     * Rounds to the nearest pixel; for example, with a density of 2.75, 18 dp gives 49.5, which
     * rounds to 50 px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Searches the loaded app list by package name; if the target is not in the list (for example,
     * before the list is filled), it falls back to the raw package name.
     */
    public final String targetLabel() {
        if ("*".equals(targetPackage)) return getString(R.string.s2080768091);
        for (AppEntry e : apps) if (e.packageName.equals(targetPackage)) return e.label;
        return targetPackage;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // SplitCompat.installActivity runs after super.attachBaseContext so that code and
        // resources from installed split modules can be reached from this activity.
        super.attachBaseContext(newBase);
        SplitCompat.installActivity(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l2080636930);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new TunerClickHandler(this, 0));
        sink = new OutputSink(this, 26);

        // A missing extra leaves the all-apps target "*" in place.
        var intentPkg = getIntent().getStringExtra("package");
        if (intentPkg != null) targetPackage = intentPkg;

        // Builds the permission header section, then adds two items before it is kept in the
        // permissions field.
        var builder = PermissionSection.create(
                this, findViewById(R.id.permissions_section),
                4,
                2132017566,
                R.string.s2080768088);
        builder.addItem(2, R.string.s2080768097, true);
        builder.addItem(3, R.string.s2080768096, true);
        permissions = builder;
        var wrapper = permissions.wrapper;
        // When the section provides a header wrapper, the selector card, its title and the action
        // section are moved into it. Each view is removed from its old parent before being added,
        // because a view can have only one parent, and its original layout params are reused.
        if (wrapper != null) {
            // move the selector, its title and the action section into the header wrapper
            var card = (View) findViewById(R.id.chip_group).getParent();
            var title = findViewById(R.id.selector_title);
            var actions = findViewById(R.id.action_section);
            for (var v : new View[]{card, title, actions}) {
                var lp = v.getLayoutParams();
                ((ViewGroup) v.getParent()).removeView(v);
                wrapper.addView(v, lp);
            }
            var wrapperParent = (View) wrapper.getParent();
            View bar = findViewById(R.id.action_bar);
            // The listener is registered on the wrapper's parent and is given the action bar.
            wrapperParent.addOnLayoutChangeListener(new MarginLayoutListener(this, bar));
        }

        chipGroup = findViewById(R.id.chip_group);
        tweakContainer = findViewById(R.id.tweak_container);
        titleView = findViewById(R.id.selector_title);
        scopeView = findViewById(R.id.scope_summary);
        detailsCard = findViewById(R.id.details_section);
        levelSlider = findViewById(R.id.level_slider);
        levelLabel = findViewById(R.id.level_text);
        summaryView = findViewById(R.id.summary_text);
        detailsView = findViewById(R.id.detail_text);
        modeView = findViewById(R.id.mode_text);
        subtitleView = findViewById(R.id.action_subtitle);

        applySwitch = findViewById(R.id.action_button);
        applyButton = findViewById(R.id.action_apply);
        toggleButton = findViewById(R.id.action_toggle);
        benchmarkButton = findViewById(R.id.action_benchmark);
        actionBar = findViewById(R.id.action_bar);

        // Gives the slider the five levels 0 to 4, the same range refreshDetails clamps to when it
        // indexes the presets.
        levelSlider.setValueTo(4);
        levelSlider.setLabelFormatter(new SliderFormatter(this));
        levelSlider.addOnChangeListener(new SliderChangeListener(this));

        // Each button shares the TunerClickHandler type, and the integer argument picks which
        // action the click performs.
        applySwitch.setOnClickListener(new TunerClickHandler(this, 4));
        applyButton.setOnClickListener(new TunerClickHandler(this, 5));
        toggleButton.setOnClickListener(new TunerClickHandler(this, 6));
        benchmarkButton.setOnClickListener(new TunerClickHandler(this, 7));
        findViewById(R.id.action_change).setOnClickListener(new TunerClickHandler(this, 8));

        // The selector row is a generic item layout, so its text, icon and hint are set here and
        // the hint is made visible.
        View selector = findViewById(R.id.selector_section);
        ((TextView) selector.findViewById(2131362764)).setText(R.string.s2080768022);
        ((ImageView) selector.findViewById(R.id.item_icon))
                .setImageResource(2131231024);
        TextView hint = selector.findViewById(R.id.item_value);
        hint.setText(R.string.s2080768020);
        hint.setVisibility(View.VISIBLE);
        selector.setOnClickListener(new TunerClickHandler(this, 9));
    }

    public final void startCompile() {
        // Stops before touching the draft if the profiles feature is locked.
        if (!ensureUnlocked()) return;
        // The draft is synced and copied now, and the level and package are captured in locals, so
        // later edits on the main thread do not change the values handed to the worker task. The
        // benchmark button is disabled before queuing; no code in this class enables it again.
        syncDraft();
        final var compileDraft = draft.copy();
        final var compileLevel = level;
        benchmarkButton.setEnabled(false);
        final LevelUpdateTask onSuccess = new LevelUpdateTask(this, compileLevel, 0);
        final String pkg = targetPackage;
        worker.execute(new ChipUpdateTask(this, pkg, compileDraft, onSuccess, 1));
    }

    public final boolean ensureUnlocked() {
        // Blocks only when state is loaded, the state is not pinned and the mode is locked; a null
        // state always passes.
        if (state != null && !state.pinned && FontResultListener.isLocked(this, MODE_PROFILES)) {
            EditionsUtils.showPrompt(this, MODE_PROFILES);
            return false;
        }
        return true;
    }

    /**
     * Inflates one tweak row and binds it to the draft. The parameter object is stored in params
     * before the controls are built on it, so syncDraft later pushes the same object that the
     * controls edit. The row also reads state and draft, so both must be set before it is called.
     */
    public final View addTweakRow(BaseTweak tweak, ViewGroup container) {
        View card = LayoutInflater.from(this)
                .inflate(2131558518, container, false);
        ((TextView) card.findViewById(R.id.item_title)).setText(tweak.getTitleRes());
        TextView summary = card.findViewById(R.id.item_desc);
        summary.setText(tweak.getDescriptionRes());
        MaterialSwitch toggle = card.findViewById(R.id.item_switch);
        Button chip = card.findViewById(R.id.btn_status);
        LinearLayout controls = card.findViewById(R.id.params_container);

        TweakParams param = draft.getTweakConfig(tweak);
        params.put(tweak.getKey(), param);
        boolean hasControls = TweakViews.addTweakControls(tweak, controls, param);

        // With the database flag set, the game tuner row shows a different description.
        if ("game_tuner".equals(tweak.getKey()) && state.dbFlag)
            summary.setText(getString(R.string.s2080768098));

        // A row can be switched on only if its key is in enabledTweaks; the draft's own flag is
        // not enough on its own.
        boolean available = state.enabledTweaks.contains(tweak.getKey());
        boolean tunerOnly = tweak.getTier() == 3 || tweak.getTier() == 4;

        // The branches are checked in order. An unsupported tweak gets a disabled switch and a
        // disabled chip. A tier 3 or 4 tweak without canTune gets a clickable chip but keeps its
        // switch enabled. Only a tier 4 tweak that passed the canTune check can reach the
        // canCompile branch.
        if (!state.supportedTweaks.contains(tweak.getKey())) {
            toggle.setEnabled(false);
            chip.setVisibility(View.VISIBLE);
            chip.setEnabled(false);
            chip.setText(2132018558);
        } else if (tunerOnly && !state.canTune) {
            chip.setVisibility(View.VISIBLE);
            chip.setText(2132018545);
            chip.setOnClickListener(new TunerClickHandler(this, 2));
        } else if (tweak.getTier() == 4 && !state.canCompile) {
            toggle.setEnabled(false);
            chip.setVisibility(View.VISIBLE);
            chip.setEnabled(false);
            chip.setText(2132018546);
        }

        boolean isEnabled = draft.isEnabled(tweak.getKey()) && available;
        toggle.setChecked(isEnabled);
        // Reads the enabled state set by the branches above, so a disable there sticks, and also
        // disables the switch while busy.
        toggle.setEnabled(toggle.isEnabled() && !busy);
        // Parameter controls are shown only when the tweak has controls and its switch is on.
        controls.setVisibility(hasControls && isEnabled ? View.VISIBLE : View.GONE);

        toggle.setOnCheckedChangeListener(new TweakSwitchListener(this, tweak, hasControls, card, controls));
        switches.put(tweak.getKey(), toggle);
        container.addView(card);
        return card;
    }

    /**
     * Adds the header even if none of the keys resolve, which can leave a header with no rows
     * below it.
     */
    public final void addSection(int titleRes, String[] keys) {
        TextView header = (TextView) LayoutInflater.from(this)
                .inflate(2131558651, tweakContainer, false);
        header.setText(titleRes);
        tweakContainer.addView(header);

        for (String key : keys) {
            BaseTweak tweak = TweakRegistry.findTweak(key);
            if (tweak != null) addTweakRow(tweak, tweakContainer);
        }
    }

    /**
     * Joins the state flags with '|' and then appends, for each default key, the key followed by
     * its supported, enabled and draft flags run together, plus the config text when the tweak
     * exists, for example "|refresh_ratetruetruefalse".
     */
    public final String stateSignature() {
        var sb = new StringBuilder(state.key).append('|')
                .append(busy).append('|').append(compiling).append('|')
                .append(state.hasCompileProfile).append('|')
                .append(state.canTune).append('|')
                .append(state.canCompile).append('|')
                .append(state.dbFlag);
        for (String key : OptimizerUtils.defaultTweakKeys()) {
            BaseTweak tweak = TweakRegistry.findTweak(key);
            sb.append('|').append(key)
                    .append(state.supportedTweaks.contains(key))
                    .append(state.enabledTweaks.contains(key))
                    .append(draft.isEnabled(key));
            if (tweak != null)
                sb.append(draft.getTweakConfig(tweak));
        }
        return sb.toString();
    }

    /**
     * Refreshes the header text, the busy or idle subtitle, the target label and the current level
     * name in the permission section, and the scope line.
     */
    public final void refreshHeader() {
        permissions
                .setHeader(
                        R.string.s2080768094,
                        busy ? R.string.s2080768092 :
                                R.string.s2080768093,
                        new SliderFormatter(this),
                        new TunerPostTask(this, 2)
                );
        ((TextView) findViewById(2131362293)).setText(getString(R.string.s2080768095, targetLabel()));
        permissions.showMessage(targetLabel(), null, TunerState.getStringArrayItem(this, level));
        // The scope line uses one string for all apps and a formatted string with the label for a
        // single app.
        scopeView.setText("*".equals(targetPackage) ? (getString(R.string.s2080768068)) : (getString(R.string.s2080768067, targetLabel())));
    }

    public final void rebuildTweakList() {
        // Clears the rows and both maps first, so that stale switches cannot be synced back into
        // the draft after the rebuild.
        tweakContainer.removeAllViews();
        switches.clear();
        params.clear();

        addSection(R.string.s2080768103, TUNER_KEYS);

        // The compile row reuses the tweak row layout but hides its switch and uses the status
        // button instead.
        BaseTweak compileTweak = TweakRegistry.findTweak("compile");
        if (compileTweak != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View card = inflater.inflate(2131558518, tweakContainer, false);
            ((TextView) card.findViewById(R.id.item_title)).setText(compileTweak.getTitleRes());
            TextView descView = card.findViewById(R.id.item_desc);
            card.findViewById(R.id.item_switch).setVisibility(View.GONE);
            MaterialButton compileBtn = card.findViewById(R.id.btn_status);
            compileBtn.setVisibility(View.VISIBLE);

            // With all apps targeted, only an explanation is shown and the button is hidden.
            // Without canTune, the button shows the same chip text as locked tuner rows. Otherwise
            // it shows the compile state.
            if ("*".equals(targetPackage)) {
                descView.setText(R.string.s2080768077);
                compileBtn.setVisibility(View.GONE);
            } else if (!state.canTune) {
                descView.setText(compileTweak.getDescriptionRes());
                compileBtn.setText(2132018545);
                compileBtn.setOnClickListener(new TunerClickHandler(this, 1));
            } else {
                descView.setText(compileTweak.getDescriptionRes());
                // The label priority is: compiling first, then an existing compile profile, then
                // none; the button is disabled while compiling or busy.
                compileBtn.setText(compiling ? R.string.s2080768074
                        : state.hasCompileProfile ? R.string.s2080768073
                        : R.string.s2080768078);
                compileBtn.setEnabled(!compiling && !busy);
                compileBtn.setOnClickListener(new ToggleClickListener(this, compileTweak, compileBtn, 1));
            }
            tweakContainer.addView(card);
        }

        addSection(R.string.s2080768105, PERFORMANCE_KEYS);

        // With canCompile, the governor rows form a normal section. Otherwise they are built
        // inside a collapsible card, dimmed to 60% opacity, and followed by an explanation line.
        if (state.canCompile)
            addSection(R.string.s2080768104, GOVERNOR_KEYS);
        else {
            // governors are shown dimmed inside a collapsed card
            var header = (TextView) LayoutInflater.from(this).inflate(2131558651, tweakContainer, false);
            header.setText(R.string.s2080768104);
            tweakContainer.addView(header);
            var inner = new LinearLayout(this);
            inner.setOrientation(LinearLayout.VERTICAL);
            // Counts only the tweaks that resolved, so the plural title matches the number of rows
            // in the card; for example, two found keys give the quantity string for 2.
            int count = 0;
            for (String key : GOVERNOR_KEYS) {
                BaseTweak tweak = TweakRegistry.findTweak(key);
                if (tweak != null) {
                    addTweakRow(tweak, inner).setAlpha(0.6f);
                    count += 1;
                }
            }
            TextView desc = new TextView(this);
            desc.setTextAppearance(2132083233);
            desc.setText(R.string.s2080768100);
            inner.addView(desc, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            MaterialCardView card = new MaterialCardView(this, null);
            var l = new LinearLayout(this);
            l.setOrientation(LinearLayout.VERTICAL);
            l.setPadding(dpToPx(18), dpToPx(8), dpToPx(14), dpToPx(8));
            card.addView(l, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            UiStyles.addCardRow(l, getResources().getQuantityString(R.plurals.p2080702469, count, count), inner);
            var lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = dpToPx(10);
            tweakContainer.addView(card, lp);
        }
        // Half opacity on the whole list while busy marks it as not editable.
        tweakContainer.setAlpha(busy ? 0.5f : 1f);
    }

    /**
     * Rebuilds the draft from the backend, the level and the database flag, together with
     * enabledTweaks, then refreshes everything that depends on it. The order matters:
     * rebuildTweakList must create new switches from the new draft before updateActionBar and
     * updateMeters call syncDraft, or the old switches would write their states over the new
     * draft.
     */
    public final void applyLevel(int lvl, boolean fromSlider) {
        level = lvl;
        draft = OptimizerUtils.applyTweaks(draft, OptimizerUtils.buildTweakState(state.backend, lvl, state.dbFlag), state.enabledTweaks);

        // When the change came from the slider, the slider already shows the level; otherwise it
        // is moved while suppressSliderCallback is set, and the flag is reset in finally even if
        // setValue throws.
        if (!fromSlider) {
            var newSlider = Math.round(levelSlider.getValue());
            if (newSlider != level) {
                suppressSliderCallback = true;
                try {
                    levelSlider.setValue(level);
                } finally {
                    suppressSliderCallback = false;
                }
            }
        }
        refreshDetails();
        permissions.showMessage(targetLabel(), null, TunerState.getStringArrayItem(this, level));
        rebuildTweakList();
        updateActionBar();
        updateMeters();
    }

    public final void showSnackbar(String message) {
        // A duration of 0 is Snackbar.LENGTH_LONG; anchoring to the visible action bar keeps the
        // snackbar above that bar.
        var bar = Snackbar.make(findViewById(android.R.id.content), message, 0);
        if (actionBarShown) bar.setAnchorView(actionBar);
        bar.show();
    }

    /**
     * Updates the device and profile summary, the mode and level texts, the slider and the database card.
     */
    public final void refreshDetails() {
        TuningResult info = state.tuning;
        // this local shadows the field: below, info.suggestedLevel is the saved level and this.level is the
        // level picked on the slider
        var level = TunerState.getStringArrayItem(this, info.suggestedLevel);

        // Collects three summary lines: the device line, the profile line and the styled level
        // line.
        var lines = new ArrayList<CharSequence>();
        DeviceTier backend = state.backend;
        var gpuInfo = TrialUtils.getDefaultPreferences(this).getString("GPU_INFO", null);

        // For example, a memory value of 7812 gives Math.round(7.63) = 8, appended as "8 gb";
        // values of 0 or less skip the memory part.
        long mem = SystemInfo.getMemoryInfo(this)[1];
        var sb = new StringBuilder(Build.MODEL.toLowerCase(Locale.ROOT));
        if (gpuInfo != null && !gpuInfo.isEmpty()) {
            sb.append(" · ");
            var gpu = gpuInfo.toLowerCase(Locale.ROOT);
            gpu = gpu.replace("(tm)", "");
            gpu = gpu.replaceAll("\\s+", " ").trim();
            // cut before the second dash, then keep at most the first two words
            int d = gpu.indexOf('-', gpu.indexOf('-') + 1);

            // The d > 0 test also covers the case of no second dash, where indexOf returns -1. For
            // example, "Adreno (TM) 650 v2" becomes "adreno 650 v2" after lowering and cleanup,
            // has no dash to cut at, and is cut at its second space to "adreno 650".
            if (d > 0) {
                gpu = gpu.substring(0, d);
            }
            d = gpu.indexOf(' ', gpu.indexOf(' ') + 1);
            sb.append(d > 0 ? gpu.substring(0, d) : gpu);
        }

        if (mem > 0)
            sb.append(" · ").append(Math.round(mem / 1024f)).append(" gb");
        lines.add(sb.append(" · ").append(RefreshRateTweak.getMaxRefreshRate(this)).append(" hz")
                .append(" → ").append(TunerState.getBackendLabel(this, backend).toLowerCase(Locale.ROOT)).toString());
        String target = targetLabel();
        GameState profile = state.profile;
        String profileStatus;
        // The profile line has four cases: all apps; no sessions; sessions without a known
        // profile, using a plural with the session count; and known profiles, which list matches,
        // fps, the 1% low when it is not NaN, and warm-up minutes.
        if ("*".equals(targetPackage))
            profileStatus = getString(R.string.s2080768107);
        else {
            int m = profile.sessions, wm = profile.warmMinutes;
            float p1 = profile.low1;
            if (m == 0) {
                profileStatus = getString(R.string.s2080768108, target.toLowerCase(Locale.ROOT));
            } else if (!profile.isKnown()) {
                profileStatus = getResources().getQuantityString(R.plurals.p2080702470, m, m, target.toLowerCase(Locale.ROOT));
            } else {
                sb.setLength(0);
                sb.append(target.toLowerCase(Locale.ROOT)).append(" here: ").append(m).append(" matches");

                if (profile.hasFps()) {
                    sb.append(" · ").append(Math.round(profile.avgFps)).append(" fps");
                    if (!Float.isNaN(p1))
                        sb.append(" · 1% low ").append(Math.round(p1));
                }
                // A negative warm-minute value is shown as never warm.
                sb.append(wm >= 0 ? " · warm from min " + wm : " · never warm");
                profileStatus = sb.toString();
            }
        }
        lines.add(profileStatus);
        var styleNotif = getString(R.string.s2080768109, level == null ? "" : level
                .toLowerCase(Locale.ROOT));
        SpannableStringBuilder style = new SpannableStringBuilder(styleNotif);
        int accentColor = ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968845);
        // The color span starts at index 2, so the first two characters of the formatted string
        // keep the default color.
        style.setSpan(new ForegroundColorSpan(accentColor), 2,
                style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        lines.add(style);
        // Uses only the target, backend, session count and suggested level, so a slider move alone
        // does not replay the summary.
        var newSig = targetPackage + "/" + state.backend + "/"
                + state.profile.sessions + "/" + info.suggestedLevel;

        // the summary is only replayed when target, backend, matches or level changed
        if (!newSig.equals(lastSignature)) {
            lastSignature = newSig;

            // Drops an earlier typewriter that is still queued, so two replays do not write into
            // the summary at the same time.
            if (pendingUpdate != null) {
                mainHandler.removeCallbacks(pendingUpdate);
            }

            // With animations off, the lines are joined with newlines and set at once; otherwise a
            // TypewriterRunnable gets a fresh two-slot array and the lines.
            if (!AnimationHelper.animationsEnabled()) {
                summaryView.setText(TextUtils.join("\n", lines));
            } else {
                int[] progress = {0, 0};
                mainHandler.post(pendingUpdate = new TypewriterRunnable(this, progress, lines));
            }
        }

        // The switch shows applied only while not busy.
        applySwitch.setChecked(applied && !busy);
        // The mode text is applied if applied, the recommended text if the slider level equals the
        // suggested level, and otherwise a custom text naming the selected level.
        modeView.setText(applied ? getString(R.string.s2080768113) :
                this.level == info.suggestedLevel ? getString(R.string.s2080768114) :
                        getString(R.string.s2080768115, String.valueOf(TunerState.getStringArrayItem(this, this.level)).toLowerCase(Locale.ROOT)));
        // Disabled only when the suggested level is selected and already applied.
        applyButton.setEnabled(this.level != info.suggestedLevel || !applied);
        toggleButton.setText(showDetails ? R.string.s2080768082 : R.string.s2080768118);
        detailsView.setVisibility(showDetails ? View.VISIBLE : View.GONE);

        sb.setLength(0);
        // Joins the tuning items as bullet lines; the length check keeps a newline off the first
        // line.
        for (Object line : info.items)
            sb.append(sb.length() == 0 ? "" : "\n").append("· ").append(line);
        detailsView.setText(sb);

        String previewText = getString(R.string.s2080768089, TunerState.getStringArrayItem(this, this.level), TunerState.getBackendLabel(this, state.backend));

        // The two-space gap sets the suffix apart, and both spans start at previewText.length() +
        // 2, so only the suffix is colored and drawn at 70% size.
        if (this.level == info.suggestedLevel) {
            SpannableStringBuilder ss = new SpannableStringBuilder(previewText).append("  ").append(getString(R.string.s2080768099));
            int color = ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968845);
            ss.setSpan(new ForegroundColorSpan(color), previewText.length() + 2,
                    ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.7f), previewText.length() + 2,
                    ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            levelLabel.setText(ss);
        } else
            levelLabel.setText(previewText);

        // keep the slider on the selected level without triggering its listener
        var newSlider = Math.round(levelSlider.getValue());
        if (newSlider != this.level) {
            suppressSliderCallback = true;
            try {
                levelSlider.setValue(this.level);
            } finally {
                suppressSliderCallback = false;
            }
        }
        // Posted to the slider's queue with the suggested level, so it runs after this method has
        // returned.
        levelSlider.post(new LevelUpdateTask(this, info.suggestedLevel, 1));

        GameDefinition dbInfo = state.dbInfo;
        // With no database entry, the card is hidden and the rest of the method is skipped.
        if (dbInfo == null) {
            detailsCard.setVisibility(View.GONE);
            return;
        }
        detailsCard.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.db_title)).setText(dbInfo.optimized ?
                getString(R.string.s2080768084) : getString(R.string.s2080768083,
                targetLabel()));
        ((TextView) findViewById(R.id.db_desc)).setText(dbInfo.optimized ? getString(R.string.s2080768087,
                targetLabel()) : getString(R.string.s2080768086));

        var container = (LinearLayout) findViewById(R.id.db_params_container);
        container.removeAllViews();

        int primary = ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968845);
        // Clamps the level to a column from 0 to 4; for example, 7 becomes 4 and -1 becomes 0. The
        // row comes from the backend's ordinal, so each presets entry needs a row per backend and
        // five columns.
        int idx = Math.max(0, Math.min(4, this.level));
        List<GameSetting> entries = dbInfo.settings;

        for (GameSetting e : entries) {
            String val = e.presets[state.backend.ordinal()][idx];
            String hint = e.why;
            var row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, dpToPx(10), 0, dpToPx(10));

            var leftWrapper = new LinearLayout(this);
            leftWrapper.setOrientation(LinearLayout.HORIZONTAL);
            leftWrapper.setGravity(Gravity.CENTER_VERTICAL);

            var label = new TextView(this);
            label.setTextAppearance(2132083233);
            label.setText(e.key);
            leftWrapper.addView(label, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            var edit = new TextView(this);
            edit.setTextAppearance(2132083234);
            edit.setTextColor(primary);
            // The "@max" value is shown as a localized string instead of the raw text.
            edit.setText("@max".equals(val) ? getString(R.string.s2080768085) : val);
            edit.setPadding(dpToPx(12), 0, 0, 0);
            leftWrapper.addView(edit);
            row.addView(leftWrapper);
            // Only settings with a non-empty reason get a hidden description, a ClickAction on the
            // row and the theme's selectable background.
            if (!hint.isEmpty()) {
                var desc = new TextView(this);
                desc.setTextAppearance(2132083238);
                desc.setText(hint);
                desc.setPadding(0, dpToPx(4), 0, 0);
                desc.setVisibility(View.GONE);
                row.addView(desc);

                row.setOnClickListener(new ClickAction(desc, 1));
                var value = new TypedValue();
                getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                        value, true);
                row.setBackgroundResource(value.resourceId);
            }
            container.addView(row);
        }
    }

    @Override
    public final void onResume() {
        // Refreshes the permission section, then queues a reload for the current target on the
        // worker thread.
        super.onResume();
        permissions.refresh();
        String pkg = targetPackage;
        worker.execute(new BackgroundTask(this, pkg, 2));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // After normal dispatch, a lift or cancel posts a TunerPostTask, so it runs after the
        // current touch event has been handled.
        var ret = super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            mainHandler.post(new TunerPostTask(this, 0));
        }
        return ret;
    }

    @Override
    public final void onPause() {
        // Resets the permission drawable and removes any queued summary animation before pausing.
        permissions.resetDrawable();
        // lastSignature is cleared, so the next refresh after resume replays the summary
        mainHandler.removeCallbacks(pendingUpdate);
        lastSignature = null;
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // After shutdown, already queued tasks still run, but no new tasks are accepted.
        worker.shutdown();
        super.onDestroy();
    }

    public final void updateActionBar() {
        // Counts the tweaks in enabledTweaks whose on state differs from the saved settings, or
        // that are on in both but have a different config JSON string. For example, saved on with
        // scale 80 against draft on with scale 60 counts as one; off in both never counts.
        if (actionBar == null) return;
        // count enabled tweaks whose state or parameters differ from the saved tuning
        int dirty = 0;
        if (state != null && draft != null) {
            syncDraft();
            for (String key : OptimizerUtils.defaultTweakKeys()) {
                if (!state.enabledTweaks.contains(key)) continue;
                BaseTweak tweak = TweakRegistry.findTweak(key);
                boolean wasOn = state.settings.isEnabled(key);
                boolean isOn = draft.isEnabled(key);
                if (wasOn != isOn ||
                        (isOn && !state.settings.getTweakConfig(tweak).json.toString()
                                .equals(draft.getTweakConfig(tweak).json.toString())))
                    dirty += 1;
            }
        }
        // The bar is shown only when something differs and the screen is not busy; the texts are
        // updated even when visibility does not change.
        boolean show = dirty > 0 && !busy;
        if (show) {
            ((TextView) findViewById(R.id.unsaved_title)).setText(getResources()
                    .getQuantityString(R.plurals.p2080702468, dirty, dirty));
            ((TextView) findViewById(R.id.unsaved_desc)).setText(getString(
                    R.string.s2080768072, targetLabel()));
        }

        // Returning when nothing changed avoids restarting the slide animation on every call.
        if (show == actionBarShown) {
            return;
        }
        actionBarShown = show;
        // The bar slides by its own height plus 24 dp, so it fully leaves the screen. Without
        // animations it switches between VISIBLE and INVISIBLE, which keeps its layout space.
        float offsetY = actionBar.getHeight() + dpToPx(24);

        if (!AnimationHelper.animationsEnabled()) {
            actionBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            actionBar.setTranslationY(0);
        } else if (show) {
            actionBar.setTranslationY(offsetY);
            actionBar.setVisibility(View.VISIBLE);
            actionBar.animate()
                    .translationY(0f)
                    .setDuration(300L)
                    .setInterpolator(AnimationHelper.enterInterpolator)
                    .withEndAction(null)
                    .start();
        } else {
            actionBar.animate()
                    .translationY(offsetY)
                    .setDuration(160L)
                    .setInterpolator(AnimationHelper.exitInterpolator)
                    .withEndAction(new TunerPostTask(this, 1))
                    .start();
        }
    }

    public final void updateMeters() {
        // Does nothing until both state and draft exist; otherwise it syncs the draft and computes
        // four meter levels, each clamped to the range 0 to 1.
        if (state == null || draft == null) return;
        syncDraft();

        var defaultKeys = OptimizerUtils.defaultTweakKeys();
        // Counts only the default keys that are in enabledTweaks; profileAlpha is the active
        // share, for example 3 of 4 gives 0.75, and it is 0 while busy or when the total is zero.
        int activeDefaults = 0, totalDefaults = 0;
        for (String key : defaultKeys) {
            if (state.enabledTweaks.contains(key)) {
                totalDefaults += 1;
                if (draft.isEnabled(key)) activeDefaults += 1;
            }
        }

        var tuner = TweakRegistry.findTweak("game_tuner");
        int scale = draft.isEnabled("game_tuner") ?
                draft.getTweakConfig(tuner).json.optInt("scale", 0) : 0;
        // A scale of 0 is treated as unset and gives 0.95. Otherwise each point below 100
        // subtracts 0.0173: scale 70 gives 0.95 - 0.519 = 0.431, and scale 40 goes below zero and
        // is clamped to 0.
        float tunerAlpha = scale != 0 ? 0.95f - (100 - scale) * 0.0173f : 0.95f;
        boolean refreshOn = draft.isEnabled("refresh_rate") && state.enabledTweaks.contains("refresh_rate");
        // The performance meter lights when any of fixed_perf, cpu_governor or gpu_governor is
        // both on in the draft and in enabledTweaks.
        boolean perfOn = (draft.isEnabled("fixed_perf") && state.enabledTweaks.contains("fixed_perf"))
                || (draft.isEnabled("cpu_governor") && state.enabledTweaks.contains("cpu_governor"))
                || (draft.isEnabled("gpu_governor") && state.enabledTweaks.contains("gpu_governor"));

        ScreenPreviewDrawable drawable = this.permissions.headerDrawable;
        float profileAlpha = busy || totalDefaults == 0 ?
                0f : (float) activeDefaults / totalDefaults;
        float refreshAlpha = refreshOn ? 0.92f : 0.45f;
        float perfAlpha = perfOn ? 0.90f : 0.42f;

        String[] labels = {
                getString(R.string.s2080768112),
                getString(R.string.s2080768111),
                getString(R.string.s2080768110)
        };
        var targets = new float[]{
                Math.max(0f, Math.min(1f, profileAlpha)),
                Math.max(0f, Math.min(1f, tunerAlpha)),
                Math.max(0f, Math.min(1f, refreshAlpha)),
                Math.max(0f, Math.min(1f, perfAlpha))
        };
        // without earlier targets the current values start at the new ones
        if (drawable.targetValues == null) {
            // Fills currentValues through index 3, so currentValues must hold at least four
            // entries.
            System.arraycopy(targets, 0, drawable.currentValues, 0, 4);
        }
        // Sets new target values, clones the three labels and invalidates the drawable so that it
        // redraws.
        drawable.targetValues = targets;
        drawable.labels = labels.clone();
        drawable.invalidateSelf();
    }

    public final void applyChanges() {
        // When locked, the switch is set back to the applied flag, because the click has already
        // toggled it.
        if (!ensureUnlocked()) {
            applySwitch.setChecked(applied);
            return;
        }
        var info = state.tuning;
        // Marks the state as applied and records the target package before applying. applyLevel
        // with fromSlider set to false moves the slider to the suggested level. startCompile then
        // checks the lock again and queues the compile.
        applied = true;
        sink.record(targetPackage, true);
        applyLevel(info.suggestedLevel, false);
        startCompile();
        showSnackbar(getString(R.string.s2080768071, TunerState.getStringArrayItem(this, info.suggestedLevel)));
    }
}
