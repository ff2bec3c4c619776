/*
 * Edits the tweak profile of one app, or of every app when the "package" extra is "*", and applies
 * it on a background thread. onCreate fills the header, wires the master switch and buttons, and
 * hands loading to GameProfileTask on a single-thread executor. rebuildTweaks produces the rows by
 * calling addTweakRows once per section. Row switches and tweakConfigs reach tweakState only
 * through saveSwitches, which has to run before a rebuild or an apply so user changes survive.
 * applyProfile copies tweakState, disables the buttons and passes the copy, with a state key, to
 * ProfileLoadTask.
 */
package inc.trilokia.gfxtool.gamemode;

import app.tweak.TweakIds;
import app.tweak.TweakRegistry;
import app.tweak.TweakParams;

import app.badge.UiStyles;
import app.badge.BaseActivity;

import extensions.ExtensionController;

import webkit.WebViewMessageHandler;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import extension.ResetConfirmListener;

import gamemode.ui.GameProfileClickListener;
import gamemode.ui.GameProfileTask;
import panel.OptimizerClickListener;
import gamemode.ui.ProfileLoadTask;
import gamemode.ui.TweakToggleListener;
import gamemode.ui.TweakViews;

import app.ads.EditionsUtils;

import gamemode.ui.IconLoader;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import listeners.MasterSwitchListener;

import androidx.appcompat.app.AlertDialog;

import app.shell.DispatchRunnable;

import actions.ActionClickListener;

