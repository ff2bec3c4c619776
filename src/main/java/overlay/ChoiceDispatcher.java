package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;
import app.badge.AnimationHelper;
import app.badge.BadgeDrawable;
import app.badge.SwitchTask;
import app.badge.ThemeConfig;
import app.badge.UiStyles;
import app.blur.Edition;
import app.blur.EditionStore;
import app.cyvolio.settings.PanelPrefs;
import app.drarenor.SystemInfo;
import app.layout.LayoutHelpers;
import app.tour.TourConfig;
import floating.FloatingPill;
import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.R;
import overlays.Overlay;

/**
 * The in-game side panel: a handle docked on a screen edge (with the timer pill beside it at rest 3)
 * that opens the panel, a SegmentedSlider for styles 0 and 2 or a RadialMenu for styles 1 and 3,
 * holding the panel actions, the overlay toggles, the session's live figures, the timer and the
 * opacity slider; the handle is seated along the edge by dragging. MergeScene also has it build
 * still pictures of the panel into a container instead of windows.
 */
public final class ChoiceDispatcher {
    private static final String TAG = "SidePanel";
    /** Ids of the panel's own actions; any other id is an overlay's. */
    public static final String SHOT = "glt.shot";
    public static final String FIGURES = "glt.free";
    public static final String TIMER = "glt.timer";
    public static final String STOP = "glt.stop";
    public static final String TEXT = "glt.text";
    /** Item text colours: on (the panel accent) and off. */
    public static final int ACCENT = 0xFF44D62C;
    public static final int MUTED = 0xFF9AA29A;

    public final ContextThemeWrapper context;
    public final OverlayController controller;
    public final PanelPrefs settings;
    /** 0 slider, 1 radial, 2 two-row slider, 3 radial (Home's FPS style). */
    public final int style;
    /** The edge, in HandleView's side codes: 1 left, 2 right, 3 top, 4 bottom. */
    public final int side;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PanelCallbacks callbacks = new PanelCallbacks(this);
    public final SidePanelRunnable updateTask = new SidePanelRunnable(this, 0);
    /** The seat pref's key suffix: one seat per edge. */
    public final String seatKey;
    /** Where the handle sits along the edge, as a fraction of its length. */
    public float seat;
    public HandleView dock;
    public WindowManager.LayoutParams dockParams;
    public FloatingPill pill;
    public WindowManager.LayoutParams pillParams;
    /** The open panel (a window, or a picture in the container); null while closed. */
    public View sceneView;
    public WindowManager.LayoutParams sceneParams;
    public PanelHost hint;
    /** Whether the handle windows are up. */
    public boolean active;
    /** Whether the timer ticks. */
    public boolean running;
    /** Set while a screenshot is taken with the panel out of the picture. */
    public boolean busy;
    /** Whether the panel is built in its open (full) look. */
    public boolean expanded;
    /** A queued relayout (DispatchRunnable 28), or null. */
    public Runnable pendingTask;
    public String activePackage;
    /** The open detail (FIGURES or TEXT), or null. */
    public String mode;
    public View detailView;
    public ValueAnimator detailAnimator;
    /** The game's memory in MB from dumpsys meminfo (SwitchTask 16), -1 while unknown. */
    public long memoryMb = -1;
    public long lastMemoryRead;
    /** When the panel last closed; a tap that closed it through an outside touch must not reopen it. */
    public long closedAt;
    public long timerStart;
    public long savedTimerStart;
    public boolean timerPaused;
    public ArrayList<SidePanelItem> cachedEntries;
    public ArrayList<MenuEntry> cachedLabels;
    public ThemeConfig styles;
    public Edition theme;
    public BadgeDrawable badge;
    /** Count of action slots before the overlay toggles. */
    public int gridSize;
    /** Sample timer texts for a still picture, by overlay name. */
    public HashMap durationLabels;
    public FrameLayout container;
    public int containerWidth;
    public int containerHeight;

