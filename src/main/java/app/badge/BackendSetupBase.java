/*
 * Runs a setup screen where the user picks one of three privilege backends (wireless ADB, Shizuku,
 * root) and is guided through enabling it. onCreate binds the views and chooses a starting
 * selection. It also registers three Shizuku listeners, which onDestroy removes. While the screen
 * is resumed it also listens to AdbStatus and ShellServerManager. Nearly every event ends in
 * refreshBackendCards, which recolors each card from its backend rank, rebuilds the detail panel
 * and buttons for the selected type, moves the step guide, and then calls refreshActionButton.
 * refreshActionButton styles the bottom button and pulses the detail button to press next while
 * the screen waits for a backend.
 */
package app.badge;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import rikka.shizuku.Shizuku;
import app.color.ColorUtil;
import app.layout.LayoutHelpers;
import app.cyvolio.settings.PanelPrefs;
import app.shell.ShellServerManager;
import app.util4.FontResultListener;
import adb.core.BackendType;
import adb.core.BackendStateUtil;
import adb.core.PrivilegeManager;
import adb.core.PrivilegeBackend;
import adb.shell.BackendStateListener;
import adb.shell.AdbStatus;
import adb.shell.WirelessAdbShell;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;
import inc.trilokia.cyvolio.core.shell.shizuku.ShizukuShellProvider;
import inc.trilokia.cyvolio.core.ui.SetupGuideView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class is abstract and its lifecycle methods are final, so subclasses inherit the whole flow
 * unchanged. It is added to AdbStatus.listeners while resumed, which is how onAdbStateChanged gets
 * called.
 */
public abstract class BackendSetupBase extends BaseActivity implements BackendStateListener {

    /**
     * Fixed order for every per-backend loop. The first-ready search in onCreate walks it in this
     * order, so wireless ADB wins when several backends are ready at once.
     */
    public static final BackendType[] BACKEND_TYPES =
            new BackendType[]{BackendType.WIRELESS_ADB, BackendType.SHIZUKU, BackendType.ROOT};

    public PanelPrefs prefs;
    public PrivilegeManager backendManager;

    public View rootView;
    public MaterialButton actionButton;
    public TextView actionHint;
    public ColorStateList defaultButtonTint;
    public ColorStateList defaultButtonTextColors;
    /**
     * Read from the "onboarding" intent extra. When true, the toolbar gets no up arrow, and
     * finishSetup opens MainActivity before finishing.
     */
    public boolean onboarding;
    /**
     * Set when the action button is pressed while no backend exists. refreshActionButton clears it
     * once hasBackend turns true. While set, the hint shows and the next detail button is
     * highlighted.
     */
    public boolean awaitingSetup;
    /**
     * The button that currently carries the highlight. The two fields below keep its original tint
     * and text colors so they can be put back when the highlight moves or ends.
     */
    public MaterialButton highlightedButton;
    public ColorStateList highlightedTint;
    public ColorStateList highlightedTextColors;
    public ObjectAnimator pulseAnimator;
    public MaterialCardView stepCard;
    /**
     * Holds the step card's original stroke while the highlight stroke is applied, and is reset to
     * null on restore. refreshActionButton uses it as the "stroke is changed" flag.
     */
    public ColorStateList cardStrokeColor;
    public int cardStrokeWidth;
    /**
     * A single worker thread, so the shell-state tasks queued by refreshBackendCards run one at a
     * time, in order. onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TextView titleView;
    public TextView subtitleView;
    public TextView badgeView;
    public TextView statusView;
    public TextView descriptionView;
    public TextView detailViewOne;
    public TextView detailViewTwo;
    public TextView detailViewThree;
    public MaterialButton primaryButton;
    public MaterialButton secondaryButton;
    public MaterialButton tertiaryButton;
    public MaterialButton pairButton;
    public MaterialSwitch adbSwitch;
    public TextView adbSwitchLabel;
    public MaterialButton wirelessButton;
    public LinearLayout stepIndicatorLayout;
    public SetupGuideView setupGuideView;
    public MaterialButton guideButton;
    /**
     * The backend whose details are shown. Card clicks change it, and onSaveInstanceState saves it
     * by enum name.
     */
    public BackendType selectedType;
    public final EnumMap<BackendType, MaterialCardView> cardsByType =
            new EnumMap<>(BackendType.class);
    public final EnumMap<BackendType, ColorStateList> cardColorsByType =
            new EnumMap<>(BackendType.class);
    /**
     * The last guide step shown for each backend. refreshBackendCards skips rebuilding the
     * indicator and the guide when both the step and the mode are unchanged.
     */
    public final EnumMap<BackendType, Integer> stepStateByType = new EnumMap<>(BackendType.class);
    /**
     * Set when the user is sent to the device-info or pairing flow. The next onResume then stores
     * "developer_options_on", which isDeveloperOptionsEnabled reads on SDK 37 and above.
     */
    public boolean developerOptionsRequested;
    /**
     * While true, the root request button is disabled and the root guide sits at step 1 until root
     * reports ready.
     */
    public boolean rootRequested;

