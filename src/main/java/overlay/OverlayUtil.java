package overlay;

import dialog.Dialogs;
import app.badge.DispatchTask;
import app.cyvolio.settings.PanelPrefs;
import app.carousel.TaskRunner;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Gates overlays behind the draw-over-other-apps permission.
 */
public abstract class OverlayUtil {

    /**
     * This is a static queue shared by all callers.
     */
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /** True once overlays may actually appear: permission granted and enabled in settings. */
    public static boolean canShowOverlays(Context context) {
        return Settings.canDrawOverlays(context) && new PanelPrefs(context).isSidePanelEnabled();
    }

    /**
     * Runs the task now while the permission is held; otherwise asks the
     * user first with the given title and message.
     */
    public static void requestPermission(Context context, int title, int message, Runnable onGranted,
            Runnable onDeclined) {
        // When the permission is already held, onGranted runs at once on the calling thread and no
        // dialog appears.
        if (Settings.canDrawOverlays(context)) {
            onGranted.run();
            return;
        }

        CharSequence titleText = context.getText(title);
        CharSequence messageText = context.getText(message);
        // onDeclined may be null; toggleBanner passes none.
        TaskRunner grant = new TaskRunner(12, onGranted);
        Dialogs.show(context, 1, titleText, messageText, new DispatchTask(grant, context, 1, 0), onDeclined);
    }

    public static void runPendingTasks(Context context) {
        if (pendingTasks.isEmpty()) return;
        // The queue is copied and cleared before running, so tasks queued from inside a task wait
        // for the next call. Without the permission, the queued tasks are dropped, not kept.
        ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        if (!Settings.canDrawOverlays(context)) return;
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** True when overlays may be drawn and the given overlay is on in the settings. */
    public static boolean canShowBanner(Context context, String id) {
        return Settings.canDrawOverlays(context) && OverlayController.getInstance(context).settings.isOverlayOn(id);
    }

    /** True when overlays may be drawn and they are merged into the side panel. */
    public static boolean isPanelReady(Context context) {
        return Settings.canDrawOverlays(context) && new PanelPrefs(context).areOverlaysMerged();
    }

    public static boolean canShowFloatingOverlay(Context context) {
        return Settings.canDrawOverlays(context) && new PanelPrefs(context).isSidePanelEnabled();
    }

    public static void setSidePanel(Context context, boolean enabled) {
        // The panel is hidden straight after this write, whatever the new value.
        new PanelPrefs(context).prefs.edit().putBoolean("side_panel", enabled).apply();
        OverlayController.getInstance(context).hidePanel();
    }

    public static void toggleBanner(Context context, String text, int title, int message) {
        OverlayController service = OverlayController.getInstance(context);
        // Turning the service off needs no permission, so no dialog is shown.
        if (service.serviceEnabled) {
            service.setServiceEnabled(false);
            return;
        }
        requestPermission(context, title, message, new ShowPanelRunnable(service, text, 2), null);
    }

    public static void showBanner(Context context, String text, int title, int message) {
        OverlayController service = OverlayController.getInstance(context);
        // When the overlay can already be shown, this call turns it off. Otherwise the user is
        // asked: granting enables it, declining disables it.
        if (canShowBanner(context, text)) {
            service.setOverlayEnabled(text, false);
            return;
        }
        requestPermission(context, title, message,
                new ShowPanelRunnable(service, text, 0), new ShowPanelRunnable(service, text, 1));
    }
}
