/*
 * Runs one of several profile jobs for GameProfileActivity, picked by taskId. The data-gathering
 * jobs query CoreDatabase, TweakEngine and report storage, then post a Runnable to
 * activity.mainHandler so view changes happen there. The posted result is one of three things: a
 * list of apps on the global profile, a loaded profile for GameProfileStateUpdater, or playtime
 * and report data for GameProfileUpdater. One job queues another on activity.executor.
 */
package gamemode.ui;

import app.session.SessionReport;
import app.support2.AppEntry;
import app.support2.MultiTypeHelper;
import app.support2.ProfileRecord;
import app.sensei.ActMemory;
import app.shell.DispatchRunnable;
import app.tweak.TweakEngine;
import app.util2.AppUtils;
import app.util4.FontResultListener;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import webkit.WebViewMessageHandler;

public final class GameProfileTask implements Runnable {
   public final int taskId;
   public final GameProfileActivity activity;

   public GameProfileTask(GameProfileActivity activity, int taskId) {
      this.taskId = taskId;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.taskId) {
         case 0: {
            GameProfileActivity activity = this.activity;
            MultiTypeHelper profileDao = CoreDatabase.getInstance(activity).profileDao();
            ArrayList enabledEntries = new ArrayList();
            // Walks every recorded process entry and keeps those whose profile uses the global
            // settings.
            Iterator iterator = CoreDatabase.getInstance(activity).processDao().getAll().iterator();

            while(iterator.hasNext()) {
               AppEntry entry = (AppEntry)iterator.next();
               String packageName = entry.packageName;
               ProfileRecord record = profileDao.findProfile(packageName);
               // A package without a stored profile gets a fresh record with useGlobal true, so it
               // counts as enabled. This loop does not write the record back.
               if (record == null) {
                  record = new ProfileRecord();
                  record.packageName = packageName;
                  record.useGlobal = true;
                  record.json = (new JSONObject()).toString();
               }

               if (record.useGlobal) {
                  enabledEntries.add(entry);
               }
            }

            // Handed to the main thread as DispatchRunnable kind 20 with the filtered list.
            activity.mainHandler.post(new DispatchRunnable(20, activity, enabledEntries));
            break;
         }
         case 1:
            if (!this.activity.isFinishing()) {
               this.activity.finish();
            }
            break;
         case 2:
            // With no "profiles" prefs file, the activity is unlocked.
            if (!FontResultListener.hasPrefsFile(this.activity, "profiles")) {
               this.activity.unlocked = true;
            }

            if (!this.activity.allPackages) {
               // For a single package, the default case is queued on the executor to load playtime
               // and report data.
               this.activity.executor.execute(new GameProfileTask(this.activity, 4));
            }
            break;
         case 3: {
            TweakEngine engine = new TweakEngine(this.activity, 27);
            ProfileRecord record = engine.loadProfile(this.activity.packageName);
            WebViewMessageHandler profile;
            // All-packages mode uses the engine's default profile. Otherwise the record's json is
            // parsed.
            if (this.activity.allPackages) {
               profile = engine.loadDefaultProfile();
            } else {
               profile = WebViewMessageHandler.fromJson(record.json);
            }

            // Passed as GameProfileStateUpdater's enabled flag, which becomes activity.unlocked.
            boolean hasOwnProfile = engine.hasOwnProfile(this.activity.packageName);
            this.activity.mainHandler.post(new GameProfileStateUpdater(this.activity, hasOwnProfile, profile, record));
            break;
         }
         default: {
            HashMap usageTotals = TweakViews.collectUsageTotals(this.activity, Collections.singleton(this.activity.packageName));
            AppEntry entry = CoreDatabase.getInstance(this.activity).processDao().findByPackage(this.activity.packageName);
            ActMemory memory = new ActMemory(this.activity, 1);
            int limit = ActMemory.reportLimit(this.activity);
            ArrayList reports = memory.recentReports(3, limit, this.activity.packageName);
            int reportCount;
            // A count is fetched only when no recent report came back. When there are reports it
            // stays 0, and GameProfileUpdater lists them instead.
            if (reports.isEmpty()) {
               reportCount = memory.countReports(limit, this.activity.packageName);
            } else {
               reportCount = 0;
            }

            // Built in the same order as reports, so index i of each list refers to the same
            // session. GameProfileUpdater reads the two lists by shared index.
            ArrayList reportStats = new ArrayList();
            Iterator reportIterator = reports.iterator();

            while(reportIterator.hasNext()) {
               SessionReport report = (SessionReport)reportIterator.next();
               reportStats.add(AppUtils.buildPerformanceReport(report, this.activity.getPackageName()));
            }

            WebViewMessageHandler profile = (new TweakEngine(this.activity, 27)).buildEffectiveProfile(this.activity.packageName);
            // usageTotals becomes the updater's per-package histogram map, which is looked up by
            // this packageName.
            this.activity.mainHandler.post(new GameProfileUpdater(this.activity, profile, usageTotals, entry, reports, reportStats, reportCount));
         }
      }

   }
}
