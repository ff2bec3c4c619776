package inc.trilokia.gfxtool.overlay;

import app.badge.SwitchTask;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles the "Delete" action on a screenshot-saved notification:
 * clears the notification and deletes the screenshot.
 */
public class ScreenshotDeleteReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        var manager = context.getSystemService(NotificationManager.class);
        // Cancelled before the uri check, so the notification goes even when there is nothing to
        // delete.
        manager.cancel(2203);

        var uri = intent.getData();
        if (uri == null) return;

        // The worker gets the application context, since its work outlives onReceive.
        var appContext = context.getApplicationContext();
        var pending = goAsync();
        // The delete runs off the main thread; goAsync() keeps the receiver alive meanwhile.
        new Thread(new SwitchTask(15,  appContext,  uri,  pending), "glt-screenshot-delete").start();
    }
}
