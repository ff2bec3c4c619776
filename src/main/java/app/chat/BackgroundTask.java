package app.chat;

import G1.I0_2;
import G1.J0_2;
import G1.K0_2;
import G1.L0_2;
import G1.g0_2;

import adb.core.PrivilegeManager;

import app.ads.InitListener;

import app.cyvolio.settings.PanelPrefs;

import app.notices.ChannelSetup;

import app.options.StartOptions;

import overlay.OverlayController;
import overlay.OverlayUtil;

import app.startup.ServiceLauncher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.internal.ads.Sa;
import com.google.android.gms.internal.ads.ra;
import com.google.android.gms.internal.ads.sd;

import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of several actions chosen by taskId; ids 0 to 11 are handled below, and any other id
 * starts the service through ServiceLauncher.
 */
public final class BackgroundTask implements Runnable {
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
                // The pool keeps no core thread, so its one worker starts for this task and ends
                // as soon as the queue is empty. Id 12 has no case of its own and goes to the
                // default branch.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundTask(context, 12));
                return;
            }
            case 10: {
                Context context = this.context;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
                StatusBarNotification[] activeNotifications;
                // If the active notifications cannot be read, the summary is left as it is rather
                // than cancelled.
                try {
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
                        if (channelId == null && Build.VERSION.SDK_INT >= 26) {
                            channelId = notification.getChannelId();
                        }
                    }
                }
                // A summary only makes sense for two or more members, so with zero or one the
                // summary with id 2099 is removed.
                if (count < 2) {
                    notificationManager.cancel(2099);
                    return;
                }
                // Before API 26 no channel id is collected, so the builder gets an empty id.
                if (channelId == null) {
                    channelId = "";
                }
                F.m_2 notificationBuilder = new F.m_2(context, channelId);
                ChannelSetup.setup(context, notificationBuilder);
                notificationBuilder.e = F.m_2.c(context.getString(2132018264));
                notificationBuilder.m = F.m_2.c(context.getString(2132018264));
                // This must stay the same group string the loop above counts, or the summary would
                // not gather the members.
                notificationBuilder.o = "inc.trilokia.cyvolio.PLAY";
                notificationBuilder.p = true;
                notificationBuilder.d(2, true);
                notificationBuilder.d(8, true);
                notificationBuilder.j = false;
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launchIntentForPackage != null) {
                    // 67108864 is PendingIntent.FLAG_IMMUTABLE. With no launch intent, tapping the
                    // summary opens nothing.
                    notificationBuilder.g = PendingIntent.getActivity(context, 0, launchIntentForPackage, 67108864);
                }
                try {
                    notificationManager.notify(2099, notificationBuilder.b());
                    return;
                } catch (SecurityException unused) {
                    return;
                }
            }
            case 9:
                i.m_2.o(this.context);
                return;
            case 8: {
                Context context = this.context;
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // Enabling the component at the end makes this check fail next time, so the
                    // locale sync runs once per install. On API 32 and lower nothing here runs.
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        M.e_2 storedLocales;
                        if (sdkInt >= 33) {
                            Object localeManager = i.m_2.b();
                            if (localeManager != null) {
                                LocaleList localeList = i.j.a(localeManager);
                                storedLocales = new M.e_2(new M.f_2(localeList));
                            } else {
                                storedLocales = M.e_2.b;
                            }
                        } else {
                            storedLocales = i.m_2.l;
                            if (storedLocales == null) {
                                storedLocales = M.e_2.b;
                            }
                        }
                        // Only an empty platform list is overwritten, so a locale the system
                        // already holds is kept.
                        if (storedLocales.a.a.isEmpty()) {
                            String defaultTag = F.e_2.e(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                i.j.b(systemService, i.i_2.a(defaultTag));
                            }
                        }
                        // State 1 is COMPONENT_ENABLED_STATE_ENABLED, and flag 1 is DONT_KILL_APP,
                        // so the app keeps running.
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                i.m_2.o_3 = true;
                return;
            }
            case 7:
                Toast.makeText(this.context, 2132019045, 1).show();
                return;
            case 6: {
                Context applicationContext = this.context.getApplicationContext();
                InitListener initListener = new InitListener();
                L0_2 mobileAdsManager = L0_2.d();
                // While a start is in progress, the listener is only queued. Once a start has
                // finished, the listener is not added and no second start is made.
                synchronized (mobileAdsManager.d) {
                    if (mobileAdsManager.f) {
                        mobileAdsManager.e.add(initListener);
                        return;
                    }
                    if (mobileAdsManager.g) {
                        mobileAdsManager.e();
                        return;
                    }
                    mobileAdsManager.f = true;
                    mobileAdsManager.e.add(initListener);
                }
                // The in-progress flag is already set by this point, so this throw leaves it set.
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                synchronized (mobileAdsManager.h) {
                    try {
                        mobileAdsManager.b(applicationContext);
                        g0_2 service = mobileAdsManager.i;
                        if (service != null) {
                            service.Y3(new K0_2(0, mobileAdsManager));
                            mobileAdsManager.i.W1(new sd());
                        }
                        mobileAdsManager.j.getClass();
                        mobileAdsManager.j.getClass();
                    } catch (RemoteException e) {
                        L1.l_2.g("MobileAdsSettingManager initialization failed", e);
                    }
                    ra.a(applicationContext);
                    if (((Boolean) Sa.a.r()).booleanValue() && ((Boolean) G1.r_2.e.c.a(ra.Lc)).booleanValue()) {
                        L1.l_2.a("Initializing on bg thread");
                        L1.c_2.a.execute(new J0_2(mobileAdsManager, 1));
                    } else if (((Boolean) Sa.b.r()).booleanValue() && ((Boolean) G1.r_2.e.c.a(ra.Lc)).booleanValue()) {
                        L1.c_2.b.execute(new J0_2(mobileAdsManager, 0));
                    } else {
                        L1.l_2.a("Initializing on calling thread");
                        mobileAdsManager.c();
                    }
                    mobileAdsManager.a = new I0_2(applicationContext, A1.c_2.INTERSTITIAL);
                    mobileAdsManager.b = new I0_2(applicationContext, A1.c_2.REWARDED);
                    mobileAdsManager.c = new I0_2(applicationContext, A1.c_2.APP_OPEN_AD);
                }
                return;
            }
            case 5: {
                Context context = this.context;
                int code = RigCardActivity.defaultCode;
                // Same effect as case 0.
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
                // apply() updates the in-memory prefs at once, so a refresh that reads them sees
                // the new value before the disk write ends.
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
                ServiceLauncher.start(this.context, new StartOptions(1), ServiceLauncher.DEFAULT_MODE, false);
                return;
        }
    }
}
