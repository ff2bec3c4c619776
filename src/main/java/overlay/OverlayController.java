package overlay;

import app.badge.ThemeHelper;

import app.layout.LayoutHelpers;

import app.util4.FontResultListener;

import app.cyvolio.settings.PanelPrefs;

import app.drarenor.SessionController;

import app.cyvolio.entry.EntryRegistry;

import app.cyvolio.entry.ExtensionInfo;

import gamemode.ui.TweakViews;

import gamemode.ui.PackageListener;

import overlays.OverlayProvider;

import overlays.Overlay;

import overlays.OverlayBounds;

import overlays.FocusOverlay;

import androidx.appcompat.view.ContextThemeWrapper;

import extensions.LaunchInfo;

import extensions.ExtensionController;

import layoutcompat.LayoutParamsHelper;

import windowcompat.WindowTypeHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.overlay.OverlayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows and hides the in-game overlay windows and the side panel, following the
 * foreground package, the per-overlay on/off prefs and the overlay service state.
 */
public final class OverlayController implements OverlayProvider, PackageListener {

    /**
     * Log tag shared by every warning and error this class writes.
     */
    private static final String TAG = "Overlay";
    /**
     * One hour, 60 × 60 × 1000 = 3,600,000 ms, passed as the look-back window of the usage-stats
     * foreground query.
     */
    private static final long SCREEN_QUERY_WINDOW_MS = 60L * 60L * 1000L;

    /**
     * Base flags for overlay windows that take touches. NOT_FOCUSABLE keeps keys with the app
     * underneath, and NOT_TOUCH_MODAL lets touches outside the window pass through.
     */
    private static final int FOCUSABLE_FLAGS =
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    /**
     * Adds NOT_TOUCHABLE, so every touch goes through to the app below.
     */
    private static final int UNFOCUSABLE_FLAGS =
            FOCUSABLE_FLAGS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

    public final Context context;
    /**
     * Keyed by overlay id. An id is present only while its window was added, so refresh uses it to
     * decide whether to add or remove.
     */
    public final LinkedHashMap<String, PanelHolder> shownOverlays = new LinkedHashMap<>();
    /**
     * Copy-on-write, so a callback may add or remove listeners while they are being notified.
     */
    public final CopyOnWriteArrayList<Callback> listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same task instances are reused so removeCallbacks can cancel an earlier post before a
     * new one.
     */
    public final OverlayTaskRunnable panelHideTask = new OverlayTaskRunnable(this, 1);
    public final OverlayTaskRunnable bannerHideTask = new OverlayTaskRunnable(this, 2);
    public final PanelPrefs settings;

    /** All overlays, loaded once. */
    public ArrayList<Overlay> overlayList;
    public SessionController stylePanel;
    /** The side panel, while it is shown. */
    public ChoiceDispatcher panel;
    /** Text kept for a panel that is not up yet. */
    public CharSequence pendingText;
    /** The status banner, while it is shown. */
    public TextView bannerView;
    /** Whether the overlay service was asked to run. */
    public boolean serviceEnabled;
    /**
     * Read once at construction. It feeds the panel style chosen in refresh.
     */
    public boolean landscape;
    /** The foreground package pushed by {@link GameSessionService}; null until then. */
    public volatile String targetPackage;
    /**
     * Result of the last usage-stats poll. A lastQueryTime of 0 makes the next getTargetPackage
     * poll again.
     */
    public volatile String cachedPackage;
    public volatile long lastQueryTime;

    /** The single instance, or null before {@link #getInstance(Context)} runs. */
    @SuppressLint("StaticFieldLeak") // the app context: it never leaks an Activity
    public static OverlayController instance;