    /**
     * These three are registered with Shizuku in onCreate and removed in onDestroy.
     * activityListener is added to ShellServerManager only between onResume and onPause.
     */
    public final ShizukuBinderListener serviceListener = new ShizukuBinderListener(this);
    public final EventStateListener eventListener = new EventStateListener(this);
    public final BackendStateWatcher backendWatcher = new BackendStateWatcher(this);
    public final ActionRunnable activityListener = new ActionRunnable(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysetupguide);

        prefs = new PanelPrefs(this);
        backendManager = PrivilegeManager.getInstance(this);
        onboarding = getIntent().getBooleanExtra("onboarding", false);

        Toolbar toolbar = findViewById(R.id.settingsToolbar);
        setSupportActionBar(toolbar);
        if (!onboarding && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        rootView = findViewById(android.R.id.content);
        actionButton = findViewById(R.id.stepActionButton);
        actionHint = findViewById(R.id.stepActionHint);
        // With a backend available, a press completes setup. Otherwise it enters the waiting
        // state, and refreshActionButton then shows the hint and pulses the next step's button.
        actionButton.setOnClickListener(v -> {
            if (backendManager.hasBackend()) finishSetup();
            else {
                awaitingSetup = true;
                refreshActionButton();
            }
        });
        stepCard = findViewById(R.id.stepCard);
        NestedScrollView scrollView = findViewById(R.id.setupGuideScroll);
        View scrollViewportLayout = findViewById(R.id.setupGuideScrollInner);
        scrollViewportLayout.addOnLayoutChangeListener(new PaddingLayoutListener(this, scrollView));
        // Cards must be bound before the first refresh. refreshBackendCards silently skips any
        // type missing from cardsByType.
        bindCard(BackendType.WIRELESS_ADB, R.id.statusWirelessAdb,
                R.drawable.ic_settings_adb,
                R.string.setup_backend_wireless_adb);
        bindCard(BackendType.SHIZUKU, R.id.statusShizuku,
                R.drawable.ic_user_shizuku_fill,
                R.string.setup_backend_shizuku);
        bindCard(BackendType.ROOT, R.id.statusRoot,
                R.drawable.ic_actiondetails_root,
                R.string.setup_backend_root);

        titleView = findViewById(R.id.backendTitle);
        badgeView = findViewById(R.id.backendBadge);
        subtitleView = findViewById(R.id.backendSubtitle);
        statusView = findViewById(R.id.setupStatusText);
        detailViewOne = findViewById(R.id.backendDetailOne);
        detailViewTwo = findViewById(R.id.backendDetailTwo);
        detailViewThree = findViewById(R.id.backendDetailThree);
        descriptionView = findViewById(R.id.backendDescription);
        primaryButton = findViewById(R.id.primaryActionButton);
        secondaryButton = findViewById(R.id.resetDefaultsButton);
        tertiaryButton = findViewById(R.id.secondaryActionButton);
        pairButton = findViewById(R.id.pairButton);
        adbSwitch = findViewById(R.id.adbSwitch);
        adbSwitchLabel = findViewById(R.id.adbSwitchLabel);
        wirelessButton = findViewById(R.id.wirelessSettingsButton);
        guideButton = findViewById(R.id.guideButton);
        stepIndicatorLayout = findViewById(R.id.stepIndicatorLayout);

        setupGuideView = findViewById(R.id.setupGuideView);
        // Any change in the guide re-runs the action-button styling, so the highlight follows the
        // visible buttons.
        setupGuideView.setListener(this::refreshActionButton);
        guideButton.setOnClickListener(new DeveloperSettingsClickListener(this, 4));
        // A restored selection takes priority over every automatic choice.
        String savedType = savedInstanceState == null
                ? null : savedInstanceState.getString("selected");
        BackendType type = BackendType.SHIZUKU;
        if (savedType != null) {
            // The string was written by onSaveInstanceState from name(), so valueOf gets back the
            // same constant.
            type = BackendType.valueOf(savedType);
        } else {
            // No saved choice: prefer the active backend, then the first ready one
            PrivilegeBackend active = backendManager.pickBackend();
            if (active != null) {
                type = active.type();
            } else {
                BackendType ready = null;
                for (BackendType candidate : BACKEND_TYPES) {
                    if (BackendStateUtil.isReady(backendManager.backendFor(candidate).rank(this))) {
                        ready = candidate;
                        break;
                    }
                }
                // If nothing is ready and the Shizuku probe returns 0, root is chosen unless its
                // rank is 1. With root at rank 1, wireless ADB is chosen on Android 11 (R) or
                // later. On older releases, or for any other probe result, the Shizuku default
                // stays.
                if (ready != null) {
                    type = ready;
                } else if (ShizukuShellProvider.probe(this) == 0) {
                    if (backendManager.backendFor(BackendType.ROOT).rank(this) != 1) {
                        type = BackendType.ROOT;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        type = BackendType.WIRELESS_ADB;
                    }
                }
            }
        }
        selectedType = type;

        // The received callback fires at once when the binder is already available
        if (Shizuku.pingBinder()) {
            // The received callback is run directly on the main thread and posted to
            // the main handler from any other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                serviceListener.onBinderReceived();
            } else {
                mainHandler.post(serviceListener::onBinderReceived);
            }
        }
        // All three listeners are registered with Shizuku; onDestroy removes them.
        Shizuku.addBinderReceivedListener(serviceListener);
        Shizuku.addBinderDeadListener(eventListener);
        Shizuku.addRequestPermissionResultListener(backendWatcher);
    }

    @Override
    public final void onDestroy() {
        // The same listener instances added in onCreate are removed here, so Shizuku keeps no
        // reference to the dead activity. shutdown lets queued tasks finish but accepts no new
        // ones.
        super.onDestroy();
        Shizuku.removeBinderReceivedListener(serviceListener);
        Shizuku.removeBinderDeadListener(eventListener);
        Shizuku.removeRequestPermissionResultListener(backendWatcher);
        executor.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The user was sent to Settings to turn on developer options. Returning counts as done,
        // and this flag is what isDeveloperOptionsEnabled trusts on SDK 37 and later.
        if (developerOptionsRequested) {
            prefs.prefs.edit().putBoolean("developer_options_on", true).apply();
        }
        AdbStatus.listeners.add(this);
        // Replays the current level at once, so the screen is right after coming back from
        // Settings even if no new ADB event arrives.
        onAdbStateChanged(AdbStatus.level, AdbStatus.message);
        ShellServerManager manager = ShellServerManager.getInstance(this);
        ActionRunnable listener = activityListener;
        manager.listeners.add(listener);
        // The guide view is active only while resumed. onPause switches it off along with the two
        // listener registrations.
        setupGuideView.setActive(true);
        refreshBackendCards();
    }

    @Override
    public final void onPause() {
        super.onPause();
        AdbStatus.listeners.remove(this);
        ShellServerManager manager = ShellServerManager.getInstance(this);
        ActionRunnable listener = activityListener;
        manager.listeners.remove(listener);
        setupGuideView.setActive(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected", selectedType.name());
    }

    @Override
    public final void onAdbStateChanged(int state, String message) {
        // The switch is offset by one. Level 5 lands in case 4, where wireless ADB becomes the
        // default if none is stored. Level 6 lands in case 5, where any message is shown. Every
        // branch ends in refreshBackendCards.
        switch (state - 1) {
            case 4 -> {
                // Only fills an empty preference. A backend the user already chose is never
                // overwritten.
                if (prefs.getBackend() == null) prefs.setBackend(BackendType.WIRELESS_ADB);
                refreshBackendCards();
            }
            case 5 -> {
                if (message != null)
                    Snackbar.make(rootView, message, 0).show();
                refreshBackendCards();
            }
            default -> refreshBackendCards();
        }
    }

    /**
     * Stores the card's original background so refreshBackendCards can restore it when the card is
     * deselected. The click handler only changes the selection and refreshes.
     */
    public final void bindCard(BackendType type, int id, int icon, int title) {
        MaterialCardView card = findViewById(id);
        ((ImageView) card.findViewById(R.id.statusIcon)).setImageResource(icon);
        ((TextView) card.findViewById(R.id.statusTitle)).setText(title);
        cardColorsByType.put(type, card.getCardBackgroundColor());
        card.setOnClickListener(v -> {
            selectedType = type;
            refreshBackendCards();
        });
        cardsByType.put(type, card);
    }

    @Override
    public final void onRequestPermissionsResult(int code, String[] permissions, int[] grants) {
        super.onRequestPermissionsResult(code, permissions, grants);
        // Only request code 31 is handled here. An empty grants array, as returned when the
        // request is cancelled, is treated as a denial and shows the snackbar.
        if (code != 31) return;
        if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED)
            startWirelessPairing();
        else
            Snackbar.make(rootView, R.string.setup_adb_notification_permission_denied,
                    0).show();
    }

    /**
     * Rebuilds the whole screen from current state. The sequence is: card dots, texts and alpha;
     * the title and badge; a reset of all optional controls followed by the per-backend panel; and
     * finally the guide step. Its last call is always refreshActionButton, both on the
     * early-return path and on the full path.
     */
    public final void refreshBackendCards() {
        // Listener callbacks can still arrive while the activity is going away. Returning here
        // keeps the method from touching views of a finishing activity.
        if (isFinishing() || isDestroyed()) return;
        // A Shizuku probe of 4 makes Shizuku the stored default, but only when no backend has been
        // stored yet.
        if (ShizukuShellProvider.probe(this) == 4
                && prefs.getBackend() == null) {
            prefs.setBackend(BackendType.SHIZUKU);
        }

        for (BackendType type : BACKEND_TYPES) {
            MaterialCardView card = cardsByType.get(type);
            if (card == null) continue;
            int color = getBackendColor(type);
            View dot = card.findViewById(R.id.statusDot);
            // Each refresh builds a new oval so every card's dot carries its own status color.
            GradientDrawable dotBg = new GradientDrawable();
            dotBg.setShape(GradientDrawable.OVAL);
            dotBg.setColor(color);
            dot.setBackground(dotBg);

            TextView status = card.findViewById(R.id.statusText);
            CharSequence statusText = getStatusText(type);
            AnimationHelper.animateTextChange(status, statusText);
            boolean selected = type == selectedType;
            card.setChecked(selected);
            // The selected card takes the theme's highest surface-container color. The others get
            // back the background captured in bindCard.
            card.setCardBackgroundColor(selected
                    ? ColorStateList.valueOf(ThemeHelper.resolveColorAttr(this, R.attr.appSurfaceContainerHighest))
                    : cardColorsByType.get(type));
            // Screen readers hear the backend name followed by its status, for example the Shizuku
            // title plus ", " plus the active text.
            card.setContentDescription(getString(type == BackendType.SHIZUKU
                            ? R.string.setup_backend_shizuku : type == BackendType.ROOT
                            ? R.string.setup_backend_root : R.string.setup_backend_wireless_adb)
                    + ", " + statusText);
            int state = getBackendState(type);
            // A rank of 1 dims the wireless ADB and root cards to 60% opacity, but never the
            // Shizuku card.
            card.setAlpha(state == 1
                    && type != BackendType.SHIZUKU ? 0.6f : 1f);
        }

        AnimationHelper.animateTextChange(titleView, getText(
                selectedType == BackendType.SHIZUKU ? R.string.setup_backend_shizuku
                        : selectedType == BackendType.ROOT
                        ? R.string.setup_backend_root
                        : R.string.setup_backend_wireless_adb));
        AnimationHelper.animateTextChange(subtitleView, getText(selectedType == BackendType.SHIZUKU
                ? R.string.setup_backend_shizuku_subtitle
                : selectedType == BackendType.ROOT
                ? R.string.setup_backend_root_subtitle
                : R.string.setup_backend_wireless_adb_subtitle));

        int color = getBackendColor(selectedType);
        GradientDrawable badgeBg = new GradientDrawable();
        // A corner radius of 100dp is far beyond the badge height, so the background renders as a
        // pill.
        badgeBg.setCornerRadius(getResources().getDisplayMetrics().density * 100f);
        // The badge pairs a translucent fill with solid text, both derived from the status color
        // of the selected backend.
        badgeBg.setColor(ColorUtil.withAlpha(color, 46));
        badgeView.setBackground(badgeBg);
        badgeView.setTextColor(color);
        AnimationHelper.animateTextChange(badgeView, getStatusText(selectedType));

        BackendType selected = selectedType;
        boolean showResetDefaults = false;
        // The extra button appears only when the selected backend is ready but pickBackend returns
        // nothing or a different backend. For example, it shows when root is ready while Shizuku
        // is active.
        if (BackendStateUtil.isReady(getBackendState(selected))) {
            PrivilegeBackend activeBackend = backendManager.pickBackend();
            showResetDefaults = activeBackend == null || activeBackend.type() != selected;
        }
        secondaryButton.setVisibility(showResetDefaults ? View.VISIBLE : View.GONE);
        // Re-bound on every refresh, so the listener always captures the selection made at this
        // moment.
        secondaryButton.setOnClickListener(new ActionClickListener(this, selected, 0));
        // Every optional control is hidden first, and the branches below show only what the
        // selected backend and its state need. This way, controls from a previous selection cannot
        // linger.
        statusView.setVisibility(View.GONE);
        tertiaryButton.setVisibility(View.GONE);
        pairButton.setVisibility(View.GONE);
        adbSwitch.setVisibility(View.GONE);
        adbSwitchLabel.setVisibility(View.GONE);
        wirelessButton.setVisibility(View.GONE);
        descriptionView.setText(selected == BackendType.WIRELESS_ADB
                ? getString(R.string.setup_backend_how_it_works)
                + " " + getString(R.string.backend_step_permission_desc)
                : getString(R.string.setup_backend_how_it_works));

        boolean developerOptionsEnabled;
        Boolean usbDebuggingEnabled;
        // The root branch can disable the primary button, so it is re-enabled before each pass.
        primaryButton.setEnabled(true);
        switch (selectedType) {
            case SHIZUKU -> {
                primaryButton.setVisibility(View.VISIBLE);
                // Each Shizuku probe result 0 to 3 gets its own label and listener. Result 2 also
                // shows the "not running" status line. Any other result, including 4, hides the
                // button.
                switch (ShizukuShellProvider.probe(this)) {
                    case 0 -> {
                        primaryButton.setText(R.string.action_shizuku);
                        primaryButton.setOnClickListener(new DeveloperSettingsClickListener(this, 8));
                    }
                    case 1 -> {
                        primaryButton.setText(R.string.action_shizuku_request_permission);
                        primaryButton.setOnClickListener(new DeveloperSettingsClickListener(this, 10));
                    }
                    case 2 -> {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(R.string.shizuku_status_not_running);
                        primaryButton.setText(R.string.action_shizuku);
                        primaryButton.setOnClickListener(new DeveloperSettingsClickListener(this, 9));
                    }
                    case 3 -> {
                        primaryButton.setText(R.string.shizuku_status_preparing);
                        primaryButton.setOnClickListener(new DeveloperSettingsClickListener(this, 11));
                    }
                    default -> primaryButton.setVisibility(View.GONE);
                }
            }
            case ROOT -> {
                int rootState = getBackendState(BackendType.ROOT);
                // The root request button is visible only at rank 3, and stays disabled once a
                // request has been made.
                primaryButton.setVisibility(rootState == 3 ? View.VISIBLE : View.GONE);
                primaryButton.setText(R.string.setup_backend_root_request);
                primaryButton.setEnabled(!rootRequested);
                primaryButton.setOnClickListener(new DeveloperSettingsClickListener(this, 0));
            }
            default -> {
                // Wireless ADB needs Android 11 (R). Older releases get only a "requirements not
                // met" message, with no buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    developerOptionsEnabled = isDeveloperOptionsEnabled();
                    primaryButton.setVisibility(developerOptionsEnabled
                            ? View.VISIBLE : View.GONE);
                    // The same button either pairs or, once a pairing is stored, starts the
                    // connection.
                    primaryButton.setText(prefs.isAdbPaired()
                            ? R.string.action_start_connection
                            : R.string.setup_adb_action_pair);
                    primaryButton.setOnClickListener(new DeveloperSettingsClickListener(this, 3));
                    tertiaryButton.setVisibility(developerOptionsEnabled
                            ? View.GONE : View.VISIBLE);
                    tertiaryButton.setText(R.string.action_enable_developer_mode);
                    tertiaryButton.setOnClickListener(view -> {
                        developerOptionsRequested = true;
                        openSettingsPage(Settings.ACTION_DEVICE_INFO_SETTINGS, "build_number");
                    });
                    // The pairing shortcut appears only on SDK 37 and above, and only while
                    // developer options are not yet considered enabled.
                    pairButton.setVisibility(developerOptionsEnabled
                            || Build.VERSION.SDK_INT < 37
                            ? View.GONE : View.VISIBLE);
                    pairButton.setOnClickListener(view -> {
                        developerOptionsRequested = true;
                        startWirelessPairing();
                    });
                    // Levels 2 and 3 show pairing progress instead of the connection details. All
                    // other levels fall through to the paired-device panel.
                    int level = AdbStatus.level;
                    switch (level) {
                        case 2, 3 -> {
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(level == 3
                                    ? R.string.adb_status_pairing_in_progress
                                    : R.string.adb_status_pairing_discovering);
                        }
                        default -> {
                            if (prefs.isAdbPaired()) {
                                WirelessAdbShell shell = (WirelessAdbShell) backendManager
                                        .backendFor(BackendType.WIRELESS_ADB);
                                boolean connected = shell.serverManager.isConnected();
                                // Below SDK 37 the USB debugging state is read from the
                                // adb_enabled global setting. From 37 on, it comes from the
                                // shell's field, which can be null.
                                if (Build.VERSION.SDK_INT < 37) {
                                    usbDebuggingEnabled = Settings.Global.getInt(getContentResolver(),
                                            "adb_enabled", 0) == 1;
                                } else {
                                    usbDebuggingEnabled = shell.usbDebugging;
                                }
                                statusView.setVisibility(View.VISIBLE);
                                // Not connected shows "cannot connect". Connected with debugging
                                // known to be off shows "start connection on computer". Connected
                                // with debugging on, or unknown, shows "can connect".
                                statusView.setText(connected
                                        ? Boolean.FALSE.equals(usbDebuggingEnabled)
                                        ? R.string.setup_adb_status_start_connection_on_computer
                                        : R.string.setup_adb_status_can_connect
                                        : R.string.setup_adb_status_cannot_connect);
                                if (connected) {
                                    tertiaryButton.setVisibility(View.VISIBLE);
                                    tertiaryButton.setText(R.string.setup_adb_action_test);
                                    tertiaryButton.setOnClickListener(new DispatchClickListener(0, this, shell));
                                    // A state check is queued on the single worker each time the
                                    // panel is refreshed while connected.
                                    executor.execute(new ShellStateTask(this, shell, 0));
                                }
                                adbSwitchLabel.setVisibility(View.VISIBLE);
                                wirelessButton.setVisibility(View.VISIBLE);
                                wirelessButton.setOnClickListener(view ->
                                        openSettingsPage(
                                                Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                                                "toggle_adb_wireless"));
                                // The toggle is offered only when the app holds the
                                // secure-settings permission. Otherwise only the shortcut to the
                                // wireless debugging page is shown.
                                if (WirelessAdbShell.hasSecureSettingsPermission(this)) {
                                    adbSwitch.setVisibility(View.VISIBLE);
                                    // The listener is detached before setChecked, so syncing the
                                    // switch to the current state does not fire ToggleListener as
                                    // if the user had flipped it.
                                    adbSwitch.setOnCheckedChangeListener(null);
                                    adbSwitch.setChecked(Boolean.TRUE.equals(usbDebuggingEnabled));
                                    adbSwitch.setOnCheckedChangeListener(
                                            new ToggleListener(0, this, shell));
                                }
                            }
                        }
                    }
                } else {
                    primaryButton.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(R.string.setup_adb_status_requirements_not_met);
                }
            }
        }

        GuideMode mode = selectedType == BackendType.SHIZUKU ? GuideMode.SHIZUKU
                : selectedType == BackendType.ROOT ? GuideMode.ROOT : GuideMode.WIRELESS_ADB;
        int backendState = getBackendState(selectedType);
        // Guide step that matches the backend's current state
        int step = switch (selectedType) {
            case SHIZUKU -> switch (ShizukuShellProvider.probe(this)) {
                case 1 -> 1;
                case 3 -> 2;
                case 4 -> 3;
                default -> 0;
            };
            // Root moves from step 0 to step 1 after a request, and to step 2 once its rank counts
            // as ready.
            case ROOT -> BackendStateUtil.isReady(backendState)
                    ? 2 : rootRequested ? 1 : 0;
            default -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) yield 0;
                int adbLevel = AdbStatus.level;
                // && binds tighter than ||. Level 5 always gives step 5, and so does a ready
                // backend unless the level is 2, 3 or 4. Level 3 or 4 gives step 4. Level 2, or
                // Wi-Fi debugging being on, gives step 3. Otherwise: a pending developer-options
                // request gives 1, enabled options give 2, and anything else gives 0.
                if (adbLevel == 5 || BackendStateUtil.isReady(backendState)
                        && adbLevel != 2 && adbLevel != 3 && adbLevel != 4) yield 5;
                if (adbLevel == 3 || adbLevel == 4) yield 4;
                if (adbLevel == 2 || WirelessAdbShell.isWifiDebuggingEnabled(this)) yield 3;
                yield developerOptionsRequested
                        ? 1
                        : isDeveloperOptionsEnabled()
                        ? 2
                        : 0;
            }
        };
        Integer previous = stepStateByType.get(selectedType);
        boolean modeChanged = setupGuideView.scenario != mode;
        // Nothing changed since the last pass for this backend, so the indicator and the guide are
        // left alone. Only the action button is restyled.
        if (!modeChanged && previous != null && previous == step) {
            refreshActionButton();
            return;
        }
        stepStateByType.put(selectedType, step);

        LinearLayout layout = stepIndicatorLayout;
        // The indicator row is rebuilt only when the guide mode changes or the row is empty.
        // Otherwise the existing circles are reused.
        if (modeChanged || layout.getChildCount() == 0) {
            layout.removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            // Lays out numbered circles with a flexible connector between neighbors. Four steps,
            // for example, give four circles, three connectors and one trailing spacer.
            for (int i = 0; i < mode.steps.length; i++) {
                if (i > 0) {
                    View connector = new View(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            Math.round(2 * density), 1f);
                    params.setMargins(Math.round(3 * density), 0, Math.round(3 * density), 0);
                    connector.setLayoutParams(params);
                    connector.setImportantForAccessibility(
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    layout.addView(connector);
                }
                TextView number = new TextView(this);
                int size = Math.round(28 * density);
                number.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                number.setGravity(Gravity.CENTER);
                number.setText(String.valueOf(i + 1));
                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                number.setTypeface(Typeface.DEFAULT_BOLD);
                number.setContentDescription(getString(R.string.setup_step_number, i + 1));
                // Each circle gets a listener holding its zero-based index, while the label shows
                // the index plus one.
                number.setOnClickListener(new StepClickListener(this, i, 0));
                layout.addView(number);
            }
            View trailing = new View(this);
            trailing.setLayoutParams(new LinearLayout.LayoutParams(0, 0,
                    mode.steps.length > 4 ? 0.2f : 1.4f));
            layout.addView(trailing);
        }
        // The scenario is assigned only after the modeChanged check above, which compares against
        // the old value.
        setupGuideView.scenario = mode;
        setupGuideView.goToStep(step);
        refreshActionButton();
    }

    /**
     * A ready state uses the LayoutHelpers color for state 2. Rank 1 uses the plain primary color
     * for root and wireless ADB. Everything else, including Shizuku at rank 1, uses the color for
     * state 3.
     */
    public final int getBackendColor(BackendType type) {
        boolean dark = ThemeHelper.isDarkTheme(this);
        int base = ThemeHelper.resolveColorAttr(this, R.attr.colorPrimary);
        int state = getBackendState(type);
        return BackendStateUtil.isReady(state)
                ? LayoutHelpers.resolveStateColor(2, base, dark)
                : state == 1
                && type != BackendType.SHIZUKU
                ? base
                : LayoutHelpers.resolveStateColor(3, base, dark);
    }

    /**
     * The rank of a backend as reported by PrivilegeManager. The screen's colors, texts, alpha and
     * guide steps all branch on this number.
     */
    public final int getBackendState(BackendType type) {
        return backendManager.backendFor(type).rank(this);
    }

    /**
     * Checks run in priority order: the active backend, then Shizuku with a probe of 0, then rank
     * 1, then the wireless ADB shell status (3 or 6), and finally the generic rank text.
     */
    public final CharSequence getStatusText(BackendType type) {
        PrivilegeBackend active = backendManager.pickBackend();
        if (active != null && active.type() == type) return getText(R.string.setup_backend_active);
        int state = getBackendState(type);
        if (type == BackendType.SHIZUKU
                && ShizukuShellProvider.probe(this) == 0) {
            return getText(R.string.setup_backend_required);
        }
        if (state == 1) {
            return getText(type == BackendType.ROOT
                    ? R.string.setup_backend_rank_rooted
                    : type == BackendType.WIRELESS_ADB
                    ? R.string.setup_backend_rank_pair_adb
                    : R.string.setup_backend_rank_no_access);
        }
        if (type == BackendType.WIRELESS_ADB) {
            int adbStatus = ((WirelessAdbShell) backendManager.backendFor(type))
                    .getStatus(this);
            if (adbStatus == 3) {
                return getText(R.string.setup_backend_rank_starting_adb);
            }
            if (adbStatus == 6) {
                return getText(R.string.setup_backend_rank_checking_adb);
            }
        }
        // Shifted by one. For example, state 3 gives rank 2, which shows the ADB shell text, and
        // state 5 gives rank 4, which shows "waiting". States outside 2 to 5 show "no access".
        int rank = state - 1;
        return getText(rank == 1
                ? R.string.setup_backend_rank_adb
                : rank == 2
                ? R.string.setup_backend_rank_adb_shell
                : rank == 3
                ? R.string.setup_backend_rank_root
                : rank == 4
                ? R.string.setup_backend_rank_waiting
                : R.string.setup_backend_rank_no_access);
    }

    /**
     * Styles the bottom button from hasBackend and awaitingSetup, toggles the hint, and moves the
     * step-card stroke and the pulsing highlight to the button the user should press next.
     */
    public final void refreshActionButton() {
        boolean done = backendManager.hasBackend();
        if (done) awaitingSetup = false;

        // Captured once, on the first call, before any restyling. This keeps the layout's original
        // look available for the "done" state.
        if (defaultButtonTint == null) {
            defaultButtonTint = actionButton.getBackgroundTintList();
            defaultButtonTextColors = actionButton.getTextColors();
        }

        actionButton.setText(done ? R.string.setup_action_done
                : awaitingSetup ? R.string.setup_action_awaiting_setup
                : R.string.setup_action_complete);
        if (done) {
            actionButton.setBackgroundTintList(defaultButtonTint);
            actionButton.setTextColor(defaultButtonTextColors);
            actionButton.setStrokeWidth(0);
        } else {
            actionButton.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            int foreground = ThemeHelper.resolveColorAttr(this, R.attr.appForeground);
            actionButton.setTextColor(foreground);
            actionButton.setStrokeColor(ColorStateList.valueOf(
                    ThemeHelper.resolveColorAttr(this, R.attr.appOutline)));
            actionButton.setStrokeWidth(dpToPx(1));
        }

        actionHint.setVisibility(awaitingSetup ? View.VISIBLE : View.GONE);

        MaterialButton highlight = null;
        if (awaitingSetup) {
            // The tertiary button is preferred over the primary one. If neither is visible, there
            // is no button highlight, but the card stroke still follows awaitingSetup.
            highlight = tertiaryButton.getVisibility() == View.VISIBLE ? tertiaryButton
                    : primaryButton.getVisibility() == View.VISIBLE ? primaryButton
                    : null;
        }
        boolean hasHighlight = highlight != null || awaitingSetup;
        if (hasHighlight && cardStrokeColor == null) {
            cardStrokeColor = stepCard.getStrokeColorStateList();
            cardStrokeWidth = stepCard.getStrokeWidth();
            stepCard.setStrokeColor(ThemeHelper.resolveColorAttr(this, R.attr.appActive));
            stepCard.setStrokeWidth(dpToPx(2));
        } else if (!hasHighlight && cardStrokeColor != null) {
            stepCard.setStrokeColor(cardStrokeColor);
            stepCard.setStrokeWidth(cardStrokeWidth);
            cardStrokeColor = null;
        }
        // Work happens only when the target changes. The old button gets its scale and colors back
        // before the new one is styled, so at most one button is ever highlighted.
        if (highlight != highlightedButton) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            if (highlightedButton != null) {
                highlightedButton.setScaleX(1f);
                highlightedButton.setScaleY(1f);
                highlightedButton.setBackgroundTintList(highlightedTint);
                highlightedButton.setTextColor(highlightedTextColors);
            }
            highlightedButton = highlight;
            if (highlight != null) {
                highlightedTint = highlight.getBackgroundTintList();
                highlightedTextColors = highlight.getTextColors();
                highlight.setBackgroundTintList(ColorStateList.valueOf(
                        ThemeHelper.resolveColorAttr(this, R.attr.appActive)));
                highlight.setTextColor(ThemeHelper.resolveColorAttr(this, R.attr.appBackground));
                // The button scales up to 107%, so clipping is switched off on its parent and
                // grandparent to keep the enlarged edges visible.
                if (highlight.getParent() instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) highlight.getParent();
                    viewGroup.setClipChildren(false);
                    viewGroup.setClipToPadding(false);
                    if (viewGroup.getParent() instanceof ViewGroup) {
                        ((ViewGroup) viewGroup.getParent()).setClipChildren(false);
                    }
                }
                // After a 300 ms delay, each run lasts 300 ms. Five repeats in reverse mode make
                // six runs (three grows, three shrinks), so the button ends back at scale 1 after
                // about 2.1 s.
                if (AnimationHelper.animationsEnabled()) {
                    pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(highlight,
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.07f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.07f));
                    pulseAnimator.setDuration(300);
                    pulseAnimator.setStartDelay(300);
                    pulseAnimator.setRepeatCount(5);
                    pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    pulseAnimator.setInterpolator(AnimationHelper.exitInterpolator);
                    pulseAnimator.start();
                }
            }
        }
    }

    /**
     * Below SDK 37 this reads the system development-settings flag. From 37 on, it is true if the
     * stored flag, a stored pairing, or Wi-Fi debugging says so.
     */
    public final boolean isDeveloperOptionsEnabled() {
        return Build.VERSION.SDK_INT < 37
                ? Build.VERSION.SDK_INT < 37
                ? Settings.Global.getInt(getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
                : true
                : prefs.prefs.getBoolean("developer_options_on", false)
                || prefs.isAdbPaired()
                || WirelessAdbShell.isWifiDebuggingEnabled(this);
    }

    /**
     * Rounds the dp value converted with the current display density. For example, 2dp at density
     * 2.75 gives 5.5, which rounds to 6px.
     */
    public final int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * The stored flag marks this setup step as done. During onboarding, the main screen opens
     * before this one closes.
     */
    public final void finishSetup() {
        prefs.prefs.edit().putBoolean("backend_step_done", true).apply();
        if (onboarding) startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * On Android 13 and above, pairing first needs the notification permission. Without it, a
     * confirm dialog is shown with two ActionRunnable callbacks, and the method returns.
     */
    public final void startWirelessPairing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            UiStyles.showConfirmDialog(this, 6,
                    R.string.setup_adb_notification_permission_dialog_title,
                    R.string.setup_adb_notification_permission_dialog_description,
                    new ActionRunnable(this, 1),
                    new ActionRunnable(this, 2));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        // Below SDK 37 with developer options off, the user is sent to the device-info page to
        // enable them, and the flag makes onResume record it.
        if (Build.VERSION.SDK_INT < 37
                && Settings.Global.getInt(getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 1) {
            developerOptionsRequested = true;
            Toast.makeText(this,
                    R.string.setup_adb_developer_option_not_enabled,
                    Toast.LENGTH_LONG).show();
            openSettingsPage(Settings.ACTION_DEVICE_INFO_SETTINGS, "build_number");
            return;
        }
        // Starts the pairing service in the foreground, then opens developer settings at the
        // wireless-debugging entry.
        FontResultListener.startForegroundService(this, new Intent(this, AdbPairingService.class)
                .setAction("com.example.cyvolio.core.adb.START"));
        openSettingsPage(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                "toggle_adb_wireless");
    }

    /**
     * Tries three intents in turn: the page with an entry to highlight, the same page without
     * extras, and finally the top-level Settings screen. Each uses FLAG_ACTIVITY_NEW_TASK.
     */
    public final void openSettingsPage(String action, String key) {
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle fragmentArgs = new Bundle();
        // The key goes both as a top-level extra and inside the fragment-args bundle, so Settings
        // pages that read either form can scroll to and highlight the entry.
        fragmentArgs.putString(":settings:fragment_args_key", key);
        intent.putExtra(":settings:fragment_args_key", key)
                .putExtra(":settings:show_fragment_args", fragmentArgs);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Settings.ACTION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

}
