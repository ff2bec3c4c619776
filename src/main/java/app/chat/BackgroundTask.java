/*
 * Runs one small app chore, chosen by the integer given at construction, on whichever thread calls
 * run. The chores are posting or cancelling a group summary notification, moving or re-applying
 * app locales, showing a toast, starting the mobile ads SDK, closing the ADB connection, switching
 * the side panel or overlay merge mode, and writing the ProfileInstaller profile. Every case
 * returns once its job is done. Any id without its own case, such as 12, falls through to the
 * default profile write.
 */
package app.chat;


import adb.core.PrivilegeManager;

import app.ads.InitListener;

import app.cyvolio.settings.PanelPrefs;

import app.notify.NotificationStyle;


import overlay.OverlayController;
import overlay.OverlayUtil;

import androidx.profileinstaller.ProfileInstaller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;


import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundTask implements Runnable {
    /**
     * Picks the branch in run. Values 0 through 11 each have a case, and every other value writes
     * the profile.
     */
    public final int taskId;
    public final Context context;

    public BackgroundTask(Context context, int i) {
        this.taskId = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 11: {
                Context context = this.context;
                // Moves the profile write onto a fresh one-thread pool; because 12 has no case of
                // its own, the new task lands in default. With a core size of 0 and a zero
                // keep-alive, the worker thread ends once the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundTask(context, 12));
                return;
            }
            case 10: {
                Context context = this.context;
                // Keeps one summary notification (id 2099) over the app's play-group
                // notifications, in step with how many members are showing.
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                StatusBarNotification[] activeNotifications;
                try {
                    // If the shade can't be read, the summary is left as it is.
                    activeNotifications = notificationManager.getActiveNotifications();
                } catch (RuntimeException e) {
                    Log.w("Notices", "Could not read the shade", e);
                    return;
                }
                int count = 0;
                String channelId = null;
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    Notification notification = statusBarNotification.getNotification();
                    // 512 is the group-summary flag; only real members of the group are counted
                    if ("inc.trilokia.cyvolio.PLAY".equals(notification.getGroup()) && (notification.flags & 512) == 0) {
                        count++;
                        // The summary reuses the channel of the first counted member. Channels
                        // exist only from Android O, so on older releases no channel is read.
                        if (channelId == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            channelId = notification.getChannelId();
                        }
                    }
                }
                // With 0 or 1 counted members, any posted summary is cancelled. With 2 or more, it
                // is posted again under the same id, so it replaces the old one instead of adding
                // a second.
                if (count < 2) {
                    notificationManager.cancel(2099);
                    return;
                }
                if (channelId == null) {
                    channelId = "";
                }
                androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
                NotificationStyle.apply(context, notificationBuilder);
                notificationBuilder.setContentTitle(context.getString(2132018264));
                notificationBuilder.setSubText(context.getString(2132018264));
                notificationBuilder.setGroup("inc.trilokia.cyvolio.PLAY");
                notificationBuilder.setGroupSummary(true);
                notificationBuilder.setOngoing(true);
                // Reposting under id 2099 on each change would alert again; with this set, only
                // the first post alerts.
                notificationBuilder.setOnlyAlertOnce(true);
                notificationBuilder.setShowWhen(false);
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // The PendingIntent is declared FLAG_IMMUTABLE because apps targeting Android 12
                // and later must state mutability on every PendingIntent.
                if (launchIntentForPackage != null) {
                    // With no launch intent, tapping the summary opens nothing.
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE));
                }
                try {
                    notificationManager.notify(2099, notificationBuilder.build());
                    return;
                } catch (SecurityException unused) {
                    return;
                }
            }
            case 9:
                // Passes the current app locale list straight back to the setter, so AppCompat
                // applies it again.
                androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(androidx.appcompat.app.AppCompatDelegate.getApplicationLocales());
                return;
            case 8: {
                Context context = this.context;
                int sdkInt = Build.VERSION.SDK_INT;
                // Moves the app locale once, from AppCompat's own storage into the framework
                // LocaleManager, on Android 13 and later. The holder service component is enabled
                // at the end, so its enabled state marks the move as done and later runs skip this
                // block.
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        androidx.core.os.LocaleListCompat storedLocales;
                        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                            Object localeManager = context.getSystemService(Context.LOCALE_SERVICE);
                            if (localeManager != null) {
                                LocaleList localeList = ((android.app.LocaleManager) localeManager).getApplicationLocales();
                                storedLocales = androidx.core.os.LocaleListCompat.wrap(localeList);
                            } else {
                                storedLocales = androidx.core.os.LocaleListCompat.getEmptyLocaleList();
                            }
                        } else {
                            storedLocales = androidx.appcompat.app.AppCompatDelegate.getApplicationLocales();
                            if (storedLocales == null) {
                                storedLocales = androidx.core.os.LocaleListCompat.getEmptyLocaleList();
                            }
                        }
                        // Copies only when the framework holds no app locale, so a choice already
                        // made in system settings wins. Example: AppCompat stored fr and the
                        // framework list is empty, so the app locale becomes fr.
                        if (storedLocales.isEmpty()) {
                            String defaultTag = androidx.core.app.AppLocalesStorageHelper.readLocales(context);
                            Object systemService = context.getSystemService(Context.LOCALE_SERVICE);
                            if (systemService != null) {
                                ((android.app.LocaleManager) systemService).setApplicationLocales(LocaleList.forLanguageTags(defaultTag));
                            }
                        }
                        // DONT_KILL_APP keeps the app running.
                        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                return;
            }
            case 7:
                Toast.makeText(this.context, 2132019045, Toast.LENGTH_LONG).show();
                return;
            case 6: {
                // The application context outlives any activity that queued this task.
                Context applicationContext = this.context.getApplicationContext();
                InitListener initListener = new InitListener();
                com.google.android.gms.ads.MobileAds.initialize(applicationContext, initListener);
                return;
            }
            case 5: {
                Context context = this.context;
                // Same call as case 0.
                PrivilegeManager.getInstance(context).closeAdb();
                return;
            }
            case 4:
                OverlayUtil.setSidePanel(this.context, false);
                return;
            case 3:
                OverlayUtil.setSidePanel(this.context, true);
                return;
            case 2: {
                Context context = this.context;
                // The flag is stored first and the overlay controller is refreshed after. apply()
                // writes to disk in the background, but the new value is readable in memory at
                // once. Case 1 does the same with true.
                new PanelPrefs(context).prefs.edit().putBoolean("overlays_merged", false).apply();
                OverlayController.getInstance(context).refresh();
                return;
            }
            case 1: {
                Context context = this.context;
                new PanelPrefs(context).prefs.edit().putBoolean("overlays_merged", true).apply();
                OverlayController.getInstance(context).refresh();
                return;
            }
            case 0:
                PrivilegeManager.getInstance(this.context).closeAdb();
                return;
            default:
                // Reached by id 12 from case 11 and by any other unlisted id.
                ProfileInstaller.writeProfile(this.context);
                return;
        }
    }
}