import adb.core.PrivilegeManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GameProfileActivity extends BaseActivity {
    /**
     * Every GameProfileTask and ProfileLoadTask queued here runs in submission order on one
     * thread. It is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String packageName;
    /**
     * True for the "*" profile, which hides the master section, the reset button and both menu
     * items, and uses its own title.
     */
    public boolean allPackages;
    public View contentRoot;
    public LinearLayout cardLayout;
    public LinearLayout tweakContainer;
    public MaterialSwitch masterSwitch;
    public TextView titleView, subtitleView;
    public View loadingView;
    public Button applyButton, resetButton;
    /**
     * Keeps the parameter object of each tweak shown so far. Entries are added only when absent,
     * so edits made in row controls survive a rebuild of the rows.
     */
    public final LinkedHashMap<String, TweakParams> tweakConfigs = new LinkedHashMap<>();
    /**
     * Refilled on each rebuild. saveSwitches reads only the tweaks present here.
     */
    public final LinkedHashMap<String, MaterialSwitch> tweakSwitches = new LinkedHashMap<>();
    /**
     * Compared with buildStateKey in applyProfile. A match with showInNotif set skips the apply
     * and starts the session directly.
     */
    public String savedState;

    public ExtensionController optimizerHelper;

    // Fills a two-line info row with its value and label.
    public static void setInfoRow(View view, String value, int labelRes) {
        ((TextView) view.findViewById(R.id.info_value)).setText(value);
        ((TextView) view.findViewById(R.id.info_label)).setText(labelRes);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_profile);
        packageName = getIntent().getStringExtra("package");
        // Without a "package" extra there is nothing to edit, so the activity closes before any
        // view is wired.
        if (packageName == null) {
            finish();
            return;
        }
        allPackages = "*".equals(packageName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(allPackages ? R.string.game_panel_all_apps_title : R.string.game_panel_view_profile);
        }
        toolbar.setNavigationOnClickListener(new GameProfileClickListener(this, 0));
        contentRoot = findViewById(android.R.id.content);
        tweakContainer = findViewById(R.id.list);
        masterSwitch = findViewById(R.id.master_switch);
        titleView = findViewById(R.id.gameName);
        subtitleView = findViewById(R.id.versionCode);
        loadingView = findViewById(R.id.loading);
        applyButton = findViewById(R.id.apply);
        resetButton = findViewById(R.id.reset);
        // On tablets the header moves into a side pane and the button bar leaves the scroll view,
        // staying fixed under it instead of scrolling away.
        if (UiStyles.isTablet(this)) {
            NestedScrollView scrollView = findViewById(R.id.scroll);
            cardLayout = UiStyles.splitIntoPanes(scrollView, 0.85f, 1.0f);
            UiStyles.moveViewsTo(findViewById(android.R.id.content), cardLayout, R.id.header, R.id.header_info);
            View footer = findViewById(R.id.button_bar);
            ((ViewGroup) footer.getParent()).removeView(footer);
            ((LinearLayout) scrollView.getParent()).addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 24 dp of bottom padding converted to pixels; at density 2.0 this gives 48 px.
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), Math.round(24 * getResources().getDisplayMetrics().density));
            if (allPackages) {
                executor.execute(new GameProfileTask(this, 0));
            }
        }
        optimizerHelper = new ExtensionController(this);
        ExtensionInfo entry = EntryRegistry.findEntry("ext_optimizer");
        // The optimizer row and its filtering apply only when the "ext_optimizer" entry exists and
        // reports INSTALLED.
        hasOptimizer = entry != null && optimizerHelper.getInstallInfo(entry).state == app.cyvolio.entry.InstallState.INSTALLED;
        TextView gameNameView = findViewById(R.id.profile_title);
        TextView gameVersionView = findViewById(R.id.profile_subtitle);
        ImageView iconView = findViewById(R.id.profile_icon);
        if (allPackages) {
            gameNameView.setText(R.string.game_panel_all_apps_title);
            gameVersionView.setText(R.string.game_panel_all_apps_summary);
            iconView.setImageResource(R.drawable.ic_apps);
        } else {
            // If the package is not installed, NameNotFoundException is swallowed and the raw
            // package name stays as the title.
            String label = packageName;
            try {
                PackageManager pm = getPackageManager();
                label = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            gameNameView.setText(label);
            gameVersionView.setText(packageName);
            IconLoader.loadIcon(iconView, packageName);
        }
        findViewById(R.id.master_section).setVisibility(allPackages ? View.GONE : View.VISIBLE);
        resetButton.setVisibility(allPackages ? View.GONE : View.VISIBLE);
        masterSwitch.setOnCheckedChangeListener(new MasterSwitchListener(2, this));
        // unlocked starts true, and this check runs GameProfileTask mode 2 as its callback.
        EditionsUtils.checkUnlocked(this, new GameProfileTask(this, 2));
        applyButton.setOnClickListener(new GameProfileClickListener(this, 4));
        resetButton.setOnClickListener(new GameProfileClickListener(this, 5));
        // The initial load is queued last, after every listener is attached.
        executor.execute(new GameProfileTask(this, 3));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Item 31 (share) appears only for a single app and only when the share entry is
        // installed. Item 32 (reset) appears for any single app.
        if (!allPackages && new ExtensionController(this).getInstallInfo(EntryRegistry.shareEntry).state == app.cyvolio.entry.InstallState.INSTALLED) {
            menu.add(0, 31, 0, R.string.share_profile_menu).setIcon(R.drawable.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (!allPackages) {
            menu.add(0, 32, 0, R.string.reset_menu_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 31) {
            String s = packageName;
            // The share screen is started by class name, with "game" set to the package and
            // "label" set to null.
            startActivity(new Intent().setClassName(this, "inc.trilokia.gfxtool.ext.configshare.ShareSetupActivity").putExtra("game", s).putExtra("label", (String) null));
            return true;
        }
        if (item.getItemId() == 32) {
            Context context = getApplicationContext();
            // Cancel does nothing. Only the positive button runs ResetConfirmListener, which gets
            // the application context rather than the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
            builder.setTitle(R.string.reset_menu_title);
            builder.setMessage(R.string.reset_menu_subtitle);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.reset_menu_title, new ResetConfirmListener(3, this, context));
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!allPackages) {
            // Re-run on every resume for a single app; the "*" profile skips it.
            executor.execute(new GameProfileTask(this, 4));
        }
        // Before the rows are rebuilt, the current switches are saved first, so no toggles are
        // lost.
        if (needsRefresh) {
            saveSwitches();
            rebuildTweaks();
        }
    }

    // Tweaks that never get a row of their own.
    public static final HashSet<String> excludedTweaks =
            new HashSet<>(Arrays.asList("vivid_colors", "saturation"));

    /**
     * Holds the enabled flags and parameters of every tweak. Its target is read as a JSONObject
     * when the state key is built.
     */
    public WebViewMessageHandler tweakState = new WebViewMessageHandler(6);
    /**
     * unlocked defaults to true, so the master-switch gate in applyProfile is open until something
     * sets it to false.
     */
    public boolean hasOptimizer, needsRefresh, unlocked = true;

    /**
     * Adds the rows of one section. When isExternal is null, both rank kinds are let through;
     * otherwise it must match whether the rank is 3 or 4. The section label is inflated only
     * before the first row that passes every filter, so an empty section leaves no header.
     */
    public final void addTweakRows(Boolean isExternal, int labelRes, int stage) {
        ArrayList<BaseTweak> tweaks = TweakRegistry.getAll();
        boolean labelAdded = false;
        for (int i = 0; i < tweaks.size(); i++) {
            BaseTweak tweak = tweaks.get(i);
            boolean external = tweak.getRank() == 3 || tweak.getRank() == 4;
            if (tweak.getTier() != stage) continue;
            if (isExternal != null && isExternal.booleanValue() != external) continue;
            // Tier 2 rows appear only for a single app. Other tiers appear for the "*" profile, or
            // for a single app whose master switch is off.
            if (!(stage == 2 ? !allPackages : allPackages || !masterSwitch.isChecked())) continue;
            // With the optimizer present, its preset row covers these tweaks.
            if (hasOptimizer && !allPackages && TweakIds.KNOWN_TWEAK_IDS.contains(tweak.getKey())) continue;
            if (excludedTweaks.contains(tweak.getKey())) continue;
            if (!labelAdded) {
                labelAdded = true;
                TextView l = (TextView) LayoutInflater.from(this).inflate(R.layout.recycler_view_item_section, tweakContainer, false);
                l.setText(labelRes);
                tweakContainer.addView(l);
            }
            View row = LayoutInflater.from(this).inflate(R.layout.recycler_view_item_app_with_switch, tweakContainer, false);
            ((TextView) row.findViewById(R.id.tweak_title)).setText(tweak.getTitleRes());
            ((TextView) row.findViewById(R.id.tweak_summary)).setText(tweak.getWarningRes());
            MaterialSwitch toggle = row.findViewById(R.id.switchWidget);
            Button permButton = row.findViewById(R.id.permission);
            LinearLayout controls = row.findViewById(R.id.controls);
            // The parameters come from tweakState only the first time, and later rebuilds reuse
            // the stored object.
            if (!tweakConfigs.containsKey(tweak.getKey())) {
                tweakConfigs.put(tweak.getKey(), tweakState.getTweakConfig(tweak));
            }
            boolean hasControls = TweakViews.addTweakControls(tweak, controls, tweakConfigs.get(tweak.getKey()));
            Intent perm = tweak.getPermissionIntent(this);
            boolean hostSideExternal = (tweak.getRank() == 3 || tweak.getRank() == 4);
            // Set when turning the tweak on first has to ask for a permission.
            boolean needsPermission;
            // The first matching case wins. An unsupported tweak is locked before the backend and
            // privilege checks, and an external tweak without a backend gets a pairing button
            // while its toggle stays enabled.
            if (!tweak.isSupported(this)) {
                toggle.setEnabled(false);
                permButton.setVisibility(View.VISIBLE);
                permButton.setEnabled(false);
                permButton.setText(R.string.profile_permission_unsupported);
                needsPermission = false;
            } else if (hostSideExternal && !PrivilegeManager.getInstance(this).hasBackend()) {
                // External tweaks need a privilege backend first.
                permButton.setVisibility(View.VISIBLE);
                permButton.setText(R.string.game_tweak_pair_method);
                permButton.setOnClickListener(new GameProfileClickListener(this, 6));
                needsPermission = false;
            } else if (tweak.getRank() == 4 && !PrivilegeManager.getInstance(this).isPrivileged()) {
                toggle.setEnabled(false);
                permButton.setVisibility(View.VISIBLE);
                permButton.setEnabled(false);
                permButton.setText(R.string.profile_permission_super_user);
                needsPermission = false;
            } else if (perm != null) {
                permButton.setVisibility(View.VISIBLE);
                permButton.setText(R.string.profile_permission_item);
                permButton.setOnClickListener(new ActionClickListener(3, this, tweak, perm));
                needsPermission = true;
            } else {
                needsPermission = false;
            }
            // The saved flag counts only for a supported tweak.
            boolean t = tweakState.isEnabled(tweak.getKey()) && tweak.isSupported(this);
            // While a permission is missing the toggle stays off and the wish is remembered.
            if (needsPermission) {
                // The key goes into enabledKeys only if the saved flag was on.
                if (t) enabledKeys.add(tweak.getKey());
                t = false;
            } else if (enabledKeys.remove(tweak.getKey())) {
                t = true;
            }
            toggle.setChecked(t);
            // Extra controls show only when the tweak has some and its toggle is on.
            controls.setVisibility(hasControls && t ? View.VISIBLE : View.GONE);
            toggle.setOnCheckedChangeListener(new TweakToggleListener(this, needsPermission, tweak, perm, controls, hasControls));
            tweakSwitches.put(tweak.getKey(), toggle);
            tweakContainer.addView(row);
        }
    }

    // Keys of tweaks the user wants on while their permission is still pending.
    public final HashSet<String> enabledKeys = new HashSet<>();

    // Shows the permission dialog for a tweak; when now is set, the tweak is remembered as wanted.
    public final void confirmTweak(BaseTweak tweak, Intent intent, boolean now) {
        // Added before the dialog opens, so a rebuild after returning from the permission screen
        // can restore the toggle.
        if (now) enabledKeys.add(tweak.getKey());
        // The follow-up DispatchRunnable is passed only when now is true; otherwise null is
        // passed.
        UiStyles.showOverlayPermissionDialog(
                this, intent, getText(tweak.getTitleRes()), getText(tweak.getWarningRes()),
                77, now ? new DispatchRunnable(18, this, tweak) : null);
    }

    public final void rebuildTweaks() {
        // Views and switch references are cleared together, so saveSwitches never reads switches
        // from removed rows.
        tweakContainer.removeAllViews();
        tweakSwitches.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Sections are added in a fixed order: tier 2 first, then tier 1 without and then with
        // rank 3 or 4 tweaks, then the optimizer card.
        addTweakRows(null, R.string.game_tweaks_section_safe, 2);
        addTweakRows(false, R.string.game_tweaks_section_applets, 1);
        addTweakRows(true, R.string.game_tweaks_section_external, 1);
        if (hasOptimizer && !allPackages) {
            ExtensionInfo module = EntryRegistry.findEntry("ext_optimizer");
            if (module != null) {
                TextView label = (TextView) inflater.inflate(R.layout.recycler_view_item_section, tweakContainer, false);
                label.setText(R.string.game_tweaks_section_preset);
                tweakContainer.addView(label);
                MaterialCardView card = new MaterialCardView(this, null);
                View item = LayoutInflater.from(this).inflate(R.layout.recycler_view_item_installed, card, false);
                ((ImageView) item.findViewById(R.id.icon)).setImageResource(module.iconRes);
                ((TextView) item.findViewById(R.id.item_title)).setText(getString(R.string.game_panel_current_preset, getString(module.title)));
                TextView status = item.findViewById(R.id.item_status);
                status.setVisibility(View.VISIBLE);
                SharedPreferences panels = getApplicationContext().getSharedPreferences("glt_tuner", Context.MODE_PRIVATE);
                // The stored level is -1 when no level is saved for this package.
                int presetLevel = panels.getInt("level:" + packageName, -1);
                String[] presets = getResources().getStringArray(R.array.optimizer_presets_entries);
                // A paused preset is not applied, so it is neither named nor counted.
                if (presetLevel != -1 && !panels.contains("paused:" + packageName) && presetLevel >= 0 && presetLevel < presets.length) {
                    // With three preset entries, a stored level of 1 names the second one, and a
                    // level of 3 falls back to "none" through the bounds check.
                    String preset = presets[presetLevel];
                    int count = 0;
                    for (String key : TweakIds.KNOWN_TWEAK_IDS) {
                        // Counts the known tweak ids that are enabled, leaving out "compile".
                        if (!"compile".equals(key) && tweakState.isEnabled(key)) {
                            count++;
                        }
                    }
                    status.setText(getString(R.string.optimizer_preset_active, preset, Integer.valueOf(count)));
                } else {
                    status.setText(R.string.optimizer_preset_none);
                }
                // The card's click handler receives the module entry.
                item.setOnClickListener(new OptimizerClickListener(this, module, 0));
                card.addView(item);
                tweakContainer.addView(card);
            }
        }
    }

    public final void saveSwitches() {
        // Only tweaks that have a row are written; the rest of tweakState keeps its values.
        for (Map.Entry<String, MaterialSwitch> e : tweakSwitches.entrySet()) {
            tweakState.setEnabled(e.getKey(), e.getValue().isChecked());
            // Pending config edits must reach the state store as well.
            TweakParams config = tweakConfigs.get(e.getKey());
            // Parameters are written only for tweaks that have a config entry.
            if (config != null) tweakState.setParams(e.getKey(), config);
        }
    }

    public final void applyProfile(boolean showInNotif) {
        // Saving first means both the state key and the snapshot reflect the switches as shown.
        saveSwitches();
        String key = buildStateKey();
        // An unchanged profile is not applied again when showInNotif is set; the session is
        // started and the method returns.
        if (showInNotif && key.equals(savedState)) {
            TweakViews.startGameSession(this, packageName);
            return;
        }
        // Always false for the "*" profile, which has no master switch.
        boolean enableGt = !allPackages && masterSwitch.isChecked();
        // Turning the master switch off needs an unlock.
        if (!allPackages && !enableGt && !unlocked) {
            // The switch is put back on and the upgrade screen opens; nothing is applied.
            masterSwitch.setChecked(true);
            EditionsUtils.showUpgrade(this, "profiles");
            return;
        }
        if (showInNotif) TweakViews.showGameOverlay(this, packageName);
        // The background task gets a copy, so edits made while it runs do not change the state
        // being applied.
        final WebViewMessageHandler snapshot = tweakState.copy();
        loadingView.setVisibility(View.VISIBLE);
        // Both buttons stay disabled and the loading view stays shown until something re-enables
        // them after the task.
        applyButton.setEnabled(false);
        resetButton.setEnabled(false);
        executor.execute(new ProfileLoadTask(this, enableGt, snapshot, key, showInNotif));
    }

    /**
     * Joins the master-switch flag with the JSON of tweakState. For example, true and {"a":1} give
     * "true{"a":1}", so a change to either one gives a different key.
     */
    public final String buildStateKey() {
        return new StringBuilder().append(!allPackages && masterSwitch.isChecked()).append(
                ((JSONObject) tweakState.target).toString()).toString();
    }
}
