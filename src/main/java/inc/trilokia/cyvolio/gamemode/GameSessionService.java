package inc.trilokia.cyvolio.gamemode;

import B0.Builder;
import B0.o_2;
import B0.u_2;

import app.blur.EditionsTask;

import C2.ActionCallback;

import app.tweak.TweakEngine;
import app.tweak.TweakRegistry;
import app.tweak.TweakSpec;

import app.paint.TaskRunner;

import app.badge.ThemeHelper;

import H0.j;

import M5.ReviewAsk;

import Q.ForegroundCompat;

import S0.WebViewMessageHandler;

import S4.ExtensionInfo;

import gamemode.ui.ProgressPopup;
import gamemode.ui.SessionWatchTask;
import gamemode.ui.TweakViews;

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

import com.google.android.gms.internal.play_billing.H0_2;

import app.sensei.ActMemory;
import app.sensei.ActionHost;
import app.sensei.ActionKind;
import app.sensei.ActionPlanner;
import app.sensei.ActionText;
import app.sensei.GameStats;
import app.sensei.HostTask;
import app.sensei.MessageKind;
import app.sensei.MessageTask;
import app.sensei.SenseiMessage;
import app.sensei.Verdict;

import app.ads.NativeAdLoader;

import app.key.InsertStatement;
import app.key.UpdateStatement;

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
import app.support2.SessionDao;

import n4.LaunchInfo;
import n4.SessionHook;

import org.json.JSONException;
import org.json.JSONObject;

import q4.IconEntry;
import q4.NotificationChannels;

