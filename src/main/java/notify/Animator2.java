package notify;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Notification channel set-up for the app's services, and the common look of their notifications. */
public final class Animator2 {

    private Animator2() {
    }

    /** Creates (or updates) the channel with its name and description strings, in the given group. */
    public static void createChannel(Context context, String id, int nameRes, int descriptionRes,
            int importance, String group, boolean showBadge) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return;
        manager.createNotificationChannelGroup(new NotificationChannelGroup(group, context.getString(nameRes)));
        NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes), importance);
        channel.setDescription(context.getString(descriptionRes));
        channel.setGroup(group);
        channel.setShowBadge(showBadge);
        manager.createNotificationChannel(channel);
    }

    /** The app icon as the small icon, so every notification of the app looks the same. */
    public static void applyChannel(Context context, NotificationCompat.Builder builder) {
        builder.setSmallIcon(context.getApplicationInfo().icon);
    }
}
