/*
 * Runnable that does a library entry's storage work and hands the result to the fragment's
 * main-thread handler. Action 0 removes the package from the process DAO and then posts a
 * DispatchRunnable. Any other action reads the game's tweak profile, its recent session reports
 * and two tuner preferences, packs them into a PackageEntry and posts a SwitchTask with it.
 * Nothing here touches views; every UI change goes through fragment.mainHandler.
 */
package gamemode.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppUtils;
import app.badge.SwitchTask;
import app.sensei.ActMemory;
import app.session.EventLog;
import app.session.SessionReport;
import app.shell.DispatchRunnable;
import app.support2.AppEntry;
import app.tweak.TweakEngine;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

import java.util.ArrayList;

// Background work for a library entry: action 0 removes the game's stored data,
// any other action loads its tuner settings and latest session report.
public final class GameProfileLoader implements Runnable {
    public final int action;
    public final LibraryFragment fragment;
    public final Context context;
    public final AppEntry game;

    /**
     * An action of 0 selects removal, and every other value selects loading.
     */
    public GameProfileLoader(LibraryFragment fragment, Context context, AppEntry game, int action) {
        this.action = action;
        this.fragment = fragment;
        this.context = context;
        this.game = game;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                {
                    // Runs on whatever thread executes this Runnable; the UI update is posted only
                    // after remove returns.
                    CoreDatabase.getInstance(context).processDao()
                            .remove(game.packageName);
                    fragment.mainHandler.post(new DispatchRunnable(22, fragment, game));
                    return;
                }
            default:
                {
                    TweakEngine engine = new TweakEngine(context, 27);
                    // The stored profile's useGlobal flag is what gets passed to PackageEntry as
                    // its disabled state.
                    boolean disabled = engine.loadProfile(game.packageName).useGlobal;
                    // The enabled keys are copied into a new ArrayList, so PackageEntry gets its
                    // own list.
                    ArrayList overrides = new ArrayList<>(engine.buildEffectiveProfile(game.packageName).getEnabledKeys());
                    ActMemory store = new ActMemory(context, 1);
                    // The same limit bounds both the report fetch and the session count below.
                    int range = ActMemory.reportLimit(context);
                    ArrayList reports = store.recentReports(1, range, game.packageName);
                    SessionReport latest;
                    // An empty result leaves latest null, and the first returned report is used
                    // otherwise.
                    if (reports.isEmpty()) {
                        latest = null;
                    } else {
                        latest = (SessionReport) reports.get(0);
                    }
                    // Without a report, the number of recorded sessions is shown instead
                    int sessionCount = latest == null ? store.countReports(range, game.packageName) : 0;
                    // The performance analysis needs a report, so it is null whenever latest is
                    // null.
                    EventLog analysis = latest != null
                            ? AppUtils.buildPerformanceReport(latest, context.getPackageName()) : null;
                    // Tuner values are stored per package under "level:" and "auto:" prefixes,
                    // defaulting to -1 and false when absent.
                    SharedPreferences tunerPrefs = context.getApplicationContext().getSharedPreferences("glt_tuner", Context.MODE_PRIVATE);
                    PackageEntry state = new PackageEntry(game, disabled, overrides, latest, analysis,
                            tunerPrefs.getInt("level:" + game.packageName, -1),
                            tunerPrefs.getBoolean("auto:" + game.packageName, false), sessionCount);
                    // Hands the assembled state to the main thread together with the game it
                    // belongs to.
                    fragment.mainHandler.post(new SwitchTask(10, fragment, game, state));
                    return;
                }
        }
    }
}
