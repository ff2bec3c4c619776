/*
 * Runs as a foreground service whose ongoing notification lists the labels of the overlays
 * currently switched on and offers a Hide button that starts this same service again with the HIDE
 * action. onStartCommand posts the notification first, registers the service as an
 * OverlayController listener once, and then decides from the intent action and the controller's
 * serviceEnabled flag whether to stop. The running flag is the state shared by onStartCommand and
 * onDestroy, so that each addListener is matched by one removeListener. While running, onDismissed
 * re-posts the notification under the same id 2301 that startForeground used.
 */
package inc.trilokia.gfxtool.overlay;

import androidx.core.app.NotificationCompat;
import app.notify.NotificationStyle;

import app.badge.ThemeHelper;

import androidx.core.app.ServiceCompat;

import overlay.Callback;
import overlay.OverlayController;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;

import java.util.ArrayList;



/**
 * Foreground service that keeps the enabled overlays running and lists
 * the active ones in its notification.
 */
public class OverlayService extends Service implements Callback {

    /**
     * True from the first onStartCommand until onDestroy. Repeated start commands therefore skip
     * re-registration, and onDestroy removes the listener only if it was added.
     */
    public boolean running;

    @Override
    public final void onCreate() {
        super.onCreate();
        ThemeHelper.installSplitCompat(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is set up on every start, before buildNotification creates a builder on the
        // same "overlays" channel id.
        NotificationStyle.create(this, "overlays", R.string.channel_overlays_name,
                R.string.channel_overlays_description, 2,
                "play", false);
        var notification = buildNotification();
        // The notification is posted before the action is read, so the service is in the
        // foreground even when this call ends in stopSelf. From Android 14 the start goes through
        // ServiceCompat with the special-use type; earlier releases use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceCompat.startForeground(this, 2301, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(2301, notification);
        }

        // Each tap of Hide delivers another start command, so without this guard the listener
        // would be added more than once.
        if (!running) {
            running = true;
            OverlayController.getInstance(this).addListener(this);
        }

        NotificationStyle.refresh(this);

        var overlayController = OverlayController.getInstance(this);
        // A null intent counts as no action. The service then stays only while serviceEnabled is
        // true.
        var action = intent == null ? null : intent.getAction();
        if ("inc.trilokia.gfxtool.overlay.HIDE".equals(action)) {
            // "Hide" only switches the service off.
            overlayController.setServiceEnabled(false);
        } else if ("inc.trilokia.gfxtool.overlay.STOP".equals(action) || !overlayController.serviceEnabled) {
            // STOP always ends the service. Any other action, including none, ends it only when
            // the controller reports the service disabled. HIDE is excluded, so that start does
            // not stop here.
            stopSelf();
        }
        // Once the process is killed, the system does not recreate the service until an explicit
        // start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (running) {
            running = false;
            OverlayController.getInstance(this).removeListener(this);
        }
        // Drops the foreground state and removes the notification. The refresh below runs only
        // after super.onDestroy.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
        NotificationStyle.refresh(this);
    }

    @Override
    public final void onDismissed() {
        // Refresh the notification while the service runs.
        if (running) {
            // Reusing 2301, the id passed to startForeground, replaces the foreground notification
            // instead of adding a second one.
            getSystemService(NotificationManager.class)
                    .notify(2301, buildNotification());
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is refused; the service is only ever started.
        return null;
    }

    public final Notification buildNotification() {
        // Request codes 0 and 1 keep the open and hide PendingIntents distinct, because both are
        // built on every refresh.
        var openIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE);
        var hideIntent = PendingIntent.getService(this, 1,
                new Intent(this, OverlayService.class).setAction("inc.trilokia.gfxtool.overlay.HIDE"),
                PendingIntent.FLAG_IMMUTABLE);

        var overlayController = OverlayController.getInstance(this);
        var labels = new ArrayList<CharSequence>();
        // Example: with three overlays of which two are on, the summary is the "active" string
        // joined as "A, B". With none on, the "none" string is used.
        for (var overlay : overlayController.loadOverlays()) {
            var packageName = overlay.getId();
            if (overlayController.settings.isOverlayOn(packageName))
                labels.add(overlay.getLabel(this));
        }
        var summary = labels.isEmpty() ? getString(R.string.notification_overlays_none)
                : getString(R.string.notification_overlays_active, TextUtils.join(", ", labels));

        var builder = new NotificationCompat.Builder(this, "overlays");
        NotificationStyle.apply(this, builder);
        builder.setShortcutId("inc.trilokia.gfxtool.PLAY");
        builder.setContentTitle(getString(R.string.notification_overlays_title));
        builder.setContentText(summary);
        var style = new NotificationCompat.BigTextStyle();
        style.bigText(summary);
        builder.setStyle(style);
        builder.setContentIntent(openIntent);
        builder.setOngoing(true);
        // Re-posts from onDismissed update the text without alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setShowWhen(false);
        builder.addAction(0, getString(R.string.action_hide), hideIntent);
        return builder.build();
    }
}
