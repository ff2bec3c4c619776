/*
 * Manages game sessions from a foreground service, either watching for listed games to start or
 * running a single session for one package. The static entry points send START, END, WATCH or
 * STOP_WATCHING intents, and onStartCommand promotes the service to the foreground before handing
 * each action to a task on the single-thread worker. startSession ends any earlier session,
 * applies the profile's tweaks, records a session row, starts a recorder, a coaching host and the
 * extension hooks. endSession undoes these steps, reverts the tweaks, stores play time, builds a
 * debrief and schedules a report notification. The static sessionPackage and running flags and the
 * tweakPlan field decide which branch each entry point and buildNotification takes.
 */
package inc.trilokia.cyvolio.gamemode;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.blur.EditionsTask;

import app.session.ActionCallback;

import app.tweak.TweakEngine;
import app.tweak.TweakRegistry;
import app.tweak.TweakSpec;

import app.carousel.TaskRunner;

import app.badge.ThemeHelper;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.lifecycle.MutableLiveData;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import webkit.WebViewMessageHandler;

import app.cyvolio.entry.ExtensionInfo;

import gamemode.ui.ProgressPopup;
import gamemode.ui.SessionWatchTask;
import gamemode.ui.TweakViews;
import app.ui.settings.TileRefreshTask;

import app.chart.NotificationContent;
import app.chart.NotificationHelper;
import app.chart.ReportNotifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;


import app.sensei.ActMemory;
import app.sensei.ActionHost;
import app.sensei.ActionKind;
import app.sensei.ActionPlanner;
import app.sensei.ActionText;
import app.sensei.GameState;
import app.sensei.SessionState;
import app.sensei.ActionRunner;
import app.sensei.Reason;
import app.sensei.ActionPlan;
import app.sensei.ActNote;

import app.ads.NativeAdLoader;


import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.core.db.CoreDatabase_Impl;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.CompileTweak;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import advisor.FieldDescriptor;
import advisor.SnapshotLog;

import app.support2.GameDao;
import app.support2.ProfileLink;

import extensions.LaunchInfo;
import extensions.SessionHook;

import org.json.JSONException;
import org.json.JSONObject;

import icons.StatusIcon;
import app.notify.NotificationStyle;

import app.drarenor.Histogram;
import app.drarenor.FrameStats;
import app.drarenor.SystemInfo;

import app.util4.FontResultListener;

import app.cyvolio.settings.PanelPrefs;
import app.cyvolio.settings.TaskHolder;

import app.session.EventLog;
import app.session.SessionRecorder;
import app.session.SessionReport;
import app.session.Trigger;

import adb.core.PrivilegeManager;

import apk.signing.ApkSignatureHelper;

public class GameSessionService extends Service {
   /**
    * Runs queued tasks one at a time, in the order they were submitted. It is shut down in
    * onDestroy, and after that runInBackground drops any new work.
    */
   public final ExecutorService worker = Executors.newSingleThreadExecutor();
   /**
    * Main-thread handler for the delayed watch checks. Every new schedule first calls
    * removeCallbacksAndMessages(null), so at most one delayed check from this service is pending
    * at a time.
    */
   public final Handler uiHandler = new Handler(Looper.getMainLooper());
   /**
    * Package of the live session, or null while only watching or idle. It is static and volatile
    * so the static helpers and other threads see it. It is set at the very end of startSession and
    * cleared in endSession.
    */
   public static volatile String sessionPackage;
   /**
    * Row id returned by the session insert in startSession; endSession uses it to stamp the end
    * time on that same row.
    */
   public long sessionId;
   /**
    * Null between sessions. During startSession it first holds a pending plan and then the final
    * one, and buildNotification reads it to choose between the session layout and the watching
    * layout.
    */
   public volatile TweakPlan tweakPlan;
   /**
    * Package names of the tracked games, reloaded from processDao each time startWatching begins a
    * watch.
    */
   public HashSet watchedGames = new HashSet();
   /**
    * True from onCreate until onDestroy. requestEnd and syncWatcher read it to tell whether the
    * service is alive.
    */
   public static volatile boolean running = false;
   public static final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();
   /**
    * Static copy of the session start time, written alongside lastStartMillis in startSession.
    */
   public static volatile long sessionStartTime = 0L;
   /**
    * Wall-clock start of the current session. endSession uses it for played time and
    * buildNotification uses it for the chronometer.
    */
   public long lastStartMillis = 0L;
   public long lastWatchMillis = 0L;
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Coaching host of the current session. endSession builds the debrief from it, then deactivates
    * it and sets this field to null.
    */
   public ActionHost debriefer;
   /**
    * Recorder of the current session; stopSession on it yields the report that drives the debrief
    * and the match report.
    */
   public SessionRecorder sessionTracker;
   /**
    * Hooks gathered from extensions at session start and called again at session end. endSession
    * resets this to an empty list so hooks are never ended twice.
    */
   public ArrayList sessionHooks = new ArrayList();
   public PanelPrefs prefs;