    /**
     * Synchronized so two first callers cannot create two controllers and register twice with
     * GameSessionService.
     */
    public static synchronized OverlayController getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayController(context.getApplicationContext());
            // Registers before seeding, so later pushes reach this instance. Seeding also runs the
            // first refresh.
            GameSessionService.callbacks.add(instance);
            instance.setTargetPackage(GameSessionService.sessionPackage);
        }
        return instance;
    }

    public OverlayController(Context context) {
        this.context = context;
        this.settings = new PanelPrefs(context);
        this.landscape = context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Registered on the application context for the life of the process and never unregistered
        // here.
        context.registerComponentCallbacks(new ConfigChangeListener(this));
    }

    /**
     * Wrap-content params for an overlay window; a window that is not
     * {@code isFocusable} does not take touches either.
     */
    public static WindowManager.LayoutParams createLayoutParams(boolean isFocusable) {
        int type;
        // From API 26 on, apps must use TYPE_APPLICATION_OVERLAY for overlay windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = 2038; // TYPE_APPLICATION_OVERLAY
        } else {
            type = 2002; // TYPE_PHONE
        }

        int flags = FOCUSABLE_FLAGS;
        if (!isFocusable) {
            flags = UNFOCUSABLE_FLAGS;
        }

        // -2 is WRAP_CONTENT in both directions. TRANSLUCENT lets the per-window alpha blend with
        // the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                -2, -2, type, flags, android.graphics.PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LayoutParamsHelper.applyApi30Flags(params);
            WindowTypeHelper.applyFlags(params);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LayoutParamsHelper.applyApi28Flags(params);
        }
        return params;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The pushed foreground package, else a usage-stats poll at most every 3 s. */
    @Override
    public String getTargetPackage() {
        // The volatile field is read once, so the null check and the return see the same value.
        String pushed = targetPackage;
        if (pushed != null) {
            return pushed;
        }
        long now = SystemClock.elapsedRealtime();
        // Throttled to one poll per 3 s on the monotonic clock. Without usage-stats permission the
        // cache becomes null.
        if (now - lastQueryTime > 3000) {
            cachedPackage = TweakViews.hasUsageStatsPermission(context)
                    ? TweakViews.queryForegroundPackage(context, SCREEN_QUERY_WINDOW_MS)
                    : null;
            lastQueryTime = now;
        }
        return cachedPackage;
    }

    /**
     * Receives the foreground package from the {@link inc.trilokia.cyvolio.gamemode.GameSessionService}.
     */
    @Override
    public void setTargetPackage(String packageName) {
        this.targetPackage = packageName;
        // Drops the poll throttle, so a push of null is followed by a fresh poll instead of an old
        // cached package.
        lastQueryTime = 0;
        refresh();
    }

    public void addListener(Callback callback) {
        listeners.add(callback);
    }

    public void removeListener(Callback callback) {
        listeners.remove(callback);
    }

    /** Loads the overlays first, which also sets {@link #stylePanel}. */
    @Override
    public SessionController getStyle() {
        // stylePanel stays null when no provider is found.
        loadOverlays();
        return stylePanel;
    }

    /** Persists an overlay's on/off pref and refreshes. */
    public void setOverlayEnabled(String id, boolean on) {
        // apply() updates the in-memory prefs at once, so the refresh below already sees the new
        // value.
        settings.prefs.edit().putBoolean("overlay_on_" + id, on).apply();
        refresh();
    }

    /** Starts or stops the overlay service, then refreshes. */
    public void setServiceEnabled(boolean on) {
        // An unchanged state sends no intent and does no refresh.
        if (serviceEnabled == on) {
            return;
        }
        serviceEnabled = on;
        Context context = this.context;
        if (on) {
            Intent intent = new Intent(context, OverlayService.class);
            FontResultListener.startServiceCompat(context, intent);
        } else {
            // The stop request can be refused; then stop the service directly.
            try {
                context.startService(new Intent(context, OverlayService.class)
                        .setAction("inc.trilokia.gfxtool.overlay.STOP"));
            } catch (IllegalStateException tooLate) {
                // On API 26 and up, startService throws IllegalStateException while the app is in
                // the background. stopService is the fallback.
                context.stopService(new Intent(context, OverlayService.class));
            }
        }
        refresh();
    }

    public void hidePanel() {
        if (panel != null) {
            // If the prefs still want a panel, the refresh below brings up a new one.
            panel.hide();
            panel = null;
        }
        refresh();
    }

    /** Removes a shown overlay by id and refreshes. */
    public void removeOverlayById(String id) {
        PanelHolder holder = shownOverlays.get(id);
        if (holder != null) {
            removeOverlay(holder);
            refresh();
        }
    }

    /**
     * Removes an overlay's window; one that is already gone is only logged.
     */
    public void removeOverlay(PanelHolder holder) {
        Overlay overlay = holder.descriptor;
        View view = holder.view;
        String id = overlay.getId();
        // The id is dropped first, so even if the calls below throw, the next refresh can add the
        // overlay again.
        shownOverlays.remove(id);
        try {
            overlay.onRemoved();
            getWindowManager(view.getContext()).removeView(view);
        } catch (RuntimeException e) {
            Log.w(TAG, "Overlay " + overlay.getId() + " was already gone", e);
        }
    }

    /** Whether the overlay is a focus overlay whose window takes touches. */
    public boolean requiresFocus(Overlay overlay) {
        return overlay instanceof FocusOverlay && overlay.getBounds(context).focusable;
    }

    /** The themed context for the side panel, scaled by the panel size pref. */
    public ContextThemeWrapper createPanelContext() {
        int percent = settings.getSidePanelSize();
        Context base = getWindowContext();
        // At 100% the window context is used unchanged.
        if (percent != 100) {
            try {
                // Scale the density on a copy of the configuration.
                android.content.res.Configuration tuned =
                        new android.content.res.Configuration(
                                base.getResources().getConfiguration());
                // Example: 440 dpi at 80% gives round(352.0) = 352 dpi. The copy leaves the base
                // configuration untouched.
                tuned.densityDpi = Math.round(tuned.densityDpi * percent / 100f);
                Context sized = base.createConfigurationContext(tuned);
                try {
                    com.google.android.play.core.splitcompat.SplitCompat.install(sized);
                } catch (RuntimeException refused) {
                    Log.w(TAG, "SplitCompat refused the context", refused);
                }
                // The sized context is kept even when the call above was refused.
                base = sized;
            } catch (RuntimeException e) {
                Log.w(TAG, "Panel size refused, stock size", e);
            }
        }
        return ThemeHelper.createThemedContext(base);
    }

    /**
     * Shows a text on the panel. Without a panel, keeps the text for the next one
     * and schedules {@link #panelHideTask}; returns false when no panel can come up.
     */
    public boolean showText(CharSequence text) {
        if (panel != null) {
            panel.showText(text);
            return true;
        }
        // The text stays pending until the next refresh creates a panel. showText itself does not
        // call refresh.
        if (Settings.canDrawOverlays(context) && settings.isSidePanelEnabled()) {
            pendingText = text;
            // Cancels any earlier post first, so repeated calls restart the 6 s delay instead of
            // stacking posts.
            mainHandler.removeCallbacks(panelHideTask);
            mainHandler.postDelayed(panelHideTask, 6000L);
            return true;
        }
        return false;
    }

    /**
     * A short, self-hiding text banner near the top of the screen.
     */
    public void showBanner(CharSequence text) {
        OverlayTaskRunnable hide = bannerHideTask;
        Handler handler = mainHandler;
        if (!Settings.canDrawOverlays(context)) {
            return;
        }
        try {
            // The banner window is added once. Later calls only replace its text.
            if (bannerView == null) {
                ContextThemeWrapper themed = ThemeHelper.createThemedContext(getWindowContext());
                bannerView = (TextView) LayoutInflater.from(themed)
                        .inflate(R.layout.overlay_banner, null);
                // Not focusable, hence not touchable, so the banner never takes touches.
                WindowManager.LayoutParams params = createLayoutParams(false);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                float density = themed.getResources().getDisplayMetrics().density;
                // 40 dp below the top. At density 2.75 that is 110 px.
                params.y = Math.round(40 * density);
                params.alpha = 0.80f;
                params.setTitle("GLToolBanner");
                bannerView.setText(text);
                ((WindowManager) themed.getSystemService(Context.WINDOW_SERVICE))
                        .addView(bannerView, params);
            } else {
                bannerView.setText(text);
            }
            // A view that just appears is found by nobody who cannot see.
            bannerView.announceForAccessibility(text);
            // Each call restarts the 5 s hide delay.
            handler.removeCallbacks(hide);
            handler.postDelayed(hide, 5000);
        } catch (RuntimeException e) {
            Log.w(TAG, "Banner not shown", e);
            // Cleared, so the next call inflates and adds a fresh banner.
            bannerView = null;
        }
    }

    /**
     * Adds and removes the overlay windows and the side panel to match the prefs
     * and the current state, then notifies the listeners.
     */
    public void refresh() {
        LinkedHashMap<String, PanelHolder> shown = shownOverlays;
        PanelPrefs settings = this.settings;
        boolean canDraw = android.provider.Settings.canDrawOverlays(context);
        // Only a pushed package counts here. A package found by polling does not make overlays
        // visible.
        boolean wantVisible = canDraw && (targetPackage != null || serviceEnabled);
        // Returns early without loading overlays, but listeners are still notified.
        if (!wantVisible && shown.isEmpty() && panel == null) {
            // Nothing shown and nothing to show.
            for (Callback cb : listeners) {
                cb.onDismissed();
            }
            return;
        }

        for (Overlay descriptor : loadOverlays()) {
            // With merged overlays and the side panel on, focus overlays are left out.
            boolean shouldShow = wantVisible
                    && settings.isOverlayOn(descriptor.getId())
                    && (!(settings.areOverlaysMerged() && settings.isSidePanelEnabled())
                            || !requiresFocus(descriptor));
            PanelHolder entry = shown.get(descriptor.getId());

            if (shouldShow && entry == null) {
                ContextThemeWrapper panelContext = ThemeHelper.createThemedContext(getWindowContext());
                try {
                    View view = descriptor.createView(panelContext, this);
                    OverlayBounds bounds = descriptor.getBounds(context);
                    WindowManager.LayoutParams params = createLayoutParams(bounds.focusable);
                    int[] pos = settings.getOverlayPosition(descriptor.getId());
                    params.gravity = bounds.gravity;
                    // A saved position wins over the descriptor's default offsets.
                    params.x = pos != null ? pos[0] : bounds.x;
                    params.y = pos != null ? pos[1] : bounds.y;
                    params.alpha = bounds.alpha;
                    if (bounds.focusable) {
                        // Drag direction flips for right- and bottom-anchored windows.
                        ViewConfiguration vc =
                                ViewConfiguration.get(view.getContext());
                        int slop = vc.getScaledTouchSlop();
                        // Absolute gravity with LTR direction. Horizontal bits 5 mean RIGHT and
                        // vertical bits 80 mean BOTTOM. Those offsets count from the right or
                        // bottom edge, so drag deltas are negated. END|BOTTOM gives dirX = -1 and
                        // dirY = -1.
                        int dirX = (Gravity.getAbsoluteGravity(
                                params.gravity, 0)
                                & 7) == 5 ? -1 : 1;
                        int dirY = (params.gravity & 0x70) == 80 ? -1 : 1;
                        view.setOnTouchListener(new DragTouchListener(
                                this, params, slop, dirX, dirY, view, descriptor));
                    }
                    WindowManager wm = (WindowManager) panelContext.getSystemService(Context.WINDOW_SERVICE);
                    // The window is added before the id is recorded. If addView throws, no entry
                    // is made and the next refresh tries again.
                    wm.addView(view, params);
                    shown.put(descriptor.getId(), new PanelHolder(descriptor, view));
                    descriptor.onShown();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Overlay " + descriptor.getId() + " could not be shown", e);
                }
            } else if (!shouldShow && entry != null) {
                removeOverlay(entry);
            }
        }

        // The panel depends only on visibility and its own pref, not on the per-overlay prefs.
        boolean wantPanel = wantVisible && settings.isSidePanelEnabled();
        if (wantPanel && panel == null) {
            panel = new ChoiceDispatcher(createPanelContext(), this,
                    settings.getSidePanelStyle(),
                    ChoiceDispatcher.pickEdge(settings, landscape));
            Log.d(TAG, "panel: style " + panel.style + " on the "
                    + LayoutHelpers.sideName(panel.side));
            panel.show();
            if (pendingText != null) {
                // Hand the kept text to the new panel.
                mainHandler.removeCallbacks(panelHideTask);
                panel.showText(pendingText);
                pendingText = null;
            }
        } else if (!wantPanel && panel != null) {
            panel.hide();
            panel = null;
        } else if (panel != null) {
            panel.refresh();
        }

        // Listeners are notified on every refresh, whether or not anything changed.
        for (Callback listener : listeners) {
            listener.onDismissed();
        }
    }

    /** Collects the overlays of all providers once, and the first provider's session. */
    public List<Overlay> loadOverlays() {
        // Built once. Providers found later are not picked up, and callers get a read-only view of
        // the cache.
        if (overlayList == null) {
            ArrayList<Overlay> list = new ArrayList<>();
            Context context = this.context;
            new ExtensionController(context);
            SessionController panel = null;
            for (ExtensionInfo extension : EntryRegistry.getDefaultEntries()) {
                LaunchInfo provider = ExtensionController.getLaunchInfo(extension);
                // Entries without launch info are skipped.
                if (provider == null) {
                    continue;
                }
                list.addAll(provider.getExtras(context));
                // The session comes from the first provider that returns a non-null one.
                if (panel == null) {
                    panel = provider. createSession (context);
                }
            }
            overlayList = list;
            stylePanel = panel;
        }
        return Collections.unmodifiableList(overlayList);
    }

    /**
     * On API 30 and up, a window context on the default display for the overlay
     * window type; otherwise, or when that fails, the application context.
     */
    public Context getWindowContext() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return context;
        }
        try {
            // getSystemService may return null, which falls back to the application context.
            DisplayManager displays = context.getSystemService(DisplayManager.class);
            android.view.Display display = displays == null
                    ? null : displays.getDisplay(android.view.Display.DEFAULT_DISPLAY);
            if (display != null) {
                Context windowContext = WindowTypeHelper.createWindowContext(
                        context.createDisplayContext(display),
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? 2038 // TYPE_APPLICATION_OVERLAY
                                : 2002)); // TYPE_PHONE
                try {
                    com.google.android.play.core.splitcompat.SplitCompat.install(windowContext);
                } catch (RuntimeException refused) {
                    Log.w(TAG, "SplitCompat refused the context", refused);
                }
                // The window context is returned even when the call above was refused.
                return windowContext;
            }
            Log.w(TAG, "No default display, plain context");
        } catch (RuntimeException e) {
            Log.w(TAG, "Window context refused, plain context", e);
        }
        return context;
    }
}
