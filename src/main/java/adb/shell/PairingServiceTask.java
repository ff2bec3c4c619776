/*
 * Reports how a wireless pairing attempt ended for an AdbPairingService, by updating the shared
 * AdbStatus level and message and posting notification 2101. On failure the service keeps running
 * and shows a state notification built for state 4. On success, mDNS discovery is stopped, the
 * service leaves the foreground, and a dismissible completion notice replaces the ongoing one
 * before the service stops itself.
 */
package adb.shell;

import android.app.Notification;
import android.app.NotificationManager;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;

// Actions 0-2 report a failed pairing; any other action finishes the service after a successful one.
public final class PairingServiceTask implements Runnable {
    public final int action;
    public final AdbPairingService service;

    public PairingServiceTask(AdbPairingService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void run() {
        AdbPairingService s = this.service;
        int act = this.action;
        switch (act) {
            case 0, 1, 2 -> {
                AdbStatus.log(6, s.getString(R.string.pair_wireless_connected_failure_content));
                var n = s.buildStateNotification(4);
                s.getSystemService(NotificationManager.class).notify(2101, n);
            }

            default -> {
                if (s.adbMdns != null) {
                    s.adbMdns.stop();
                    // Cleared after stopping so the service no longer refers to a stopped
                    // discovery instance.
                    s.adbMdns = null;
                }
                AdbStatus.log(5, null);
                // DETACH leaves the current notification in place rather than removing it as the
                // service leaves the foreground. It is then overwritten under id 2101 with one
                // that auto-cancels on tap and expires after 15000 ms.
                s.stopForeground(AdbPairingService.STOP_FOREGROUND_DETACH);
                var b = s.createNotificationBuilder(
                        R.string.pair_wireless_connected,
                        R.string.wireless_pair_connected_content,
                        0
                );
                b.setOngoing(false);
                b.setAutoCancel(true);
                b.setTimeoutAfter(15000);
                s.getSystemService(NotificationManager.class).notify(2101, b.build());
                s.stopSelf();
            }
        }
    }
}