   /**
    * Sends END only while the service is alive, so ending a session never starts the service just
    * to stop it.
    */
   public static void requestEnd(Context context) {
      if (running) {
         context.startService((new Intent(context, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.END"));
      }
   }

   /**
    * In the restricted case no service is started at all. The toast is shown and the game is
    * launched directly, and only when launch is set and the package has a launch intent.
    */
   public static void start(Context context, String packageName, boolean launch) {
      if (FontResultListener.isRestricted(context)) {
         Toast.makeText(context, 2132019032, 1).show();
         Intent launchIntent;
         if (launch) {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
         } else {
            launchIntent = null;
         }

         if (launchIntent != null) {
            context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
         }

         return;
      }

      // Otherwise the service receives START with the package and launch flag; onStartCommand
      // reads launch with a default of true.
      FontResultListener.startService(context, (new Intent(context, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.START").putExtra("package", packageName).putExtra("launch", launch));
   }

   /**
    * Brings the service into line with the settings. Watching is wanted only when auto-detect is
    * on, usage-stats permission is granted and the app is not restricted.
    */
   public static void syncWatcher(Context context) {
      boolean shouldWatch = (new PanelPrefs(context)).isSessionAutoDetect() && TweakViews.hasUsageStatsPermission(context) && !FontResultListener.isRestricted(context);
      // If watching is wanted but the service is down, it is started in WATCH mode.
      if (shouldWatch && !running) {
         FontResultListener.startService(context, (new Intent(context, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.WATCH"));
         return;
      }

      // The service is stopped only when watching is no longer wanted and no session is live. A
      // running session is left alone even after auto-detect is turned off.
      if (!shouldWatch && running && sessionPackage == null) {
         context.stopService(new Intent(context, GameSessionService.class));
      }
   }

   @Override
   public final IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      ThemeHelper.applyThemeStyles(this, this.getTheme());
      running = true;
      this.prefs = new PanelPrefs(this);
      // Registers the "game_session" and "match_report" styles. The first id is the channel id
      // that both notification builders in buildNotification use.
      NotificationStyle.create(this, "game_session", 2132018941, 2132018942, 2, "play", false);
      NotificationStyle.create(this, "match_report", 2132018599, 2132018600, 3, "after_match", true);
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      String action = intent == null ? null : intent.getAction();
      Notification notification = this.buildNotification(sessionPackage);

      foreground: {
         try {
            // From API 34 on, the foreground start must declare a service type, so the special-use
            // type is passed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
               ServiceCompat.startForeground(this, 2201, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
               this.startForeground(2201, notification);
            }
         } catch (RuntimeException e) {
            Log.w("GameSession", "Foreground refused", e);
            if (sessionPackage == null) {
               this.stopSelf();
               return START_NOT_STICKY;
            }
            break foreground;
         }

         NotificationStyle.refresh(this);
      }

      if ("inc.trilokia.cyvolio.session.START".equals(action)) {
         String packageName = intent.getStringExtra("package");
         // A missing launch extra counts as true, matching what start always sends.
         boolean launch = intent.getBooleanExtra("launch", true);
         if (packageName != null) {
            this.runInBackground(new TileRefreshTask(this, packageName, launch, 2));
         }
      } else if ("inc.trilokia.cyvolio.session.END".equals(action)) {
         this.runInBackground(new SessionWatchTask(this, 1));
      } else if ("inc.trilokia.cyvolio.session.STOP_WATCHING".equals(action)) {
         // STOP_WATCHING turns auto-detect off before queueing the same task the default branch
         // queues.
         this.prefs.setSessionAutoDetect(false);
         this.runInBackground(new SessionWatchTask(this, 2));
      } else {
         this.runInBackground(new SessionWatchTask(this, 2));
      }

      // The value 1 is START_STICKY, so the system may recreate the service later with a null
      // intent.
      return 1;
   }

   @Override
   public final void onDestroy() {
      // Drops any pending delayed watch check first, so none can run against a service that is
      // going away.
      this.uiHandler.removeCallbacksAndMessages((Object)null);
      running = false;
      if (sessionPackage != null) {
         // A live session is handed to a worker task before shutdown. shutdown still runs tasks
         // that were already queued, so this task still executes.
         this.runInBackground(new SessionWatchTask(this, 3));
      }

      this.worker.shutdown();
      super.onDestroy();
      NotificationStyle.refresh(this);
   }

   public final void startWatching() {
      // Returns early while a session is live, so the session notification is not replaced by the
      // watching one.
      if (sessionPackage != null) {
         return;
      }

      // Uses the same three conditions as syncWatcher.
      if (this.prefs.isSessionAutoDetect() && TweakViews.hasUsageStatsPermission(this) && !FontResultListener.isRestricted(this)) {
         this.watchedGames = new HashSet(CoreDatabase.getInstance(this).processDao().getPackageNames());
         Log.i("GameSession", "Watching for " + this.watchedGames.size() + " games");
         this.postNotification(this.buildNotification((String)null));
         this.uiHandler.removeCallbacksAndMessages((Object)null);
         // Schedules the first watch check 3 s later, after clearing any check that was already
         // pending.
         this.uiHandler.postDelayed(new SessionWatchTask(this, 5), 3000L);
      } else {
         Log.i("GameSession", "Nothing to watch, stopping");
         // Passing 1 means STOP_FOREGROUND_REMOVE, which removes the ongoing notification before
         // the service stops itself.
         this.stopForeground(1);
         this.stopSelf();
      }

   }

   public final void startSession(String packageName, boolean launch) {
      // While restricted, no new session can be started; the game is only launched when asked.
      if (FontResultListener.isRestricted(this) && sessionPackage == null) {
         if (launch) {
            this.launchGame(packageName);
         }

         return;
      }

      // Asking again for the package already in session does not restart it; at most the game is
      // relaunched.
      if (packageName.equals(sessionPackage)) {
         if (launch) {
            this.launchGame(packageName);
         }

         return;
      }

      // Any earlier session is fully torn down first, including its hooks, recorder, tweak revert
      // and database rows.
      this.endSession();
      TweakEngine engine = TweakEngine.getInstance(this);
      Iterator extensions = ApkSignatureHelper.extensions().iterator();

      while(extensions.hasNext()) {
         LaunchInfo extension = (LaunchInfo)extensions.next();

         // Each extension is told about the game before the tweaks are applied. A failing
         // extension is logged and does not stop the others.
         try {
            extension.onGameStarted(this, packageName);
         } catch (RuntimeException e) {
            Log.e("ExtensionHooks", extension.getClass().getName() + " before session failed", e);
         }
      }

      WebViewMessageHandler profile = (new TweakEngine(this, 27)).buildEffectiveProfile(packageName);
      ArrayList pending = new ArrayList();
      ArrayList tweaks = TweakRegistry.getAll();

      // Lists the tweaks the profile enables, leaving out CompileTweak. This list only feeds the
      // pending notification shown while the tweaks are being applied.
      for(int i = 0; i < tweaks.size(); ++i) {
         BaseTweak tweak = (BaseTweak)tweaks.get(i);
         if (profile.isEnabled(tweak.getKey()) && !(tweak instanceof CompileTweak)) {
            pending.add(tweak);
         }
      }

      List empty = Collections.emptyList();
      // pending=true makes buildNotification show the in-progress summary and state.
      this.tweakPlan = new TweakPlan(pending, empty, empty, true);
      // Set early so the notification posted just below already has a chronometer start.
      this.lastStartMillis = System.currentTimeMillis();
      sessionStartTime = this.lastStartMillis;
      this.postNotification(this.buildNotification(packageName));
      // Applies the profile in two passes, with mode 2 and then mode 1. The totals below add up
      // over both results.
      TaskHolder[] results = new TaskHolder[]{engine.applyTweaks(packageName, profile, 2, false), engine.applyTweaks(packageName, profile, 1, false)};
      int round = 0;

      int appliedCount;
      for(appliedCount = 0; round < 2; ++round) {
         appliedCount += results[round].countActive();
      }

      round = 0;

      int failedCount;
      for(failedCount = 0; round < 2; ++round) {
         failedCount += results[round].countInactive();
      }

      ArrayList appliedTweaks = new ArrayList();
      ArrayList failedTweaks = new ArrayList();

      // Builds the lists shown in the notification from the primary specs of each pass, keeping
      // only tweaks the profile enables. An enabled spec counts as applied. A spec that is neither
      // enabled nor checked counts as failed. A spec that is checked but not enabled appears in
      // neither list. These lists can therefore differ in size from appliedCount and failedCount,
      // which come from countActive and countInactive.
      for(int i = 0; i < 2; ++i) {
         Iterator specs = ((ArrayList)results[i].primary).iterator();

         while(specs.hasNext()) {
            TweakSpec spec = (TweakSpec)specs.next();
            BaseTweak tweak = spec.tweak;
            if (profile.isEnabled(tweak.getKey()))
               if (spec.enabled) {
                  appliedTweaks.add(tweak);
               } else if (!spec.checked) {
                  failedTweaks.add(tweak);
               }
         }
      }

      // Final plan, no longer pending and with no extension entries; it is kept locally as well
      // for EditionsTask.
      TweakPlan plan = this.tweakPlan = new TweakPlan(appliedTweaks, failedTweaks, Collections.emptyList(), false);
      // Reports stage 1 to the popup here. Stage 2 follows once setup is done, and launchGame
      // reports 3 on success or 4 on failure.
      ProgressPopup.postUpdate(1, appliedCount, failedCount, packageName);
      CoreDatabase database = CoreDatabase.getInstance(this);
      long now = System.currentTimeMillis();
      String profileJson = ((JSONObject)profile.target).toString();
      ProfileLink sessionDao = database.sessionDao();
      RoomDatabase sessionDb = (CoreDatabase_Impl)sessionDao.db;
      // Room rejects this call on the main thread, so startSession must run on a background
      // thread.
      sessionDb.assertNotMainThread();
      sessionDb.beginTransaction();
      long insertedId;
      try {
         // The shared statement is acquired and always released in finally, and the insert runs
         // inside a transaction that is committed only if executeInsert returns.
         SharedSQLiteStatement insert = sessionDao.insertStatement;
         SupportSQLiteStatement insertQuery = insert.acquire();
         try {
            insertQuery.bindLong(1, 0L);
            insertQuery.bindString(2, packageName);
            insertQuery.bindLong(3, now);
            insertQuery.bindLong(4, 0L);
            insertQuery.bindLong(5, appliedCount);
            insertQuery.bindLong(6, failedCount);
            // A null profile JSON is written as SQL NULL, because bindString does not accept null.
            if (profileJson == null) {
               insertQuery.bindNull(7);
            } else {
               insertQuery.bindString(7, profileJson);
            }
            insertedId = insertQuery.executeInsert();
         } finally {
            insert.release(insertQuery);
         }
         sessionDb.setTransactionSuccessful();
      } finally {
         sessionDb.endTransaction();
      }

      // executeInsert returns the new row id; endSession later updates that row by this id.
      this.sessionId = insertedId;
      GameDao gameDao = database.processDao();
      RoomDatabase gameDb = (CoreDatabase_Impl)gameDao.db;
      gameDb.assertNotMainThread();
      // Updates the game's last-played time to the same now written to the session row. The
      // statement is bound before the transaction, and the outer finally returns it to the pool.
      SharedSQLiteStatement lastPlayed = gameDao.lastPlayedStatement;
      SupportSQLiteStatement lastPlayedQuery = lastPlayed.acquire();
      lastPlayedQuery.bindLong(1, now);
      lastPlayedQuery.bindString(2, packageName);
      try {
         gameDb.beginTransaction();
         try {
            lastPlayedQuery.executeUpdateDelete();
            gameDb.setTransactionSuccessful();
         } finally {
            gameDb.endTransaction();
         }
      } finally {
         lastPlayed.release(lastPlayedQuery);
      }

      // Re-stamps the start with the now stored in the database, so played time in endSession is
      // measured from the same instant as the session row.
      this.lastStartMillis = now;
      sessionStartTime = now;
      this.lastWatchMillis = this.lastStartMillis;
      long recorderSessionId = this.sessionId;
      String appLabel = this.getAppLabel(packageName);
      ActionCallback stallCallback = new ActionCallback(4, this);
      SessionRecorder recorder;
      // Locks on the recorder class so only one recorder exists; any earlier instance is stopped
      // before it is replaced.
      synchronized (SessionRecorder.class) {
         if (SessionRecorder.instance != null) {
            SessionRecorder.instance.stopSession();
         }
         SessionRecorder.instance = new SessionRecorder(this.getApplicationContext(), recorderSessionId, packageName, appLabel, profileJson, stallCallback);
         recorder = SessionRecorder.instance;
      }

      this.sessionTracker = recorder;
      long hostSessionId = this.sessionId;
      ExecutorService hostWorker = this.worker;
      String hostLabel = this.getAppLabel(packageName);
      // The new host becomes the static current host; endSession clears that static only if it
      // still points to this host.
      ActionHost host = new ActionHost(this, packageName, hostSessionId, hostWorker);
      ActionHost.current = host;
      ActMemory memory = host.memory;
      String hostPackage = host.packageName;
      host.gameState = memory.gameState(hostPackage);
      Context hostContext = host.context;
      // Stores whether the app is privileged and whether the engine holds a refresh-rate state for
      // this game. Both come from the host's context.
      host.privileged = PrivilegeManager.getInstance(hostContext).isPrivileged();
      host.hasRefreshRate = TweakEngine.getInstance(hostContext).findState(hostPackage, "refresh_rate") != null;
      GameState stats = host.gameState;
      int battery = SystemInfo.getBatteryLevel(hostContext);
      boolean charging = SystemInfo.isCharging(hostContext);
      float temperature = SystemInfo.getBatteryTemperature(hostContext);
      Reason firstTime = Reason.READY_FIRST_TIME;
      ActionPlan readyMessage;
      // Chooses one ready message in priority order: low battery, then a warm battery, then
      // history for the game.
      ready: {
         // The battery estimate needs a discharging battery with a positive level and a valid
         // positive drain per hour and session length. For example, a level of 30 with a drain of
         // 20 per hour gives round(30/20*60) = 90 minutes. With usual sessions of 50 minutes that
         // is floor(1.8) = 1 session left, so READY_BATTERY is chosen with 30, 90 and 1. With two
         // or more sessions left it falls through to the next check.
         if (!charging && battery > 0) {
            float drain = stats.drainPerHour;
            float sessionMinutes = stats.avgSessionMinutes;
            if (!Float.isNaN(drain) && drain > 0.0F && !Float.isNaN(sessionMinutes) && sessionMinutes > 0.0F) {
               // minutes of play the battery has left, and how many usual sessions fit in them
               int minutesLeft = Math.round(battery / drain * 60.0F);
               int sessionsLeft = (int)Math.floor(minutesLeft / sessionMinutes);
               if (sessionsLeft <= 1) {
                  readyMessage = new ActionPlan(Reason.READY_BATTERY, ActionKind.NONE, 1, true, new Object[]{battery, minutesLeft, sessionsLeft});
                  break ready;
               }
            }
         }

         // A reading of 40 or more, in whatever unit SystemInfo returns, picks the warm message
         // with the rounded reading.
         if (temperature >= 40.0F) {
            readyMessage = new ActionPlan(Reason.READY_WARM, ActionKind.NONE, 1, true, new Object[]{Math.round(temperature)});
         } else {
            boolean known = stats.isKnown();
            float avgFps = stats.avgFps;
            int throttles = stats.throttleCount;
            int sessions = stats.sessions;
            // An unknown game, or a known one without fps history, gets the first-time message
            // with its label and session count. A known game with fps history gets a watching
            // message, which names the throttle count only when it is above zero.
            readyMessage = !known ? ActionPlan.of(firstTime, hostLabel, Integer.valueOf(sessions))
                  : stats.hasFps()
                  ? throttles > 0
                  ? ActionPlan.of(Reason.READY_WATCHING, Integer.valueOf(sessions), Integer.valueOf(Math.round(avgFps)), Integer.valueOf(throttles))
                  : ActionPlan.of(Reason.READY_WATCHING_COOL, Integer.valueOf(sessions), Integer.valueOf(Math.round(avgFps)))
                  : ActionPlan.of(firstTime, hostLabel, Integer.valueOf(sessions));
         }
      }

      // The ready message is shown through the host's own handler, not run here.
      host.handler.post(new ActionRunner(host, readyMessage, 0));
      this.debriefer = host;
      // Hooks are gathered again from the extensions. A null hook is skipped, and one that throws
      // is logged and left out.
      ArrayList hooks = new ArrayList();
      Iterator hookSources = ApkSignatureHelper.extensions().iterator();

      while(hookSources.hasNext()) {
         LaunchInfo extension = (LaunchInfo)hookSources.next();

         try {
            SessionHook hook = extension.sessionHook();

            if (hook != null)
               hooks.add(hook);
         } catch (RuntimeException e) {
            Log.e("ExtensionHooks", extension.getClass().getName() + " session hook failed", e);
         }
      }

      this.sessionHooks = hooks;
      Iterator startHooks = this.sessionHooks.iterator();

      while(startHooks.hasNext()) {
         SessionHook hook = (SessionHook)startHooks.next();

         try {
            hook.onSessionStart(this, packageName);
         } catch (RuntimeException e) {
            Log.e("GameSession", "Session hook failed at the start", e);
         }
      }

      // Published only after all setup, so the static checks see no session while it is being
      // prepared. An exception before this point leaves sessionPackage null.
      sessionPackage = packageName;
      // Paired with the TaskRunner(6, null) that endSession posts when the session ends.
      mainHandler.post(new TaskRunner(6, packageName));
      Log.i("GameSession", "Session started: " + packageName + ", " + appliedCount + " applied, " + failedCount + " failed");
      this.postNotification(this.buildNotification(packageName));
      mainHandler.post(new EditionsTask(this, packageName, plan, profile, 3));
      ProgressPopup.postUpdate(2, appliedCount, failedCount, packageName);
      if (launch) {
         this.launchGame(packageName);
      }

      this.uiHandler.removeCallbacksAndMessages((Object)null);
      // Replaces any pending check with a session check 2 s later, but only when usage-stats
      // permission is granted.
      if (TweakViews.hasUsageStatsPermission(this))
         this.uiHandler.postDelayed(new SessionWatchTask(this, 4), 2000L);
   }

   public final void endSession() {
      // Does nothing when no session is live, so calling it twice is harmless.
      String packageName = sessionPackage;
      if (packageName == null) {
         return;
      }

      AtomicBoolean adsLoading = NativeAdLoader.loading;
      // Stores the end time under "session_end" in the "tier_ads" preferences.
      this.getApplicationContext().getSharedPreferences("tier_ads", 0).edit().putLong("session_end", System.currentTimeMillis()).apply();
      // Cancels pending watch and session checks so none fires during teardown.
      this.uiHandler.removeCallbacksAndMessages((Object)null);
      String debriefText = null;
      Iterator hooks = this.sessionHooks.iterator();

      while(hooks.hasNext()) {
         SessionHook hook = (SessionHook)hooks.next();

         try {
            hook.onSessionEnd(this);
         } catch (RuntimeException e) {
            Log.e("GameSession", "Session hook failed at the end", e);
         }
      }

      this.sessionHooks = new ArrayList();
      SessionRecorder recorder = this.sessionTracker;
      SessionReport report = null;
      if (recorder != null) {
         // The report stays null when there is no recorder, which skips both the debrief and the
         // saved match report below.
         report = recorder.stopSession();
      }

      this.sessionTracker = null;
      // Reverts this package's tweaks with mode 1. Tweaks that cannot be reverted are only logged
      // and do not stop the teardown.
      TaskHolder reverted = TweakEngine.getInstance(this).revertMatching(1, packageName);
      if (reverted.countInactive() > 0) {
         Log.w("GameSession", reverted.countInactive() + " tweaks could not be reverted");
      }

      long now = System.currentTimeMillis();
      CoreDatabase database = CoreDatabase.getInstance(this);
      ProfileLink sessionDao = database.sessionDao();
      long endedSessionId = this.sessionId;
      RoomDatabase sessionDb = (CoreDatabase_Impl)sessionDao.db;
      sessionDb.assertNotMainThread();
      SharedSQLiteStatement endStatement = sessionDao.endStatement;
      SupportSQLiteStatement endQuery = endStatement.acquire();
      endQuery.bindLong(1, now);
      endQuery.bindLong(2, endedSessionId);
      // Stamps the end time on the row from sessionId, using the same acquire, transaction and
      // release pattern as the insert.
      try {
         sessionDb.beginTransaction();
         try {
            endQuery.executeUpdateDelete();
            sessionDb.setTransactionSuccessful();
         } finally {
            sessionDb.endTransaction();
         }
      } finally {
         endStatement.release(endQuery);
      }

      GameDao gameDao = database.processDao();
      // Clamped at zero in case the clock moved back. For example, a start at 10:00:00 and an end
      // at 10:25:00 give 1,500,000 ms.
      long playedMillis = Math.max(0L, now - this.lastStartMillis);
      RoomDatabase gameDb = (CoreDatabase_Impl)gameDao.db;
      gameDb.assertNotMainThread();
      SharedSQLiteStatement playTimeStatement = gameDao.playTimeStatement;
      SupportSQLiteStatement playTimeQuery = playTimeStatement.acquire();
      playTimeQuery.bindLong(1, playedMillis);
      playTimeQuery.bindString(2, packageName);
      try {
         gameDb.beginTransaction();
         try {
            playTimeQuery.executeUpdateDelete();
            gameDb.setTransactionSuccessful();
         } finally {
            gameDb.endTransaction();
         }
      } finally {
         playTimeStatement.release(playTimeQuery);
      }

      // The session is cleared before the debrief runs, so static callers already see no session.
      sessionPackage = null;
      mainHandler.post(new TaskRunner(6, (Object)null));
      this.tweakPlan = null;
      Log.i("GameSession", "Session ended: " + packageName);
      ActionHost host = this.debriefer;
      if (host != null) {
         // A debrief is built only for reports of at least 60,000 ms, that is one minute. Shorter
         // sessions still deactivate the host below.
         if (report != null && report.durationMs >= 60000L) {
            host.active = false;
            if (ActionHost.current == host) {
               ActionHost.current = null;
            }

            host.handler.post(new ActionPlanner(host, 0));
            EventLog analysis;
            try {
               // If the analysis fails, the debrief and the learned stats carry on without it.
               analysis = AppUtils.buildPerformanceReport(report, host.context.getPackageName());
            } catch (RuntimeException e) {
               Log.w("SenseiRunner", "Session not analysed", e);
               analysis = null;
            }

            ActMemory memory = host.memory;
            GameState stats;
            // Reads, merges and writes memory under its lock. stats keeps the history from before
            // this session is merged, so the comparisons below are against earlier play.
            synchronized (memory) {
               JSONObject root = memory.readMemory();
               stats = memory.gameState(report.packageName);
               GameState updated = stats.merged(report, analysis);
               try {
                  JSONObject games = root.optJSONObject("games");
                  // Creates the games object on first use so the put below has a place to write.
                  if (games == null) {
                     games = new JSONObject();
                     root.put("games", games);
                  }

                  games.put(report.packageName, updated.toJson());
                  ActMemory.markHelped(root, report);
                  memory.writeMemory(root);
               } catch (JSONException e) {
                  Log.w("SenseiMemory", "Session not learned", e);
               }
            }

            SessionState planner = host.state;
            ArrayList taken = new ArrayList(planner.actsDone);
            ActNote verdict = host.memory.lastResolvedAct(host.packageName);
            ActionKind none = ActionKind.NONE;
            ArrayList messages = new ArrayList();
            FrameStats frames;
            // Frame stats count only when frames were measured; otherwise fps stays NaN and the
            // no-frames message is used.
            if (report.framesMeasured) {
               frames = report.frameStats;
            } else {
               frames = null;
            }

            float fps;
            if (frames == null) {
               fps = Float.NaN;
            } else {
               fps = frames.avgFps;
            }

            // Rounds to whole minutes with a floor of one. For example, 90,000 ms gives round(1.5)
            // = 2, and 20,000 ms gives 1.
            int minutes = Math.max(1, Math.round(report.durationMs / 60000.0F));
            if (Float.isNaN(fps)) {
               messages.add(ActionPlan.of(Reason.DEBRIEF_NO_FRAMES, Integer.valueOf(minutes)));
            } else {
               boolean known = stats.isKnown();
               int sessions = stats.sessions;
               float usualFps = stats.avgFps;
               if (!known) {
                  // Counts this session as well; the third value is how many of three sessions
                  // remain. With 0 earlier sessions this gives 1 and then 3 − 1 = 2.
                  sessions++;
                  messages.add(ActionPlan.of(Reason.DEBRIEF_FIRST, minutes, sessions, 3 - Math.min(3, sessions)));
               } else if (stats.hasFps() && !(fps <= 0.0F)) {
                  // Uses a ±10% band around the usual fps. With a usual 50, anything above 55 is
                  // better, below 45 is worse, and anything else is as usual. An fps of zero or
                  // less, or no fps history, is also reported as usual.
                  if (fps > 1.1F * usualFps) {
                     messages.add(ActionPlan.of(Reason.DEBRIEF_BETTER, Integer.valueOf(Math.round(fps)), Integer.valueOf(Math.round(usualFps))));
                  } else if (fps < 0.9F * usualFps) {
                     messages.add(ActionPlan.of(Reason.DEBRIEF_WORSE, Integer.valueOf(Math.round(fps)), Integer.valueOf(Math.round(usualFps))));
                  } else {
                     messages.add(ActionPlan.of(Reason.DEBRIEF_AS_USUAL, Integer.valueOf(minutes), Integer.valueOf(Math.round(usualFps))));
                  }
               } else {
                  messages.add(ActionPlan.of(Reason.DEBRIEF_AS_USUAL, Integer.valueOf(minutes), Integer.valueOf(Math.round(usualFps))));
               }
            }

            Histogram histogram = report.histogram;
            if (histogram != null && report.durationMs > 0L) {
               // frames slower than 12 fps count as freezes
               int freezes = histogram.countAbove(83.333336F);
               // Scales freezes to an hourly rate. For example, 4 freezes in 1,200,000 ms gives 4
               // / (1/3) = 12 per hour.
               float freezesPerHour = freezes / (report.durationMs / 3.6E06F);
               boolean noHistory = Float.isNaN(stats.freezesPerHour);
               // The freeze message is shown when there is no stored rate, or when this rate beats
               // the stored one by half. For example, a stored 6 per hour needs more than 9.
               if (freezes > 0 && (noHistory || freezesPerHour > stats.freezesPerHour * 1.5F)) {
                  messages.add(ActionPlan.of(Reason.FRAMES_FREEZING, Integer.valueOf(freezes), Integer.valueOf(minutes)));
               }
            }

            if (!taken.isEmpty()) {
               messages.add(ActionPlan.of(Reason.DEBRIEF_ACTED, Integer.valueOf(taken.size())));
            }

            if (verdict != null && verdict.hasOutcome()) {
               messages.add(ActionPlan.of(verdict.helped ? Reason.VERDICT_HELPED : Reason.VERDICT_NO_CHANGE,
                     Integer.valueOf(Math.round(verdict.low1)), Integer.valueOf(Math.round(verdict.low1After))));
            }

            Trigger trigger;
            Iterator topTriggers;
            // Takes the first entry of countByTrigger(1) from the analysis; without an analysis or
            // any entry, it falls back to the stored trigger name.
            if (analysis != null && (topTriggers = analysis.countByTrigger(1).iterator()).hasNext()) {
               trigger = (Trigger)((Map.Entry)topTriggers.next()).getKey();
            } else {
               trigger = null;
            }

            if (trigger == null) {
               String lastTrigger = stats.topTrigger;
               if (lastTrigger != null) {
                  try {
                     trigger = Trigger.valueOf(lastTrigger);
                  } catch (IllegalArgumentException ignored) {
                     // stored trigger no longer exists
                  }
               }
            }

            ActionKind offer;
            if (trigger != null) {
               // The mapping follows the Trigger declaration order: ordinal 0 offers CAP_60,
               // ordinal 2 offers FREE_MEMORY, and any other ordinal offers nothing. Reordering
               // the enum changes which offer is made.
               int ordinal = trigger.ordinal();
               if (ordinal != 0) {
                  if (ordinal != 2) {
                     offer = none;
                  } else {
                     offer = ActionKind.FREE_MEMORY;
                  }
               } else {
                  offer = ActionKind.CAP_60;
               }

               // An action already taken this session is not offered again.
               if (taken.contains(offer)) {
                  offer = none;
               }
            } else {
               offer = none;
            }

            if (offer != none) {
               messages.add(new ActionPlan(Reason.DEBRIEF_OFFER, offer, 1, true, new Object[0]));
            }

            if (!messages.isEmpty()) {
               ArrayList entries = new ArrayList();
               // The history entry list starts with a title carrying the report label.
               entries.add(FieldDescriptor.createBasic("sensei_debrief_title", 2132018888, report.label));

               for(int i = 0; i < messages.size(); ++i) {
                  ActionPlan message = (ActionPlan)messages.get(i);
                  Reason kind = message.reason;
                  Reason offerKind = Reason.DEBRIEF_OFFER;
                  // An offer is dropped when canOffer refuses it for this game and action kind.
                  if (kind == offerKind && !FontResultListener.canOffer(host.context, host.packageName, message.kind)) {
                     continue;
                  }

                  String text = ActionText.format(host.context, message, host.speakMode);
                  Reason shownKind = message.reason;
                  // An offer gets an extra labelled link to "trust=autopilot" unless trust is
                  // already "autopilot". Other messages are keyed as "sensei_" plus the
                  // lower-cased reason name.
                  entries.add(shownKind == offerKind && !"autopilot".equals(host.prefs.getSenseiTrust())
                        ? FieldDescriptor.createWithLabel("sensei_offer", 2132018908, 2132018861, 8, "trust=autopilot", text)
                        : FieldDescriptor.createBasic("sensei_" + shownKind.name().toLowerCase(Locale.ROOT), 2132018908, text));
               }

               SnapshotLog.INSTANCE.recordHistory(entries);
               // The fps step always adds a message, so index 0 is that headline, and its text is
               // passed on to the match report notification.
               debriefText = ActionText.format(host.context, (ActionPlan)messages.get(0), host.speakMode);
            } else {
               debriefText = null;
            }
         } else {
            debriefText = null;
         }

         ActionHost finished = this.debriefer;
         finished.active = false;
         // The static current host is cleared only if it still points to this host, so a newer
         // host is left in place.
         if (ActionHost.current == finished) {
            ActionHost.current = null;
         }

         finished.handler.post(new ActionPlanner(finished, 0));
         this.debriefer = null;
      }

      // Reports shorter than one minute are neither saved nor notified. If saving fails, the
      // method closes adb and returns early, skipping the review counters and the notification.
      if (report != null && report.durationMs >= 60000L) {
         try {
            (new ActMemory(this, 1)).saveReport(report);
         } catch (Exception e) {
            Log.e("GameSession", "Match report not saved", e);
            PrivilegeManager.getInstance(this).closeAdb();
            return;
         }

         TimeUnit unit = TimeUnit.DAYS;
         unit.toMillis(2L);
         unit.toMillis(60L);
         SharedPreferences reviewPrefs = this.getApplicationContext().getSharedPreferences("kit_review_ask", Context.MODE_PRIVATE);
         new MutableLiveData(Boolean.FALSE);
         // first_seen is written only once, on the first saved report, while events grows by one
         // per saved report.
         if (reviewPrefs.getLong("first_seen", 0L) == 0L) {
            reviewPrefs.edit().putLong("first_seen", System.currentTimeMillis()).apply();
         }

         reviewPrefs.edit().putInt("events", reviewPrefs.getInt("events", 0) + 1).apply();
         // The match report notification is on by default and can be turned off through the
         // "match_report" preference.
         if (this.prefs.prefs.getBoolean("match_report", true)) {
            EventLog analysis;
            try {
               analysis = AppUtils.buildPerformanceReport(report, this.getPackageName());
            } catch (RuntimeException e) {
               Log.w("GameSession", "Session not analysed", e);
               // A failed analysis is replaced by an empty log with NaN values, so the
               // notification still posts.
               analysis = new EventLog(new ArrayList(), Float.NaN, Float.NaN, 0);
            }
            Handler handler = NotificationHelper.mainHandler;
            Context appContext = this.getApplicationContext();
            NotificationContent content = new NotificationContent(appContext, report, analysis, debriefText);
            long postedAt = System.currentTimeMillis();
            Object token = NotificationHelper.lock;
            // Removes any steps still queued under the shared token, so a new report replaces one
            // that is still being revealed.
            handler.removeCallbacksAndMessages(token);
            long uptime = SystemClock.uptimeMillis();

            // reveals the report in six eased steps, the last one held a little longer
            for(int step = 1; step <= 6; ++step) {
               float remaining = 1.0F - Math.max(0.0F, Math.min(1.0F, (float)step / 6.0F));
               // Cubic ease-out: 1 − (1 − step/6)³. Step 1 gives about 0.42, step 3 gives 0.875
               // and step 6 gives 1.
               float progress = 1.0F - remaining * remaining * remaining;
               boolean last = step == 6;
               // Steps are spaced 280 ms apart starting now, and the last gets an extra 220 ms: 0,
               // 280, 560, 840, 1120, then 1620 ms.
               handler.postAtTime(new ReportNotifier(appContext, content, progress, last, postedAt), token, (long)(step - 1) * 280L + uptime + (last ? 220L : 0L));
            }
         }
      }

      // Every path that gets past the no-session check calls closeAdb, including the early return
      // after a failed save.
      PrivilegeManager.getInstance(this).closeAdb();
   }

   public final void launchGame(String packageName) {
      PackageManager packageManager = this.getPackageManager();
      Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
      // Without a launch intent the popup gets stage 4 and nothing is started.
      if (launchIntent == null) {
         ProgressPopup.postUpdate(4, 0, 0, packageName);
         return;
      } else {
         // The start comes from a service context, which needs NEW_TASK to start an activity.
         launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         try {
            this.startActivity(launchIntent);
            ProgressPopup.postUpdate(3, 0, 0, packageName);
         } catch (Exception e) {
            Log.w("GameSession", "Could not launch " + packageName, e);
            ProgressPopup.postUpdate(4, 0, 0, packageName);
         }

      }
   }

   public final String getAppLabel(String packageName) {
      PackageManager packageManager = this.getPackageManager();

      try {
         // Falls back to the package name itself when the package is not installed.
         packageName = String.valueOf(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager));
         return packageName;
      } catch (android.content.pm.PackageManager.NameNotFoundException e) {
         return packageName;
      }
   }

   public final Notification buildNotification(String packageName) {
      // The PendingIntents use request codes 0, 1 and 2 so they stay apart. All of them are
      // immutable.
      PendingIntent openApp = PendingIntent.getActivity(this, 0, (new Intent(this, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
      TweakPlan plan = this.tweakPlan;
      // The session layout needs both a package and a plan. Otherwise the watching layout with its
      // stop-watching action is built.
      if (packageName != null && plan != null) {
         PendingIntent endIntent = PendingIntent.getService(this, 1, (new Intent(this, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.END"), PendingIntent.FLAG_IMMUTABLE);
         String appLabel = this.getAppLabel(packageName);
         long startedAt = this.lastStartMillis;
         // A start time of zero means none was recorded, so the chronometer starts from now.
         if (startedAt == 0L) {
            startedAt = System.currentTimeMillis();
         }

         boolean pending = plan.pending;
         ArrayList applied = (ArrayList)plan.applied;
         List failed = plan.failed;
         String summary;
         // The summary shows the pending text while tweaks are applied. Afterwards it shows a
         // plural string for the applied count, with the failed count added when there are
         // failures.
         if (pending) {
            summary = this.getString(2132018936);
         } else if (failed.isEmpty()) {
            summary = this.getResources().getQuantityString(2131886136, applied.size(), applied.size());
         } else {
            summary = this.getResources().getQuantityString(2131886137, applied.size(), applied.size(), failed.size());
         }

         String ownPackage = this.getPackageName();
         RemoteViews compactView = new RemoteViews(ownPackage, 2131558579);
         RemoteViews expandedView = new RemoteViews(ownPackage, 2131558578);
         compactView.setTextViewText(2131362831, appLabel);
         expandedView.setTextViewText(2131362831, appLabel);
         expandedView.setTextViewText(2131362829, summary);
         // Converts the wall-clock start into the elapsedRealtime base the chronometer needs. A
         // start 90 s ago gives a base of elapsedRealtime − 90,000, so it shows 1:30; a start in
         // the future is clamped to show zero.
         compactView.setChronometer(2131362830, SystemClock.elapsedRealtime() - Math.max(0L, System.currentTimeMillis() - startedAt), (String)null, true);
         Bitmap icon;
         try {
            Drawable appIcon = this.getPackageManager().getApplicationIcon(packageName);
            // Draws the icon at 40 units scaled by density capped at 2. For example, density 1.5
            // gives 60 px, while density 3 gives 80 px.
            int size = Math.round(Math.min(2.0F, this.getResources().getDisplayMetrics().density) * 40.0F);
            icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            appIcon.setBounds(0, 0, size, size);
            appIcon.draw(new Canvas(icon));
         } catch (Exception e) {
            icon = null;
         }

         if (icon != null) {
            compactView.setImageViewBitmap(2131362826, icon);
            expandedView.setImageViewBitmap(2131362826, icon);
         } else {
            compactView.setViewVisibility(2131362826, 8);
            expandedView.setViewVisibility(2131362826, 8);
         }

         ArrayList tweakIcons = new ArrayList();
         ArrayList labels = new ArrayList();
         // Failed tweaks go first with state 2, then applied ones with state 3 while pending or 1
         // after. The labels list follows this order, which the failedLabels subList below depends
         // on.
         Iterator failedTweaks = failed.iterator();

         while(failedTweaks.hasNext()) {
            BaseTweak tweak = (BaseTweak)failedTweaks.next();
            tweakIcons.add(new StatusIcon(tweak.getIconRes(), 2));
            labels.add(this.getString(tweak.getTitleRes()));
         }

         for(int i = 0; i < applied.size(); ++i) {
            BaseTweak tweak = (BaseTweak)applied.get(i);
            int iconRes = tweak.getIconRes();
            int state;
            if (pending) {
               state = 3;
            } else {
               state = 1;
            }

            tweakIcons.add(new StatusIcon(iconRes, state));
            labels.add(this.getString(tweak.getTitleRes()));
         }

         // Extension entries form a second icon group and add their titles after the tweak labels.
         ArrayList extensionIcons = new ArrayList();
         Iterator extensions = plan.extensions.iterator();

         while(extensions.hasNext()) {
            ExtensionInfo extension = (ExtensionInfo)extensions.next();
            extensionIcons.add(new StatusIcon(extension.iconRes, 1));
            labels.add(this.getString(extension.title));
         }

         // With no icons to draw, the compact view shows the summary text in place of the icon
         // stack.
         if (tweakIcons.isEmpty() && extensionIcons.isEmpty()) {
            compactView.setViewVisibility(2131362828, 8);
            compactView.setViewVisibility(2131362829, 0);
            compactView.setTextViewText(2131362829, summary);
            expandedView.setViewVisibility(2131362828, 8);
         } else {
            int accent = NotificationStyle.accentColor(this);
            ArrayList iconGroups = new ArrayList();
            iconGroups.add(tweakIcons);
            iconGroups.add(extensionIcons);
            int[] compactStyle;
            // The compact style depends on whether both groups have icons. The compact stack has
            // no width limit, while the expanded one is capped at 260.
            if (!tweakIcons.isEmpty() && !extensionIcons.isEmpty()) {
               compactStyle = TweakViews.spanDefaults;
            } else {
               compactStyle = TweakViews.paddingDefaults;
            }

            compactView.setImageViewBitmap(2131362828, AppUtils.drawAvatarStack(this, iconGroups, compactStyle, 18.0F, Float.MAX_VALUE, accent));
            expandedView.setImageViewBitmap(2131362828, AppUtils.drawAvatarStack(this, iconGroups, TweakViews.unlimitedSizes, 24.0F, 260.0F, accent));
            // All labels become the stack's content description, for screen readers.
            String description = TextUtils.join(", ", labels);
            compactView.setContentDescription(2131362828, description);
            expandedView.setContentDescription(2131362828, description);
         }

         // The expanded view's extra view is visible only while the plan is pending.
         if (pending) {
            expandedView.setViewVisibility(2131362827, 0);
         } else {
            expandedView.setViewVisibility(2131362827, 8);
         }

         // After tweaks are applied, a line in the expanded view names the failed tweaks.
         if (!pending && !failed.isEmpty()) {
            // the failed tweaks' labels come first in the list
            List failedLabels = labels.subList(0, failed.size());
            expandedView.setViewVisibility(2131362825, 0);
            expandedView.setTextViewText(2131362825, this.getString(2132018944, new Object[]{TextUtils.join(", ", failedLabels)}));
            expandedView.setTextColor(2131362825, -1030072);
         }

         // Reposted with the same id, the notification only alerts once, so later updates replace
         // it silently. Its time shows as a chronometer counting from startedAt.
         NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "game_session");
         NotificationStyle.apply(this, builder);
         builder.setGroup("inc.trilokia.cyvolio.PLAY");
         builder.setContentTitle(appLabel);
         builder.setContentText(summary);
         builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
         builder.setCustomContentView(compactView);
         builder.setCustomBigContentView(expandedView);
         builder.setContentIntent(openApp);
         builder.setOngoing(true);
         builder.setOnlyAlertOnce(true);
         builder.setUsesChronometer(true);
         builder.setWhen(startedAt);
         builder.setShowWhen(true);
         builder.addAction(0, this.getString(2132018943), endIntent);
         return builder.build();
      } else {
         // The watching notification has no chronometer or custom views; its only action sends
         // STOP_WATCHING.
         PendingIntent stopIntent = PendingIntent.getService(this, 2, (new Intent(this, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.STOP_WATCHING"), PendingIntent.FLAG_IMMUTABLE);
         NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "game_session");
         NotificationStyle.apply(this, builder);
         builder.setGroup("inc.trilokia.cyvolio.PLAY");
         builder.setContentTitle(this.getString(2132018947));
         builder.setContentText(this.getString(2132018949));
         builder.setContentIntent(openApp);
         builder.setOngoing(true);
         builder.setOnlyAlertOnce(true);
         builder.setShowWhen(false);
         builder.addAction(0, this.getString(2132018948), stopIntent);
         return builder.build();
      }
   }

   public final void postNotification(Notification notification) {
      // Uses id 2201, the same id passed to startForeground, so this replaces the foreground
      // notification.
      this.getSystemService(NotificationManager.class).notify(2201, notification);
      NotificationStyle.refresh(this);
   }

   public final void runInBackground(Runnable task) {
      // Skips work after shutdown. The catch covers a shutdown that happens between the check and
      // execute, so such work is dropped with a warning.
      if (!this.worker.isShutdown()) {
         try {
            this.worker.execute(task);
         } catch (RejectedExecutionException e) {
            Log.w("GameSession", "Executor gone, work dropped");
         }
      }

   }

}