    public ChoiceDispatcher(ContextThemeWrapper ctx, OverlayController controller, int style, int layout) {
        this.context = ctx;
        this.controller = controller;
        this.settings = controller.settings;
        this.style = style;
        this.side = layout;
        this.seatKey = LayoutHelpers.sideName(layout).toLowerCase(Locale.ROOT);
        this.seat = settings.getSidePanelSeat(seatKey);
        this.activePackage = controller.getTargetPackage();
        this.styles = UiStyles.createStyleParams(ctx);
        this.theme = EditionStore.currentEdition(ctx);
    }

    /**
     * The handle's edge from the side_panel_edge pref (0 left, 1 right, 2 bottom). In landscape a
     * bottom edge moves to the right, where the panel covers less of the game.
     */
    public static int pickEdge(PanelPrefs prefs, boolean landscape) {
        int edge = prefs.getSidePanelEdge();
        if (edge == 0) return 1;
        return edge == 2 && !landscape ? 4 : 2;
    }

    /** A window view's position from its window params, another view's from its frame. */
    public static int[] locationOf(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p instanceof WindowManager.LayoutParams) {
            return new int[]{((WindowManager.LayoutParams) p).x, ((WindowManager.LayoutParams) p).y};
        }
        return new int[]{Math.round(view.getX()), Math.round(view.getY())};
    }

    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The opacity slider (or arc): 0..1 maps to 30..100 %, stored when committed. */
    public static void onValueChanged(ChoiceDispatcher panel, float value, boolean commit) {
        int percent = Math.round(30 + 70 * Math.max(0f, Math.min(1f, value)));
        if (panel.sceneView instanceof SegmentedSlider) {
            SegmentedSlider slider = (SegmentedSlider) panel.sceneView;
            slider.value = value;
            slider.sliderText = percent + "%";
            slider.invalidate();
        }
        panel.applyOpacity(percent / 100f);
        if (commit) {
            panel.settings.prefs.edit().putInt("side_panel_opacity", percent).apply();
        }
    }

    /** A tapped action, or an overlay toggle for any other id. */
    public static void onItemChosen(ChoiceDispatcher panel, String id) {
        switch (id) {
            case "glt.free.now":
                panel.freeMemory();
                break;
            case SHOT:
                panel.screenshot();
                break;
            case TIMER:
                new SidePanelRunnable(panel, 2).run();
                break;
            case STOP:
                panel.stopSession();
                break;
            case FIGURES:
                panel.select(FIGURES);
                break;
            default:
                panel.onItemToggled(id);
        }
    }

    public boolean isHorizontal() {
        return side == 3 || side == 4;
    }

    public int trackWidth() {
        return container != null ? containerWidth : context.getResources().getDisplayMetrics().widthPixels;
    }

    public int trackHeight() {
        return container != null ? containerHeight : context.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean isPillDetached() {
        return pill != null && pill.detached;
    }

    /** Whether a game session is running, which the stop action then ends. */
    public boolean isGameSession() {
        return GameSessionService.sessionPackage != null;
    }

    /** Top-left position of a width x height view against the edge, centred on the seat. */
    public int[] spot(int width, int height) {
        int along = isHorizontal() ? trackWidth() : trackHeight();
        int size = isHorizontal() ? width : height;
        int pos = Math.max(0, Math.min(along - size, Math.round(seat * along) - size / 2));
        int cross = side == 2 ? trackWidth() - width : side == 4 ? trackHeight() - height : 0;
        return isHorizontal() ? new int[]{pos, cross} : new int[]{cross, pos};
    }

    /**
     * Keeps the cross position (x for a side edge, y for a bottom one) and seats the window along
     * the edge; a peek above 0 puts the window's far end there instead (the pill before the handle).
     */
    public void placeAt(int x, int y, int peek, WindowManager.LayoutParams params) {
        int[] at = spot(params.width, params.height);
        int size = isHorizontal() ? params.width : params.height;
        int along = peek > 0 ? Math.max(0, peek - size) : isHorizontal() ? at[0] : at[1];
        params.x = isHorizontal() ? along : x;
        params.y = isHorizontal() ? y : along;
    }

    public WindowManager.LayoutParams windowParams(int width, int height, String title) {
        WindowManager.LayoutParams params = OverlayController.createLayoutParams(true);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = width;
        params.height = height;
        params.alpha = settings.getSidePanelOpacity() / 100f;
        params.setTitle(title);
        int[] at = spot(width, height);
        params.x = at[0];
        params.y = at[1];
        return params;
    }

    /** Puts up the handle (and the pill at rest 3), the hint card once, and starts the timer. */
    public void show() {
        if (active) return;
        WindowManager wm = OverlayController.getWindowManager(context);
        dock = newHandle();
        dock.listener = new SidePanelDragCallback(this);
        dockParams = windowParams(dock.widthPx(), dock.heightPx(), "GLToolPanelHandle");
        try {
            wm.addView(dock, dockParams);
        } catch (RuntimeException e) {
            Log.w(TAG, "Handle refused", e);
            dock = null;
            dockParams = null;
            return;
        }
        active = true;
        if (settings.getSidePanelRest() == 3) {
            pill = new FloatingPill(context, this);
            pill.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            pillParams = windowParams(pill.getMeasuredWidth(), pill.getMeasuredHeight(), "GLToolPanelPill");
            placeAt(pillParams.x, pillParams.y, (isHorizontal() ? dockParams.x : dockParams.y) - 1, pillParams);
            try {
                wm.addView(pill, pillParams);
            } catch (RuntimeException e) {
                Log.w(TAG, "Pill refused", e);
                pill = null;
                pillParams = null;
            }
        }
        if (!TourConfig.getTourPreferences(context).getBoolean("panel_hint_seen", false)) {
            // Without a privileged backend the card offers the access screen as well.
            boolean access = !PrivilegeManager.getInstance(context).hasBackend();
            hint = new PanelHost(context, R.string.side_panel_hint_title, R.string.side_panel_hint_body,
                    R.string.side_panel_hint_ok, access ? R.string.side_panel_hint_access : 0,
                    access ? new SidePanelRunnable(this, 6) : null, true);
            // The card counts the handle's place from the edge it sits on, as its gravity (right, bottom) does.
            WindowManager.LayoutParams fromEdge = new WindowManager.LayoutParams();
            fromEdge.width = dockParams.width;
            fromEdge.height = dockParams.height;
            fromEdge.x = side == 2 ? trackWidth() - dockParams.x - dockParams.width : dockParams.x;
            fromEdge.y = side == 4 ? trackHeight() - dockParams.y - dockParams.height : dockParams.y;
            hint.showHint(side, trackWidth(), trackHeight(), fromEdge);
        }
        startTimer();
    }

    /** Takes every window of the panel down. */
    public void hide() {
        active = false;
        running = false;
        handler.removeCallbacksAndMessages(null);
        pendingTask = null;
        if (hint != null) {
            hint.dismissHint(false);
            hint = null;
        }
        collapse(false);
        removeWindow(dock);
        removeWindow(pill);
        dock = null;
        dockParams = null;
        pill = null;
        pillParams = null;
    }

    public void removeWindow(View view) {
        if (view == null) return;
        try {
            OverlayController.getWindowManager(context).removeView(view);
        } catch (RuntimeException e) {
            Log.w(TAG, "Window already gone", e);
        }
    }

    public HandleView newHandle() {
        HandleView handle = new HandleView(context);
        handle.side = side;
        // Rest 2 is the tab, the others the half disc.
        handle.mode = settings.getSidePanelRest() == 2 ? 2 : 1;
        return handle;
    }

    public void toggle() {
        if (sceneView != null) {
            collapse(true);
        } else if (SystemClock.uptimeMillis() - closedAt > 500) {
            expand();
        }
    }

    public void onDragReleased() {
        toggle();
    }

    public void dismiss() {
        collapse(true);
    }

    /** Opens the panel in a window beside the handle. */
    public void expand() {
        if (dock == null || sceneView != null || busy) return;
        if (hint != null) {
            hint.dismissHint(true);
            hint = null;
        }
        expanded = true;
        arrange();
        commit(true);
    }

    public void arrange() {
        if (style == 1 || style == 3) {
            arrangeHorizontal();
        } else if (style == 2) {
            arrangeStacked();
        } else {
            arrangeDefault();
        }
    }

    /** Style 0: actions and overlay toggles in one row, tapped in header mode when open. */
    public void arrangeDefault() {
        SegmentedSlider slider = new SegmentedSlider(context);
        slider.orientation = side;
        slider.listener = callbacks;
        sceneView = slider;
        fill(slider);
    }

    /** Styles 1 and 3: a radial menu on the edge; the resting look is the mini one. */
    public void arrangeHorizontal() {
        RadialMenu menu = new RadialMenu(context);
        menu.setEdge(side == 1 ? DockSide.LEFT : side == 2 ? DockSide.RIGHT : DockSide.BOTTOM);
        menu.setMode(!expanded ? PanelMode.MINI : PanelMode.OPEN);
        menu.setListener(callbacks);
        if (styles != null) {
            menu.setPalette(new Palette(styles.accent, -1512474, -5656152, -267974134, -15592430, -14934244,
                    -14012374, -16316150));
        }
        sceneView = menu;
        fill(menu);
    }

    /** Style 2: the actions in a first row over the overlay toggles (fill hands the slider the split). */
    public void arrangeStacked() {
        arrangeDefault();
    }

    /** Sets the actions and overlay toggles into the panel view. */
    public void fill(View view) {
        ArrayList<MenuEntry> options = options();
        if (view instanceof RadialMenu) {
            RadialMenu menu = (RadialMenu) view;
            menu.setItems(entries());
            menu.setOptions(options);
            menu.setBandShown(expanded);
        } else if (view instanceof SegmentedSlider) {
            SegmentedSlider slider = (SegmentedSlider) view;
            ArrayList<MenuEntry> all = new ArrayList<>(options);
            all.addAll(labels());
            slider.setItemsWithSelection(style == 2 ? options.size() : -1, all);
            slider.hasHeader = expanded;
            slider.value = (settings.getSidePanelOpacity() - 30) / 70f;
            slider.sliderText = settings.getSidePanelOpacity() + "%";
        }
    }

    public ArrayList<MenuEntry> options() {
        ArrayList<MenuEntry> list = new ArrayList<>();
        list.add(new MenuEntry(SHOT, context.getString(R.string.side_panel_shot), "", ACCENT, true));
        if (settings.isSidePanelStats()) {
            list.add(new MenuEntry(FIGURES, context.getString(R.string.side_panel_figures), "", ACCENT, true));
        }
        list.add(new MenuEntry(TIMER, context.getString(R.string.side_panel_timer), "", ACCENT, true));
        list.add(new MenuEntry(STOP, context.getString(R.string.side_panel_stop), "", ACCENT, true));
        gridSize = list.size();
        return list;
    }

    /** The overlays with their on/off state, built once until the caches are cleared. */
    public ArrayList<SidePanelItem> entries() {
        if (cachedEntries == null || cachedLabels == null) {
            cachedEntries = new ArrayList<>();
            cachedLabels = new ArrayList<>();
            for (Overlay overlay : controller.loadOverlays()) {
                boolean on = settings.isOverlayOn(overlay.getId());
                CharSequence label = overlay.getLabel(context);
                cachedEntries.add(new SidePanelItem(overlay.getId(), label, overlay.getIconRes() == 0 ? null
                        : AppCompatResources.getDrawable(context, overlay.getIconRes()), on));
                cachedLabels.add(new MenuEntry(overlay.getId(), String.valueOf(label), "", on ? ACCENT : MUTED, on));
            }
        }
        return cachedEntries;
    }

    public ArrayList<MenuEntry> labels() {
        entries();
        return cachedLabels;
    }

    /** Adds the panel view to the container, or to its own window beside the handle. */
    public void commit(boolean animated) {
        View view = sceneView;
        float alpha = settings.getSidePanelOpacity() / 100f;
        view.measure(View.MeasureSpec.makeMeasureSpec(trackWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(trackHeight(), View.MeasureSpec.AT_MOST));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (styles != null && view instanceof SegmentedSlider) {
            badge = new BadgeDrawable(context, styles.accent);
            view.setBackground(badge);
            badge.setAnimating(animated);
        }
        if (container != null) {
            int[] at = spot(width, height);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = at[0];
            lp.topMargin = at[1];
            container.addView(view, lp);
            view.setAlpha(alpha);
            if (isHorizontal()) {
                view.addOnLayoutChangeListener(new PanelLayoutListener(this, containerWidth, 0, lp));
            }
        } else {
            sceneParams = windowParams(width, height, "GLToolPanel");
            // Touches outside the panel reach TouchHandler 0, which closes it.
            sceneParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            view.setOnTouchListener(new TouchHandler(0, this));
            try {
                OverlayController.getWindowManager(context).addView(view, sceneParams);
            } catch (RuntimeException e) {
                Log.w(TAG, "Panel refused", e);
                sceneView = null;
                sceneParams = null;
                return;
            }
            // While open, a tap on the handle closes the panel.
            if (dock != null) dock.listener = callbacks;
        }
        if (animated && AnimationHelper.animationsEnabled()) {
            view.setAlpha(0f);
            view.animate().alpha(container != null ? alpha : 1f).setDuration(200L).start();
        }
        update();
    }

    /** Builds the resting (open false) or open picture with its handle into parent: {panel, handle}. */
    public View[] buildScene(FrameLayout parent, boolean open, int width, int height) {
        container = parent;
        containerWidth = width;
        containerHeight = height;
        expanded = open;
        arrange();
        commit(false);
        HandleView handle = newHandle();
        int[] at = spot(handle.widthPx(), handle.heightPx());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(handle.widthPx(), handle.heightPx());
        lp.leftMargin = at[0];
        lp.topMargin = at[1];
        parent.addView(handle, lp);
        return new View[]{sceneView, handle};
    }

    /** Closes the panel (and its detail) back to the handle. */
    public void collapse(boolean animated) {
        View view = sceneView;
        mode = null;
        detailView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (view == null) return;
        closedAt = SystemClock.uptimeMillis();
        sceneView = null;
        sceneParams = null;
        expanded = false;
        if (dock != null) dock.listener = new SidePanelDragCallback(this);
        if (container != null) {
            detachFromParent(view);
            return;
        }
        if (animated && AnimationHelper.animationsEnabled()) {
            view.animate().alpha(0f).setDuration(150L).withEndAction(() -> removeWindow(view)).start();
        } else {
            removeWindow(view);
        }
        if (active && !timerPaused) startTimer();
    }

    /** Opens a detail in the panel: the live figures (FIGURES) or a text (TEXT). The timer halts meanwhile. */
    public void select(String target) {
        if (sceneView == null) expand();
        if (sceneView == null) return;
        mode = target;
        running = false;
        detailView = sceneView;
        if (FIGURES.equals(target)) {
            updateStats();
        }
        detailAnimator = ValueAnimator.ofFloat(0.5f, 1f).setDuration(200L);
        detailAnimator.addUpdateListener(a -> {
            if (detailView != null) detailView.setScaleY((Float) a.getAnimatedValue());
        });
        detailAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detailAnimator = null;
            }
        });
        detailAnimator.start();
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 1000L);
    }

    /** Shows a text in the open panel. */
    public void showText(CharSequence text) {
        select(TEXT);
        if (sceneView instanceof RadialMenu) {
            ((RadialMenu) sceneView).centerText = text;
        } else if (sceneView instanceof SegmentedSlider) {
            SegmentedSlider slider = (SegmentedSlider) sceneView;
            slider.showDescription = true;
            slider.descriptionText = String.valueOf(text);
            slider.requestLayout();
        }
        if (sceneView != null) {
            sceneView.invalidate();
            sceneView.announceForAccessibility(text);
        }
        fitWindow();
    }

    /** Closes a detail by id. */
    public void closeTool(String id) {
        if (id.equals(mode)) {
            mode = null;
            detailView = null;
        }
    }

    /** Fills the open view again from fresh overlay states. */
    public void rebuild() {
        cachedEntries = null;
        cachedLabels = null;
        if (sceneView != null) {
            fill(sceneView);
            sceneView.requestLayout();
            sceneView.invalidate();
        }
        fitWindow();
    }

    /** The panel's window follows its content's new size. */
    public void fitWindow() {
        if (sceneView != null && sceneParams != null) {
            sceneView.measure(View.MeasureSpec.makeMeasureSpec(trackWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(trackHeight(), View.MeasureSpec.AT_MOST));
            sceneParams.width = sceneView.getMeasuredWidth();
            sceneParams.height = sceneView.getMeasuredHeight();
            relayout(OverlayController.getWindowManager(context), sceneView, sceneParams);
        }
    }

    /** Follows the foreground package and the overlay states (OverlayController.refresh). */
    public void refresh() {
        String pkg = controller.getTargetPackage();
        if (pkg != null && !pkg.equals(activePackage)) {
            activePackage = pkg;
            memoryMb = -1;
            lastMemoryRead = 0;
        }
        rebuild();
        update();
    }

    /** Seats every window again, e.g. after the screen turned. */
    public void refreshLayout() {
        pendingTask = null;
        if (container != null) return;
        WindowManager wm = OverlayController.getWindowManager(context);
        relayout(wm, dock, dockParams);
        relayout(wm, sceneView, sceneParams);
        if (pill != null && pillParams != null) {
            int[] at = spot(pillParams.width, pillParams.height);
            int depth = dock == null ? 0 : isHorizontal() ? dock.heightPx() : dock.widthPx();
            if (isPillDetached()) {
                // A detached pill sits on the seat itself, off the edge by the handle's depth.
                placeAt(at[0] + (side == 1 ? depth : side == 2 ? -depth : 0),
                        at[1] + (side == 3 ? depth : side == 4 ? -depth : 0), 0, pillParams);
            } else {
                placeAt(at[0], at[1], dockParams == null ? 0 : (isHorizontal() ? dockParams.x : dockParams.y) - 1, pillParams);
            }
            try {
                wm.updateViewLayout(pill, pillParams);
            } catch (RuntimeException e) {
                Log.w(TAG, "Pill not moved", e);
            }
        }
    }

    public void relayout(WindowManager wm, View view, WindowManager.LayoutParams params) {
        if (view == null || params == null) return;
        int[] at = spot(params.width, params.height);
        params.x = at[0];
        params.y = at[1];
        try {
            wm.updateViewLayout(view, params);
        } catch (RuntimeException e) {
            Log.w(TAG, "Window not moved", e);
        }
    }

    /** Queues a relayout for the next frame. */
    public void scheduleTask() {
        pendingTask = new SidePanelRunnable(this, 3);
        handler.post(pendingTask);
    }

    /** Drops the queued relayout and lays out at once. */
    public void cancelTask() {
        handler.removeCallbacks(pendingTask);
        refreshLayout();
    }

    public void startTimer() {
        if (timerStart == 0L) timerStart = SystemClock.elapsedRealtime();
        running = true;
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }

    public String elapsedText() {
        if (container != null && durationLabels != null && durationLabels.get("recorder") != null) {
            return String.valueOf(durationLabels.get("recorder"));
        }
        long seconds = timerStart == 0L ? 0 : (SystemClock.elapsedRealtime() - timerStart) / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** One tick: the timer text, and the figures while they are open; again in a second. */
    public void update() {
        if (!active && container == null) return;
        if (running || container != null) {
            String time = elapsedText();
            if (pill != null) pill.setText(time);
            if (sceneView instanceof RadialMenu && mode == null) {
                ((RadialMenu) sceneView).centerText = time;
                sceneView.invalidate();
            }
        }
        if (FIGURES.equals(mode)) updateStats();
        if (container == null && (running || FIGURES.equals(mode))) {
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, 1000L);
        }
    }

    /** The live figures: session time, the game's memory and the battery. */
    public void updateStats() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = timerStart == 0L ? 0 : now - timerStart;
        int battery = SystemInfo.getBatteryLevel(context);
        String[] labels = {
                context.getString(R.string.side_panel_stat_time) + " " + elapsedText(),
                context.getString(R.string.side_panel_stat_memory) + " " + (memoryMb < 0 ? "-" : memoryMb + " MB"),
                context.getString(R.string.side_panel_stat_battery) + " " + battery + "%"};
        if (sceneView instanceof SegmentedSlider) {
            SegmentedSlider slider = (SegmentedSlider) sceneView;
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            context.getSystemService(ActivityManager.class).getMemoryInfo(info);
            slider.showStats = true;
            slider.statLabels = labels;
            slider.fractionFirst = Math.min(1f, elapsed / 3_600_000f);
            slider.fractionSecond = memoryMb < 0 || info.totalMem <= 0 ? 0f : Math.min(1f, memoryMb * 1048576f / info.totalMem);
            slider.fractionThird = battery / 100f;
            slider.footerText = context.getString(R.string.side_panel_free_now);
            slider.requestLayout();
            slider.invalidate();
        } else if (sceneView instanceof RadialMenu) {
            ArrayList<MenuEntry> stats = new ArrayList<>();
            for (int i = 0; i < labels.length; i++) {
                stats.add(new MenuEntry("glt.stat." + i, labels[i], "", ACCENT, true));
            }
            ((RadialMenu) sceneView).setStats(stats);
        }
        fitWindow();
        // A fresh memory figure at most every 5 s.
        if (activePackage != null && now - lastMemoryRead > 5000) {
            lastMemoryRead = now;
            readMemory();
        }
    }

    /** Reads the game's memory off the main thread; ReportLoadTask brings the figure back. */
    public void readMemory() {
        String pkg = activePackage;
        ScreenshotHelper.executor.execute(() -> {
            PrivilegeBackend backend = PrivilegeManager.getInstance(context).getBackend();
            if (backend != null) new SwitchTask(16, this, backend, pkg).run();
        });
    }

    /** Ends background processes with the privileged backend, then reads the memory again. */
    public void freeMemory() {
        ScreenshotHelper.executor.execute(() -> {
            PrivilegeManager pm = PrivilegeManager.getInstance(context);
            if (pm.hasBackend()) pm.exec("am kill-all");
        });
        readMemory();
    }

    public void onItemToggled(String id) {
        controller.setOverlayEnabled(id, !settings.isOverlayOn(id));
    }

    /** The radial centre: pauses or resumes the timer. */
    public void onIconTap() {
        if (timerPaused) {
            timerPaused = false;
            if (timerStart != 0L) timerStart += SystemClock.elapsedRealtime() - savedTimerStart;
            startTimer();
        } else {
            timerPaused = true;
            savedTimerStart = SystemClock.elapsedRealtime();
            running = false;
        }
    }

    /** Ends the game session, or without one turns the overlay service off. */
    public void stopSession() {
        boolean game = isGameSession();
        dismiss();
        if (game) GameSessionService.requestEnd(context);
        else controller.setServiceEnabled(false);
    }

    /** Closes the panel and hides the handle, then takes the screenshot (SidePanelRunnable 1). */
    public void screenshot() {
        if (busy) return;
        busy = true;
        collapse(false);
        setRestVisible(false);
        handler.postDelayed(new SidePanelRunnable(this, 1), 250L);
    }

    /** Brings the handle back after a screenshot (DeferredAction 2). */
    public void applyChoice() {
        setRestVisible(true);
    }

    public void setRestVisible(boolean visible) {
        if (dock != null) dock.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (pill != null) pill.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void applyOpacity(float alpha) {
        if (container != null) {
            if (sceneView != null) sceneView.setAlpha(alpha);
            return;
        }
        WindowManager wm = OverlayController.getWindowManager(context);
        View[] views = {dock, pill, sceneView};
        WindowManager.LayoutParams[] params = {dockParams, pillParams, sceneParams};
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null || params[i] == null) continue;
            params[i].alpha = alpha;
            try {
                wm.updateViewLayout(views[i], params[i]);
            } catch (RuntimeException e) {
                Log.w(TAG, "Opacity not applied", e);
            }
        }
    }

    /** Opens a link from the panel in the browser. */
    public void open(String link) {
        dismiss();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app for " + link, e);
        }
    }
}