import app.drarenor.FrameHistogram;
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
   public final ExecutorService worker = Executors.newSingleThreadExecutor();
   public final Handler uiHandler = new Handler(Looper.getMainLooper());
   /**
    * null means no session is active. The field is static and volatile because the static helpers
    * and other threads read it.
    */
   public static volatile String sessionPackage;
   public long sessionId;
   public volatile Builder tweakPlan;
   public HashSet watchedGames = new HashSet();
   public static volatile boolean running = false;
   public static final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();
   public static volatile long sessionStartTime = 0L;
   public long lastStartMillis = 0L;
   public long lastWatchMillis = 0L;
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public ActionHost debriefer;
   public SessionRecorder sessionTracker;
   public ArrayList sessionHooks = new ArrayList();
   public PanelPrefs prefs;

   public static void requestEnd(Context context) {
      // END is sent only to a running service, so it never starts one just to end nothing.
      if (running) {
         context.startService((new Intent(context, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.END"));
      }
   }

   public static void start(Context context, String packageName, boolean launch) {
      // In restricted mode no service is started. The user sees the toast, and the game is
      // launched directly when asked.
      if (FontResultListener.isRestricted(context)) {
         Toast.makeText(context, 2132019032, 1).show();
         Intent launchIntent;
         if (launch) {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
         } else {
            launchIntent = null;
         }

         if (launchIntent != null) {
            // The new-task flag is required to start an activity from a non-activity context.
            context.startActivity(launchIntent.addFlags(268435456));
         }

         return;
      }

      FontResultListener.startService(context, (new Intent(context, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.START").putExtra("package", packageName).putExtra("launch", launch));
   }

   public static void syncWatcher(Context context) {
      // The watcher needs the setting, usage access and no restriction.
      boolean shouldWatch = (new PanelPrefs(context)).isWatchEnabled() && TweakViews.hasUsageAccess(context) && !FontResultListener.isRestricted(context);
      if (shouldWatch && !running) {
         FontResultListener.startService(context, (new Intent(context, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.WATCH"));
         return;
      }

      // Stopping happens only when no session is active, so turning watching off does not cut a
      // running game short.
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
      ThemeHelper.apply(this);
      running = true;
      this.prefs = new PanelPrefs(this);
      NotificationChannels.create(this, "game_session", 2132018941, 2132018942, 2, "play", false);
      NotificationChannels.create(this, "match_report", 2132018599, 2132018600, 3, "after_match", true);
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      // A null intent, as on a sticky restart, falls through to the watch branch.
      String action = intent == null ? null : intent.getAction();
      // The notification is built before any work is queued, so startForeground is reached on
      // every start command.
      Notification notification = this.buildNotification(sessionPackage);

      foreground: {
         try {
            if (Build.VERSION.SDK_INT >= 34) {
               ForegroundCompat.startForeground(this, notification);
            } else {
               this.startForeground(2201, notification);
            }
         } catch (RuntimeException e) {
            Log.w("GameSession", "Foreground refused", e);
            if (sessionPackage == null) {
               this.stopSelf();
            }
            break foreground;
         }

         NotificationChannels.refresh(this);
      }

      if ("inc.trilokia.cyvolio.session.START".equals(action)) {
         String packageName = intent.getStringExtra("package");
         boolean launch = intent.getBooleanExtra("launch", true);
         if (packageName != null) {
            this.runInBackground(new V4.TileRefreshTask(this, packageName, launch, 2));
         }
      } else if ("inc.trilokia.cyvolio.session.END".equals(action)) {
         this.runInBackground(new SessionWatchTask(this, 1));
      } else if ("inc.trilokia.cyvolio.session.STOP_WATCHING".equals(action)) {
         this.prefs.setWatchEnabled(false);
         this.runInBackground(new SessionWatchTask(this, 2));
      } else {
         this.runInBackground(new SessionWatchTask(this, 2));
      }

      // 1 is START_STICKY, so the system recreates the service after it is killed, with a null
      // intent.
      return 1;
   }

   @Override
   public final void onDestroy() {
      // Pending watch ticks are removed first. The end task is then queued before shutdown, and
      // shutdown still runs tasks that are already queued.
      this.uiHandler.removeCallbacksAndMessages((Object)null);
      running = false;
      if (sessionPackage != null) {
         this.runInBackground(new SessionWatchTask(this, 3));
      }

      this.worker.shutdown();
      super.onDestroy();
      NotificationChannels.refresh(this);
   }

   public final void startWatching() {
      if (sessionPackage != null) {
         return;
      }

      if (this.prefs.isWatchEnabled() && TweakViews.hasUsageAccess(this) && !FontResultListener.isRestricted(this)) {
         this.watchedGames = new HashSet(CoreDatabase.getInstance(this).gameDao().getPackageNames());
         Log.i("GameSession", "Watching for " + this.watchedGames.size() + " games");
         this.postNotification(this.buildNotification((String)null));
         // Earlier callbacks are removed so only one watch loop runs. Its first check comes after
         // 3 seconds.
         this.uiHandler.removeCallbacksAndMessages((Object)null);
         this.uiHandler.postDelayed(new SessionWatchTask(this, 5), 3000L);
      } else {
         Log.i("GameSession", "Nothing to watch, stopping");
         // With nothing to watch, the notification is removed along with the foreground state
         // before the service stops.
         this.stopForeground(1);
         this.stopSelf();
      }

   }

   public final void startSession(String packageName, boolean launch) {
      // In restricted mode no new session starts and only the game is launched. A session that is
      // already running is still replaced.
      if (FontResultListener.isRestricted(this) && sessionPackage == null) {
         if (launch) {
            this.launchGame(packageName);
         }

         return;
      }

      // Starting the package that is already in session does not restart it. It only relaunches
      // the game if asked.
      if (packageName.equals(sessionPackage)) {
         if (launch) {
            this.launchGame(packageName);
         }

         return;
      }

      // Any running session is ended first, so its tweaks are reverted and its row closed before
      // the new session's tweaks go on.
      this.endSession();
      TweakEngine engine = TweakEngine.getInstance(this);
      Iterator extensions = ApkSignatureHelper.extensions().iterator();

      while(extensions.hasNext()) {
         LaunchInfo extension = (LaunchInfo)extensions.next();

         try {
            extension.beforeSession(this, packageName);
         } catch (RuntimeException e) {
            Log.e("ExtensionHooks", extension.getClass().getName() + " before session failed", e);
         }
      }

      WebViewMessageHandler profile = (new TweakEngine(this, 27)).loadProfile(packageName);
      ArrayList pending = new ArrayList();
      ArrayList tweaks = TweakRegistry.all();

      for(int i = 0; i < tweaks.size(); ++i) {
         BaseTweak tweak = (BaseTweak)tweaks.get(i);
         // CompileTweak entries are kept out of the pending list, even when the profile names
         // them.
         if (profile.contains(tweak.getKey()) && !(tweak instanceof CompileTweak)) {
            pending.add(tweak);
         }
      }

      List empty = Collections.emptyList();
      // pending=true makes the notification show the waiting summary while the engine applies
      // tweaks. Here the pending tweaks sit in the builder's first list.
      this.tweakPlan = new Builder(pending, empty, empty, true);
      this.lastStartMillis = System.currentTimeMillis();
      sessionStartTime = this.lastStartMillis;
      this.postNotification(this.buildNotification(packageName));
      // Both apply passes run for the same profile, and their counts below are summed over the two
      // results.
      TaskHolder[] results = new TaskHolder[]{engine.apply(packageName, profile, 2, false), engine.apply(packageName, profile, 1, false)};
      int round = 0;

      int appliedCount;
      for(appliedCount = 0; round < 2; ++round) {
         appliedCount += results[round].appliedCount();
      }

      round = 0;

      int failedCount;
      for(failedCount = 0; round < 2; ++round) {
         failedCount += results[round].failedCount();
      }

      ArrayList appliedTweaks = new ArrayList();
      ArrayList failedTweaks = new ArrayList();

      for(int i = 0; i < 2; ++i) {
         Iterator specs = ((ArrayList)results[i].results).iterator();

         while(specs.hasNext()) {
            TweakSpec spec = (TweakSpec)specs.next();
            BaseTweak tweak = spec.tweak;
            // Only tweaks named in the profile are listed. A skipped tweak counts as neither
            // applied nor failed.
            if (profile.contains(tweak.getKey()))
               if (spec.applied) {
                  appliedTweaks.add(tweak);
               } else if (!spec.skipped) {
                  failedTweaks.add(tweak);
               }
         }
      }

      Builder plan = this.tweakPlan = new Builder(appliedTweaks, failedTweaks, Collections.emptyList(), false);
      ProgressPopup.publish(1, appliedCount, failedCount, packageName);
      CoreDatabase database = CoreDatabase.getInstance(this);
      long now = System.currentTimeMillis();
      String profileJson = ((JSONObject)profile.json).toString();
      SessionDao sessionDao = database.sessionDao();
      o_2 sessionDb = (CoreDatabase_Impl)sessionDao.db;
      sessionDb.b();
      sessionDb.c();
      long insertedId;
      try {
         u_2 insert = (InsertStatement)sessionDao.insertStatement;
         j insertQuery = insert.a();
         try {
            insertQuery.l(1, 0L);
            insertQuery.e(2, packageName);
            insertQuery.l(3, now);
            insertQuery.l(4, 0L);
            insertQuery.l(5, appliedCount);
            insertQuery.l(6, failedCount);
            // A null JSON string is bound as SQL NULL.
            if (profileJson == null) {
               insertQuery.t(7);
            } else {
               insertQuery.e(7, profileJson);
            }
            insertedId = insertQuery.a();
         } finally {
            insert.c(insertQuery);
         }
         sessionDb.m();
      } finally {
         sessionDb.j();
      }

      this.sessionId = insertedId;
      GameDao gameDao = database.gameDao();
      o_2 gameDb = (CoreDatabase_Impl)gameDao.db;
      gameDb.b();
      u_2 lastPlayed = (UpdateStatement)gameDao.lastPlayedStatement;
      j lastPlayedQuery = lastPlayed.a();
      lastPlayedQuery.l(1, now);
      lastPlayedQuery.e(2, packageName);
      try {
         gameDb.c();
         try {
            lastPlayedQuery.c();
            gameDb.m();
         } finally {
            gameDb.j();
         }
      } finally {
         lastPlayed.c(lastPlayedQuery);
      }

      // The start time is set to the same `now` written into the row, so endSession measures play
      // time from the stored start.
      this.lastStartMillis = now;
      sessionStartTime = now;
      this.lastWatchMillis = this.lastStartMillis;
      long recorderSessionId = this.sessionId;
      String appLabel = this.getAppLabel(packageName);
      ActionCallback stallCallback = new ActionCallback(4, this);
      SessionRecorder recorder;
      // Class-level locking keeps a single recorder. Any previous recorder is finished before it
      // is replaced.
      synchronized (SessionRecorder.class) {
         if (SessionRecorder.instance != null) {
            SessionRecorder.instance.finish();
         }
         SessionRecorder.instance = new SessionRecorder(this.getApplicationContext(), recorderSessionId, packageName, appLabel, profileJson, stallCallback);
         recorder = SessionRecorder.instance;
      }

      this.sessionTracker = recorder;
      long hostSessionId = this.sessionId;
      ExecutorService hostWorker = this.worker;
      String hostLabel = this.getAppLabel(packageName);
      ActionHost host = new ActionHost(this, packageName, hostSessionId, hostWorker);
      ActionHost.current = host;
      ActMemory memory = host.memory;
      String hostPackage = host.packageName;
      host.gameStats = memory.statsFor(hostPackage);
      Context hostContext = host.context;
      host.privileged = PrivilegeManager.getInstance(hostContext).isPrivileged();
      host.hasRefreshRate = TweakEngine.getInstance(hostContext).findApplied(hostPackage, "refresh_rate") != null;
      GameStats stats = host.gameStats;
      int battery = SystemInfo.batteryLevel(hostContext);
      boolean charging = SystemInfo.isCharging(hostContext);
      float temperature = SystemInfo.batteryTemperature(hostContext);
      MessageKind firstTime = MessageKind.READY_FIRST_TIME;
      SenseiMessage readyMessage;
      ready: {
         // The battery warning needs a known level while discharging, plus a positive, non-NaN
         // drain rate and session length from history.
         if (!charging && battery > 0) {
            float drain = stats.drainPerHour;
            float sessionMinutes = stats.avgSessionMinutes;
            if (!Float.isNaN(drain) && drain > 0.0F && !Float.isNaN(sessionMinutes) && sessionMinutes > 0.0F) {
               // minutes of play the battery has left, and how many usual sessions fit in them
               int minutesLeft = Math.round(battery / drain * 60.0F);
               int sessionsLeft = (int)Math.floor(minutesLeft / sessionMinutes);
               // The warning shows when at most one usual session fits. For example, 20% at 20%
               // per hour leaves 60 minutes, and with 45-minute sessions floor(1.33) = 1, so the
               // warning shows.
               if (sessionsLeft <= 1) {
                  readyMessage = new SenseiMessage(MessageKind.READY_BATTERY, ActionKind.NONE, 1, true, new Object[]{battery, minutesLeft, sessionsLeft});
                  break ready;
               }
            }
         }

         // At 40 °C or more, the warm message replaces the usual ready message.
         if (temperature >= 40.0F) {
            readyMessage = new SenseiMessage(MessageKind.READY_WARM, ActionKind.NONE, 1, true, new Object[]{Math.round(temperature)});
         } else {
            boolean known = stats.isKnown();
            float avgFps = stats.avgFps;
            int throttles = stats.throttleCount;
            int sessions = stats.sessions;
            // A game with no history, or with no recorded fps, gets the first-time message.
            readyMessage = !known ? SenseiMessage.of(firstTime, hostLabel, Integer.valueOf(sessions))
                  : stats.hasFps()
                  ? throttles > 0
                  ? SenseiMessage.of(MessageKind.READY_WATCHING, Integer.valueOf(sessions), Integer.valueOf(Math.round(avgFps)), Integer.valueOf(throttles))
                  : SenseiMessage.of(MessageKind.READY_WATCHING_COOL, Integer.valueOf(sessions), Integer.valueOf(Math.round(avgFps)))
                  : SenseiMessage.of(firstTime, hostLabel, Integer.valueOf(sessions));
         }
      }

      host.handler.post(new MessageTask(host, readyMessage, 0));
      this.debriefer = host;
      ArrayList hooks = new ArrayList();
      Iterator hookSources = ApkSignatureHelper.extensions().iterator();

      while(hookSources.hasNext()) {
         LaunchInfo extension = (LaunchInfo)hookSources.next();

         try {
            SessionHook hook = extension.sessionHook();

            // Extensions may return no hook. A hook that throws is logged and skipped, so one
            // failing extension does not block the others.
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

      // The package is set only after tweaks, database rows, recorder, host and hooks are in
      // place. Until then, endSession and syncWatcher still see no session.
      sessionPackage = packageName;
      mainHandler.post(new TaskRunner(6, packageName));
      Log.i("GameSession", "Session started: " + packageName + ", " + appliedCount + " applied, " + failedCount + " failed");
      this.postNotification(this.buildNotification(packageName));
      mainHandler.post(new EditionsTask(this, packageName, plan, profile, 3));
      ProgressPopup.publish(2, appliedCount, failedCount, packageName);
      if (launch) {
         this.launchGame(packageName);
      }

      this.uiHandler.removeCallbacksAndMessages((Object)null);
      // The session watch loop needs usage access. Its first check runs after 2 seconds.
      if (TweakViews.hasUsageAccess(this))
         this.uiHandler.postDelayed(new SessionWatchTask(this, 4), 2000L);
   }

   public final void endSession() {
      String packageName = sessionPackage;
      if (packageName == null) {
         return;
      }

      AtomicBoolean adsLoading = NativeAdLoader.loading;
      this.getApplicationContext().getSharedPreferences("tier_ads", 0).edit().putLong("session_end", System.currentTimeMillis()).apply();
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

      // The hooks are cleared so they are never called a second time for the same session.
      this.sessionHooks = new ArrayList();
      SessionRecorder recorder = this.sessionTracker;
      SessionReport report = null;
      if (recorder != null) {
         report = recorder.finish();
      }

      this.sessionTracker = null;
      TaskHolder reverted = TweakEngine.getInstance(this).revert(1, packageName);
      if (reverted.failedCount() > 0) {
         Log.w("GameSession", reverted.failedCount() + " tweaks could not be reverted");
      }

      long now = System.currentTimeMillis();
      CoreDatabase database = CoreDatabase.getInstance(this);
      SessionDao sessionDao = database.sessionDao();
      long endedSessionId = this.sessionId;
      o_2 sessionDb = (CoreDatabase_Impl)sessionDao.db;
      sessionDb.b();
      u_2 endStatement = (UpdateStatement)sessionDao.endStatement;
      j endQuery = endStatement.a();
      endQuery.l(1, now);
      endQuery.l(2, endedSessionId);
      try {
         sessionDb.c();
         try {
            endQuery.c();
            sessionDb.m();
         } finally {
            sessionDb.j();
         }
      } finally {
         endStatement.c(endQuery);
      }

      GameDao gameDao = database.gameDao();
      // Play time is clamped at zero, so a wall clock set backwards cannot store a negative
      // duration.
      long playedMillis = Math.max(0L, now - this.lastStartMillis);
      o_2 gameDb = (CoreDatabase_Impl)gameDao.db;
      gameDb.b();
      u_2 playTimeStatement = (UpdateStatement)gameDao.playTimeStatement;
      j playTimeQuery = playTimeStatement.a();
      playTimeQuery.l(1, playedMillis);
      playTimeQuery.e(2, packageName);
      try {
         gameDb.c();
         try {
            playTimeQuery.c();
            gameDb.m();
         } finally {
            gameDb.j();
         }
      } finally {
         playTimeStatement.c(playTimeQuery);
      }

      // The package is cleared only after the rows are updated. From here on, the service counts
      // as idle, and buildNotification falls back to the watching view once tweakPlan is null.
      sessionPackage = null;
      mainHandler.post(new TaskRunner(6, (Object)null));
      this.tweakPlan = null;
      Log.i("GameSession", "Session ended: " + packageName);
      ActionHost host = this.debriefer;
      if (host != null) {
         // Only sessions of at least one minute get a debrief. Shorter ones just shut the host
         // down below.
         if (report != null && report.durationMs >= 60000L) {
            host.active = false;
            if (ActionHost.current == host) {
               ActionHost.current = null;
            }

            host.handler.post(new HostTask(host, 0));
            EventLog analysis;
            try {
               analysis = AppUtils.analyse(report, host.context.getPackageName());
            } catch (RuntimeException e) {
               Log.w("SenseiRunner", "Session not analysed", e);
               analysis = null;
            }

            ActMemory memory = host.memory;
            GameStats stats;
            // The load, merge and save run under the memory's lock, so other writers that hold the
            // same lock cannot interleave and lose an update.
            synchronized (memory) {
               JSONObject root = memory.load();
               // These stats are read before this session is merged in, so the comparisons below
               // measure this session against the earlier history only.
               stats = memory.statsFor(report.packageName);
               GameStats updated = stats.merged(report, analysis);
               try {
                  JSONObject games = root.optJSONObject("games");
                  if (games == null) {
                     games = new JSONObject();
                     root.put("games", games);
                  }

                  games.put(report.packageName, updated.toJson());
                  ActMemory.recordSession(root, report);
                  memory.save(root);
               } catch (JSONException e) {
                  Log.w("SenseiMemory", "Session not learned", e);
               }
            }

            ActionPlanner planner = host.actions;
            ArrayList taken = new ArrayList(planner.taken);
            Verdict verdict = host.memory.verdictFor(host.packageName);
            ActionKind none = ActionKind.NONE;
            ArrayList messages = new ArrayList();
            FrameStats frames;
            if (report.hasFrames) {
               frames = report.frameStats;
            } else {
               frames = null;
            }

            float fps;
            if (frames == null) {
               fps = Float.NaN;
            } else {
               fps = frames.averageFps;
            }

            int minutes = Math.max(1, Math.round(report.durationMs / 60000.0F));
            if (Float.isNaN(fps)) {
               messages.add(SenseiMessage.of(MessageKind.DEBRIEF_NO_FRAMES, Integer.valueOf(minutes)));
            } else {
               boolean known = stats.isKnown();
               int sessions = stats.sessions;
               float usualFps = stats.avgFps;
               if (!known) {
                  // The count includes this session. For example, 1 earlier session gives 2 here
                  // and "3 - 2 = 1" sessions still to go; from 3 sessions on, the remainder is 0.
                  sessions++;
                  messages.add(SenseiMessage.of(MessageKind.DEBRIEF_FIRST, minutes, sessions, 3 - Math.min(3, sessions)));
               } else if (stats.hasFps() && !(fps <= 0.0F)) {
                  // There is a ±10% band around the usual rate. With a usual 50 fps, above 55
                  // counts as better, below 45 counts as worse, and anything between is as usual.
                  if (fps > 1.1F * usualFps) {
                     messages.add(SenseiMessage.of(MessageKind.DEBRIEF_BETTER, Integer.valueOf(Math.round(fps)), Integer.valueOf(Math.round(usualFps))));
                  } else if (fps < 0.9F * usualFps) {
                     messages.add(SenseiMessage.of(MessageKind.DEBRIEF_WORSE, Integer.valueOf(Math.round(fps)), Integer.valueOf(Math.round(usualFps))));
                  } else {
                     messages.add(SenseiMessage.of(MessageKind.DEBRIEF_AS_USUAL, Integer.valueOf(minutes), Integer.valueOf(Math.round(usualFps))));
                  }
               } else {
                  messages.add(SenseiMessage.of(MessageKind.DEBRIEF_AS_USUAL, Integer.valueOf(minutes), Integer.valueOf(Math.round(usualFps))));
               }
            }

            FrameHistogram histogram = report.frameHistogram;
            if (histogram != null && report.durationMs > 0L) {
               // frames slower than 12 fps count as freezes
               int freezes = histogram.countAbove(83.333336F);
               // Freezes are scaled to an hourly rate, using 3.6e6 ms per hour. For example, 6
               // freezes in 20 minutes (1.2e6 ms) gives 18 per hour.
               float freezesPerHour = freezes / (report.durationMs / 3.6E06F);
               boolean noHistory = Float.isNaN(stats.freezesPerHour);
               // This is reported when there is no history, or when the rate exceeds 1.5 times the
               // usual one. With a usual 10 per hour, this session needs more than 15.
               if (freezes > 0 && (noHistory || freezesPerHour > stats.freezesPerHour * 1.5F)) {
                  messages.add(SenseiMessage.of(MessageKind.FRAMES_FREEZING, Integer.valueOf(freezes), Integer.valueOf(minutes)));
               }
            }

            if (!taken.isEmpty()) {
               messages.add(SenseiMessage.of(MessageKind.DEBRIEF_ACTED, Integer.valueOf(taken.size())));
            }

            if (verdict != null && verdict.isReady()) {
               messages.add(SenseiMessage.of(verdict.helped ? MessageKind.VERDICT_HELPED : MessageKind.VERDICT_NO_CHANGE,
                     Integer.valueOf(Math.round(verdict.fpsBefore)), Integer.valueOf(Math.round(verdict.fpsAfter))));
            }

            Trigger trigger;
            Iterator topTriggers;
            if (analysis != null && (topTriggers = analysis.top(1).iterator()).hasNext()) {
               trigger = (Trigger)((Map.Entry)topTriggers.next()).getKey();
            } else {
               trigger = null;
            }

            // Without a trigger from this session, the one stored from earlier sessions is used.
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
               // This maps on Trigger's declaration order: ordinal 0 offers CAP_60, ordinal 2
               // offers FREE_MEMORY, and every other trigger offers nothing. Reordering Trigger's
               // constants changes which action is offered.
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

               // An action already taken during this session is not offered again.
               if (taken.contains(offer)) {
                  offer = none;
               }
            } else {
               offer = none;
            }

            if (offer != none) {
               messages.add(new SenseiMessage(MessageKind.DEBRIEF_OFFER, offer, 1, true, new Object[0]));
            }

            if (!messages.isEmpty()) {
               ArrayList entries = new ArrayList();
               entries.add(FieldDescriptor.entry("sensei_debrief_title", 2132018888, report.appLabel));

               for(int i = 0; i < messages.size(); ++i) {
                  SenseiMessage message = (SenseiMessage)messages.get(i);
                  MessageKind kind = message.kind;
                  MessageKind offerKind = MessageKind.DEBRIEF_OFFER;
                  // Offers the context turns down are dropped from the debrief, but the other
                  // messages are still shown.
                  if (kind == offerKind && !FontResultListener.canOffer(host.context, host.packageName, message.action)) {
                     continue;
                  }

                  String text = ActionText.format(host.context, message, host.style);
                  MessageKind shownKind = message.kind;
                  entries.add(shownKind == offerKind && H0_2.d(host.trust.level()) != 3
                        ? FieldDescriptor.actionEntry("sensei_offer", 2132018908, 2132018861, 8, "trust=autopilot", text)
                        : FieldDescriptor.entry("sensei_" + shownKind.name().toLowerCase(Locale.ROOT), 2132018908, text));
               }

               SnapshotLog.shared.addAll(entries);
               // messages always starts with the frame-rate line, so that line is what the report
               // notification carries.
               debriefText = ActionText.format(host.context, (SenseiMessage)messages.get(0), host.style);
            } else {
               debriefText = null;
            }
         } else {
            debriefText = null;
         }

         ActionHost finished = this.debriefer;
         finished.active = false;
         if (ActionHost.current == finished) {
            ActionHost.current = null;
         }

         finished.handler.post(new HostTask(finished, 0));
         this.debriefer = null;
      }

      // The one-minute rule also applies to saving the report. If the save fails, the privilege is
      // still released, but the review counter and the report notification are skipped.
      if (report != null && report.durationMs >= 60000L) {
         try {
            (new ActMemory(this, 1)).saveReport(report);
         } catch (Exception e) {
            Log.e("GameSession", "Match report not saved", e);
            PrivilegeManager.getInstance(this).release();
            return;
         }

         TimeUnit unit = TimeUnit.DAYS;
         unit.toMillis(2L);
         unit.toMillis(60L);
         SharedPreferences reviewPrefs = this.getApplicationContext().getSharedPreferences("kit_review_ask", 0);
         ReviewAsk.note(Boolean.FALSE);
         // first_seen is written only once. The events count below grows by one with each saved
         // report.
         if (reviewPrefs.getLong("first_seen", 0L) == 0L) {
            reviewPrefs.edit().putLong("first_seen", System.currentTimeMillis()).apply();
         }

         reviewPrefs.edit().putInt("events", reviewPrefs.getInt("events", 0) + 1).apply();
         if (this.prefs.preferences.getBoolean("match_report", true)) {
            EventLog analysis = AppUtils.analyse(report, this.getPackageName());
            Handler handler = NotificationHelper.handler;
            Context appContext = this.getApplicationContext();
            // Only the first message becomes the debrief text. It is always the frame-rate line,
            // because exactly one frame-rate message is added before any other.
            NotificationContent content = new NotificationContent(appContext, report, analysis, debriefText);
            long postedAt = System.currentTimeMillis();
            Object token = NotificationHelper.TOKEN;
            // The shared token cancels the steps still queued from an earlier report, so two
            // reveals never interleave.
            handler.removeCallbacksAndMessages(token);
            long uptime = SystemClock.uptimeMillis();

            // reveals the report in six eased steps, the last one held a little longer
            for(int step = 1; step <= 6; ++step) {
               // The progress is eased as 1 - (1 - step/6)^3. Step 1 gives about 0.42, step 3
               // gives 0.875, and step 6 gives 1.
               float remaining = 1.0F - Math.max(0.0F, Math.min(1.0F, (float)step / 6.0F));
               float progress = 1.0F - remaining * remaining * remaining;
               boolean last = step == 6;
               // Steps are posted 280 ms apart, so they land at 0, 280, 560, 840 and 1120 ms, and
               // the last at 1400 + 220 = 1620 ms.
               handler.postAtTime(new ReportNotifier(appContext, content, progress, last, postedAt), token, (long)(step - 1) * 280L + uptime + (last ? 220L : 0L));
            }
         }
      }

      PrivilegeManager.getInstance(this).release();
   }

   public final void launchGame(String packageName) {
      PackageManager packageManager = this.getPackageManager();
      Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
      if (launchIntent == null) {
         // A missing launch intent and a failed start are reported the same way.
         ProgressPopup.publish(4, 0, 0, packageName);
         return;
      } else {
         // The new-task flag is needed because the activity is started from a service.
         launchIntent.addFlags(268435456);

         try {
            this.startActivity(launchIntent);
            ProgressPopup.publish(3, 0, 0, packageName);
         } catch (Exception e) {
            Log.w("GameSession", "Could not launch " + packageName, e);
            ProgressPopup.publish(4, 0, 0, packageName);
         }

      }
   }

   public final String getAppLabel(String packageName) {
      PackageManager packageManager = this.getPackageManager();

      try {
         // If the package is not installed, the package name itself serves as the label.
         packageName = String.valueOf(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager));
         return packageName;
      } catch (android.content.pm.PackageManager.NameNotFoundException e) {
         return packageName;
      }
   }

   public final Notification buildNotification(String packageName) {
      PendingIntent openApp = PendingIntent.getActivity(this, 0, (new Intent(this, MainActivity.class)).addFlags(536870912), 67108864);
      Builder plan = this.tweakPlan;
      // The session layout needs both a package and a plan. Otherwise the watching notification is
      // built.
      if (packageName != null && plan != null) {
         PendingIntent endIntent = PendingIntent.getService(this, 1, (new Intent(this, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.END"), 67108864);
         String appLabel = this.getAppLabel(packageName);
         long startedAt = this.lastStartMillis;
         // A zero start time means the session has not been stamped yet, so the timer starts from
         // now.
         if (startedAt == 0L) {
            startedAt = System.currentTimeMillis();
         }

         boolean pending = plan.pending;
         // While pending, this list holds the tweaks still waiting, so they are drawn in state 3
         // below.
         ArrayList applied = (ArrayList)plan.applied;
         List failed = (List)plan.failed;
         String summary;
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
         // The chronometer base is shifted back by the wall-clock time already played, so the
         // timer shows time since startedAt.
         compactView.setChronometer(2131362830, SystemClock.elapsedRealtime() - Math.max(0L, System.currentTimeMillis() - startedAt), (String)null, true);
         Bitmap icon;
         try {
            Drawable appIcon = this.getPackageManager().getApplicationIcon(packageName);
            // The icon is 40 dp with density capped at 2. That gives 60 px at density 1.5 and
            // never more than 80 px.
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
         // Failed labels must go in before the applied and extension labels, because the failed
         // sublist further down takes the first failed.size() labels.
         Iterator failedTweaks = failed.iterator();

         while(failedTweaks.hasNext()) {
            BaseTweak tweak = (BaseTweak)failedTweaks.next();
            tweakIcons.add(new IconEntry(tweak.getIconRes(), 2));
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

            tweakIcons.add(new IconEntry(iconRes, state));
            labels.add(this.getString(tweak.getTitleRes()));
         }

         ArrayList extensionIcons = new ArrayList();
         Iterator extensions = ((List)plan.extensions).iterator();

         while(extensions.hasNext()) {
            ExtensionInfo extension = (ExtensionInfo)extensions.next();
            extensionIcons.add(new IconEntry(extension.iconRes, 1));
            labels.add(this.getString(extension.labelRes));
         }

         if (tweakIcons.isEmpty() && extensionIcons.isEmpty()) {
            compactView.setViewVisibility(2131362828, 8);
            compactView.setViewVisibility(2131362829, 0);
            compactView.setTextViewText(2131362829, summary);
            expandedView.setViewVisibility(2131362828, 8);
         } else {
            int accent = NotificationChannels.accentColor(this);
            ArrayList iconGroups = new ArrayList();
            iconGroups.add(tweakIcons);
            iconGroups.add(extensionIcons);
            int compactStyle;
            if (!tweakIcons.isEmpty() && !extensionIcons.isEmpty()) {
               compactStyle = TweakViews.COMPACT_MIXED;
            } else {
               compactStyle = TweakViews.COMPACT;
            }

            compactView.setImageViewBitmap(2131362828, AppUtils.renderIcons(this, iconGroups, compactStyle, 18.0F, Float.MAX_VALUE, accent));
            expandedView.setImageViewBitmap(2131362828, AppUtils.renderIcons(this, iconGroups, TweakViews.EXPANDED, 24.0F, 260.0F, accent));
            String description = TextUtils.join(", ", labels);
            compactView.setContentDescription(2131362828, description);
            expandedView.setContentDescription(2131362828, description);
         }

         if (pending) {
            expandedView.setViewVisibility(2131362827, 0);
         } else {
            expandedView.setViewVisibility(2131362827, 8);
         }

         if (!pending && !failed.isEmpty()) {
            // the failed tweaks' labels come first in the list
            List failedLabels = labels.subList(0, failed.size());
            expandedView.setViewVisibility(2131362825, 0);
            expandedView.setTextViewText(2131362825, this.getString(2132018944, new Object[]{TextUtils.join(", ", failedLabels)}));
            expandedView.setTextColor(2131362825, -1030072);
         }

         F.m_2 builder = new F.m_2(this, "game_session");
         NotificationChannels.applyStyle(this, builder);
         builder.o = "inc.trilokia.cyvolio.PLAY";
         builder.e = F.m_2.c(appLabel);
         builder.f = F.m_2.c(summary);
         builder.f(new F.o_2());
         builder.u = compactView;
         builder.v = expandedView;
         builder.g = openApp;
         builder.d(2, true);
         builder.d(8, true);
         builder.k = true;
         builder.z.when = startedAt;
         builder.j = true;
         builder.a(0, endIntent, this.getString(2132018943));
         return builder.b();
      } else {
         PendingIntent stopIntent = PendingIntent.getService(this, 2, (new Intent(this, GameSessionService.class)).setAction("inc.trilokia.cyvolio.session.STOP_WATCHING"), 67108864);
         F.m_2 builder = new F.m_2(this, "game_session");
         NotificationChannels.applyStyle(this, builder);
         builder.o = "inc.trilokia.cyvolio.PLAY";
         builder.e = F.m_2.c(this.getString(2132018947));
         builder.f = F.m_2.c(this.getString(2132018949));
         builder.g = openApp;
         builder.d(2, true);
         builder.d(8, true);
         builder.j = false;
         builder.a(0, stopIntent, this.getString(2132018948));
         return builder.b();
      }
   }

   public final void postNotification(Notification notification) {
      ((NotificationManager)this.getSystemService(NotificationManager.class)).notify(2201, notification);
      NotificationChannels.refresh(this);
   }

   public final void runInBackground(Runnable task) {
      // Work is dropped once the worker is shut down. A shutdown racing this check is caught
      // below.
      if (!this.worker.isShutdown()) {
         try {
            this.worker.execute(task);
         } catch (RejectedExecutionException e) {
            Log.w("GameSession", "Executor gone, work dropped");
         }
      }

   }

}
