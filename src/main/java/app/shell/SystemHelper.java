/*
 * Static wrappers for job constraints, notification channels, bounded process waits and broadcast
 * receiver registration. The channel helpers create and look up channels by fixed id strings. The
 * four register methods are identical: each registers the receiver as not exported, so broadcasts
 * from other apps are not delivered to it.
 */
package app.shell;

import android.content.BroadcastReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;

import java.util.concurrent.TimeUnit;

public abstract class SystemHelper {
    public static void setStorageNotLow(JobInfo.Builder builder, boolean requiresStorageNotLow) {
        builder.setRequiresStorageNotLow(requiresStorageNotLow);
    }

    public static void setBatteryNotLow(JobInfo.Builder builder, boolean requiresBatteryNotLow) {
        builder.setRequiresBatteryNotLow(requiresBatteryNotLow);
    }

    /**
     * The id must match the one getOfflineNotificationChannel looks up; the second string is the
     * name shown to the user.
     */
    public static NotificationChannel createOfflineNotificationChannel(int importance) {
        return new NotificationChannel(
                "offline_notification_channel",
                "AdMob Offline Notifications",
                importance);
    }

    public static NotificationChannel getOfflineNotificationChannel(NotificationManager notificationManager) {
        // Returns null when no channel with this id has been created.
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel(
                "com.google.android.gms.availability");
    }

    /**
     * Takes effect only before the channel is passed to createNotificationChannel; once the
     * channel exists, the app can no longer change its badge setting.
     */
    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void noOp() {}

    /**
     * Waits at most 10 seconds and returns false on timeout without killing the process; exitValue
     * can be read safely only after a true result.
     */
    public static boolean waitForProcess(Process process) throws InterruptedException {
        return process.waitFor(10, TimeUnit.SECONDS);
    }

    public static void registerPrimaryReceiver(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter) {
        // The RECEIVER_NOT_EXPORTED flag requires API level 33 or higher.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerSecondaryReceiver(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerTertiaryReceiver(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerStateReceiver(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
