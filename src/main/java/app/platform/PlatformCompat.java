/*
 * Thin static wrappers around Android framework calls: total storage for the default volume,
 * notification channel and group construction with fixed group ids, and broadcast receiver
 * registration with a flags value. Each method passes its arguments straight through, so callers
 * carry the framework's own requirements and exceptions.
 */
package app.platform;

import android.content.BroadcastReceiver;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.storage.StorageManager;

import java.io.IOException;
import java.nio.file.LinkOption;

public abstract class PlatformCompat {
    public static long totalStorageBytes(StorageStatsManager m) throws IOException {
        // StorageManager.UUID_DEFAULT selects the primary internal storage volume, so the total
        // covers only that volume.
        return m.getTotalBytes(StorageManager.UUID_DEFAULT);
    }

    public static NotificationChannel createNotificationChannel(String id, int importance, String label) {
        // The caller passes importance before label, but the constructor takes name before
        // importance; the arguments are swapped here on purpose.
        return new NotificationChannel(id, label, importance);
    }

    public static NotificationChannelGroup createPlayChannelGroup(String label) {
        // The group id is a fixed string, so every call yields a group with the same id.
        return new NotificationChannelGroup("play", label);
    }

    public static void touchNoFollowLinks() {
        LinkOption x = LinkOption.NOFOLLOW_LINKS;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, 2);
    }

    public static NotificationChannelGroup createAfterMatchGroup(String label) {
        return new NotificationChannelGroup("after_match", label);
    }

    public static void reserved() {}

    public static NotificationChannelGroup createSetupGroup(String label) {
        return new NotificationChannelGroup("setup", label);
    }
}
