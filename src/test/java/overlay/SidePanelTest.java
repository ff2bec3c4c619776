package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.carousel.TaskRunner;
import app.util4.FontResultListener;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSettings;

import inc.trilokia.gfxtool.StartDriver;
import inc.trilokia.gfxtool.overlay.OverlayService;

import standin.Phone;

/** The in-game side panel over a live session, its screenshot through the backend, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class SidePanelTest {
    @Rule
    public final Phone phone = new Phone();

    private static final String GAME = "com.standin.game";

    @After
    public void sessionEnds() throws Exception {
        if (OverlayController.instance != null && OverlayController.instance.panel != null) {
            OverlayController.instance.panel.hide();
        }
        // The panel's last memory read must not outlive the test's backend.
        ScreenshotHelper.executor.submit(() -> { }).get();
        GameSessionService.sessionPackage = null;
        GameSessionService.callbacks.clear();
        OverlayController.instance = null;
        FontResultListener.unlocked = false;
    }

    /** The session's start pushes its package to the overlay controller, as GameSessionService does. */
    private OverlayController sessionStarts() {
        OverlayController controller = OverlayController.getInstance(phone.app);
        GameSessionService.sessionPackage = GAME;
        new TaskRunner(6, GAME).run();
        // The player looks at the game a moment before touching the handle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void panelOverTheGameTakesAScreenshotThatItsNotificationDeletes() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        phone.shell.run("am start -n " + GAME + "/.Main");
        ShadowSettings.setCanDrawOverlays(true);
        ChoiceDispatcher panel = sessionStarts().panel;
        assertTrue(panel.dock.isAttachedToWindow());
        // The first-run hint card beside the handle lies whole on the screen.
        android.view.WindowManager.LayoutParams card = (android.view.WindowManager.LayoutParams) ((android.view.View) panel.hint.values).getLayoutParams();
        assertTrue(card.x >= 0 && card.x + card.width <= panel.trackWidth());
        // Its title is written in a colour other than its fill.
        android.widget.LinearLayout hint = (android.widget.LinearLayout) panel.hint.values;
        assertTrue(((android.graphics.drawable.GradientDrawable) hint.getBackground()).getColor().getDefaultColor()
                != ((android.widget.TextView) hint.getChildAt(0)).getCurrentTextColor());

        panel.dock.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(panel.sceneView.isAttachedToWindow());
        // The default style's row: a touch on Figures, its second item, opens the live figures.
        SegmentedSlider slider = (SegmentedSlider) panel.sceneView;
        float[] figures = slider.getItemCenter(1);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, figures[0], figures[1], 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, figures[0], figures[1], 0));
        assertEquals(ChoiceDispatcher.FIGURES, panel.mode);
        // The game's memory comes from the backend's dumpsys meminfo: 135168 kB PSS.
        Phone.await(() -> slider.statLabels[1].endsWith(" 132 MB"));
        // The window grows to hold the figures' free-memory action, whose touch ends the background apps.
        assertTrue(slider.footerEnd <= panel.sceneParams.height);
        float free = (slider.footerStart + slider.footerEnd) / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, free, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, slider.getWidth() / 2f, free, 0));
        Phone.await(() -> !phone.shell.run("ps -A").output.contains("com.android.chrome"));

        // The gallery's first entry (Robolectric numbers inserts from 1) takes what the app writes.
        ShadowContentResolver resolver = shadowOf(phone.app.getContentResolver());
        Uri shot = Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        resolver.registerOutputStream(shot, saved);
        ChoiceDispatcher.onItemChosen(panel, ChoiceDispatcher.SHOT);
        NotificationManager nm = phone.app.getSystemService(NotificationManager.class);
        Phone.await(() -> shadowOf(nm).getNotification(2203) != null);
        // The backend's screencap output, a PNG, is what the gallery entry holds.
        assertEquals((byte) 0x89, saved.toByteArray()[0]);
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3));
        assertFalse(panel.busy);
        // The panel's confirmation reads whole: its lines hold all of it, each within the panel's width.
        Phone.await(() -> panel.sceneView instanceof SegmentedSlider && ((SegmentedSlider) panel.sceneView).showDescription);
        SegmentedSlider told = (SegmentedSlider) panel.sceneView;
        assertEquals(told.descriptionText.replace(" ", ""), String.join("", told.descriptionLines).replace(" ", ""));
        for (String line : told.descriptionLines) {
            assertTrue(told.subtitlePaint.measureText(line) <= panel.sceneParams.width - 12 * told.density);
        }

        Notification.Action delete = shadowOf(nm).getNotification(2203).actions[1];
        delete.actionIntent.send();
        Phone.await(() -> resolver.getDeletedUris().contains(shot));
        assertNull(shadowOf(nm).getNotification(2203));
    }

    @Test
    public void theTimerLeavesOutAPause() {
        ShadowSettings.setCanDrawOverlays(true);
        ChoiceDispatcher panel = sessionStarts().panel;
        panel.onIconTap();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        panel.onIconTap();
        // The second before the pause counts; the paused minute does not.
        assertEquals("0:01", panel.elapsedText());
    }

    @Test
    public void homeTabStyleAndEdgeShapeThePanel() throws Exception {
        phone.app.getSharedPreferences("glt_core", 0).edit().putBoolean("backend_step_done", true).commit();
        StartDriver driver = new StartDriver() {
            @Override
            public void show(android.app.Activity a) {
            }
        };
        ShadowSettings.setCanDrawOverlays(true);
        driver.launch();
        driver.step("tap:v2131363058"); // the trial's welcome: the trial starts, "panel" is open
        driver.step("tap:v2131363086"); // back on the main screen, what's new: OK
        driver.step("tap:mode_handlers"); // the radial style
        driver.step("tap:moveSection7"); // edge 2, the bottom in portrait
        ChoiceDispatcher panel = sessionStarts().panel;
        assertEquals(1, panel.style);
        assertEquals(4, panel.side);
    }

    /** A session starts with the radial style (3) and its dock is tapped open. */
    private ChoiceDispatcher radialPanelOpens() throws Exception {
        FontResultListener.unlocked = true;
        ShadowSettings.setCanDrawOverlays(true);
        new app.cyvolio.settings.PanelPrefs(phone.app).prefs.edit().putInt("side_panel_style", 3).commit();
        ChoiceDispatcher panel = sessionStarts().panel;
        panel.dock.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void fpsStyleTakesATouchOnItsActions() throws Exception {
        ChoiceDispatcher panel = radialPanelOpens();
        // A touch mid-band on Screenshot, the band's first action, takes the picture.
        RadialMenu menu = (RadialMenu) panel.sceneView;
        float offset = menu.optionOffset(0) - menu.statsOffset;
        double at = Math.toRadians(menu.rotateToEdge(offset + (offset < 0 ? -15f : 15f)));
        float r = (menu.innerRadius() + menu.outerRadius()) / 2f;
        float x = menu.centerX() + (float) Math.cos(at) * r;
        float y = menu.centerY() - (float) Math.sin(at) * r;
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(panel.busy);
    }

    @Test
    public void theRingTurnsWithTheFinger() throws Exception {
        ChoiceDispatcher panel = radialPanelOpens();
        RadialMenu menu = (RadialMenu) panel.sceneView;
        float r = 84f * menu.density;
        double from = Math.toRadians(menu.rotateToEdge(0f)), to = Math.toRadians(menu.rotateToEdge(30f));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                menu.centerX() + (float) Math.cos(from) * r, menu.centerY() - (float) Math.sin(from) * r, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE,
                menu.centerX() + (float) Math.cos(to) * r, menu.centerY() - (float) Math.sin(to) * r, 0));
        // The first bead (at 0 * 30 - angle), under the finger at the down, is still under it 30 degrees on.
        assertEquals(30f, -menu.angle, 0.5f);
    }

    @Test
    public void overlayServiceKeepsThePanelUpUntilItsHideAction() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        OverlayController controller = OverlayController.getInstance(phone.app);
        controller.setServiceEnabled(true);
        Intent start = shadowOf(phone.app).getNextStartedService();
        OverlayService service = Robolectric.buildService(OverlayService.class, start).create().startCommand(0, 1).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(controller.panel.dock.isAttachedToWindow());

        Notification shown = shadowOf(service).getLastForegroundNotification();
        Intent hide = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        service.onStartCommand(hide, 0, 2);
        assertNull(controller.panel);
        // Switching off sends the service its STOP action, on which it ends.
        service.onStartCommand(shadowOf(phone.app).getNextStartedService(), 0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theServiceWaitsForTheDrawOverPermission() throws Exception {
        phone.app.getSharedPreferences("glt_core", 0).edit().putBoolean("backend_step_done", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        StartDriver driver = new StartDriver() {
            @Override
            public void show(android.app.Activity a) {
            }
        };
        driver.launch();
        driver.step("tap:v2131363058"); // the trial's welcome
        driver.step("tap:v2131363086"); // back on the main screen, what's new: OK
        driver.step("tap:serviceRow");
        driver.step("tap:android:button1"); // to the system's draw-over-apps page
        OverlayController controller = OverlayController.getInstance(phone.app);
        assertFalse(controller.serviceEnabled);
        // Granted there; back on the Home tab the service starts.
        ShadowSettings.setCanDrawOverlays(true);
        driver.stack.peek().pause().resume();
        assertTrue(controller.serviceEnabled);
        assertEquals(OverlayService.class.getName(),
                shadowOf(phone.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noOverlayWithoutTheDrawOverPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        OverlayController controller = sessionStarts();
        assertNull(controller.panel);
        assertTrue(controller.shownOverlays.isEmpty());
    }

    @Test
    public void edgeAndSeatPlaceTheHandle() {
        app.cyvolio.settings.PanelPrefs prefs = new app.cyvolio.settings.PanelPrefs(phone.app);
        prefs.prefs.edit().putInt("side_panel_edge", 0).commit();
        assertEquals(1, ChoiceDispatcher.pickEdge(prefs, false));
        prefs.prefs.edit().putInt("side_panel_edge", 2).commit();
        assertEquals(4, ChoiceDispatcher.pickEdge(prefs, false));
        // In landscape a bottom edge moves to the right.
        assertEquals(2, ChoiceDispatcher.pickEdge(prefs, true));

        ShadowSettings.setCanDrawOverlays(true);
        prefs.prefs.edit().putInt("side_panel_edge", 1).putFloat("side_panel_seat_right", 0.99f).commit();
        ChoiceDispatcher panel = sessionStarts().panel;
        int height = panel.trackHeight();
        // On the right edge, seated near the bottom, the handle stays whole on the screen.
        assertEquals(panel.trackWidth() - panel.dockParams.width, panel.dockParams.x);
        assertEquals(height - panel.dockParams.height, panel.dockParams.y);
    }

    @Test
    public void radialStylesNeedThePanelFeature() throws Exception {
        FontResultListener.introStart = System.currentTimeMillis() - 30 * FontResultListener.DAY_MS;
        ShadowSettings.setCanDrawOverlays(true);
        new app.cyvolio.settings.PanelPrefs(phone.app).prefs.edit().putInt("side_panel_style", 1).commit();
        ChoiceDispatcher panel = sessionStarts().panel;
        assertEquals(0, panel.style);
        panel.dock.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(panel.sceneView instanceof SegmentedSlider);
        sessionEnds();

        // A supporter (set here by the test alone) gets the radial menu.
        FontResultListener.unlocked = true;
        panel = sessionStarts().panel;
        panel.dock.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(panel.sceneView instanceof RadialMenu);
    }
}
