/*
 * Bundles many small jobs into one Runnable: the integer kind picks a branch of run(), which casts
 * target and arg to the types that branch expects and acts on them. Some branches gather data
 * (database rows, launcher packages, session totals) and then hand the result to a main-thread
 * handler or runOnUiThread as a separate task; cases 10 and 12 do this by building a new
 * DispatchRunnable of kind 11 or 13. Other branches update widgets only after checking that a
 * fragment still has its view, an activity isn't finishing or a dialog is still showing. Any
 * Throwable from a branch leaves run() unchanged through rethrow.
 */
package app.shell;

import reply.Builder;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.blur.ItemComparator;

import app.badge.DispatchClickListener;
import app.badge.AnimationHelper;
import app.badge.ScreenPreviewDrawable;
import app.badge.ThemeConfig;
import app.badge.UiStyles;

import app.render.text.FetchResult;

import app.chat.AssistantFragment;
import app.chat.ChatPanel;
import app.chat.HomeStatsUpdater;

import gamemode.ui.TweakViews;
import gamemode.ui.GameModeRefreshTask;
import gamemode.ui.GameProfileTask;
import gamemode.ui.GameSearchSheet;
import gamemode.ui.MatchItem;
import gamemode.ui.PackageKey;
import gamemode.ui.PopupRow;
import gamemode.ui.ProgressPopup;
import gamemode.ui.TileStatusUpdater;

import app.onboarding.CardStepPage;
import app.onboarding.ExtensionPage;
import app.onboarding.ThemeDeliverer;

import overlay.ChoiceDispatcher;
import overlay.OverlayController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.core.db.CoreDatabase_Impl;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.cyvolio.gamemode.GameModeFragment;
import inc.trilokia.gfxtool.gamemode.GameModeTile;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import app.util4.AppUtils;

import callback.StringConsumer;
import androidx.core.content.res.ResourcesCompat;
import webkit.WebViewMessageHandler;
import app.tuning.TuningResult;
import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.ExtensionStatus;
import advisor.SnapshotLog;
import app.support2.AppEntry;
import app.support2.MultiTypeHelper;
import app.support2.ProfileRecord;
import app.support2.ProfileLink;
import app.support2.SessionRecord;
import app.cyvolio.settings.PanelPrefs;
import app.cyvolio.settings.TaskHolder;
import app.tweak.TweakEngine;
import output.OutputSink;
import app.sensei.ActMemory;

/* Runs one of several small tasks, chosen by "kind", on the two captured objects. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case and any other value falls to
     * the default branch, which treats target as a View and arg as FrameLayout.LayoutParams.
     */
    public final int kind;
    /**
     * Receiver of the chosen task; its expected type depends entirely on kind, and a mismatch
     * surfaces as a ClassCastException from run().
     */
    public final Object target;
    /**
     * Second input whose type is likewise fixed by kind, for example an IBinder for kind 0 or a
     * Context for kinds 9, 12, 16 and 24.
     */
    public final Object arg;

    /**
     * Stores the three values as given; nothing is checked here, so a wrong pairing of kind and
     * types fails only when run() executes.
     */
    public DispatchRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Dispatches on kind; several branches return early instead of breaking, which skips the rest
     * of that branch but has the same effect as break since nothing follows the switch.
     */
    @Override
    public final void run() {
        // Wraps the whole switch so that anything thrown, checked or not, passes through rethrow
        // with its original type.
        try {
        switch (kind) {
            case 0: ((ShellServerClient) target).onBinderDied((IBinder) arg); break;
            case 1: ((StringConsumer) target).accept((Bitmap) arg); break;
            case 2: {
                // Restyles the toolbar's title view: a child counts only if it is a TextView whose
                // text matches the toolbar title.
                Toolbar bar = (Toolbar) target;
                ThemeConfig s = (ThemeConfig) arg;
                for (int j = 0; j < bar.getChildCount(); j++) {
                    View v = bar.getChildAt(j);
                    // MaterialButton is excluded because buttons are TextViews too, so a button
                    // whose label equals the title would otherwise get the title font.
                    if (v instanceof TextView && !(v instanceof MaterialButton)
                            && bar.getTitle() != null
                            && bar.getTitle().toString().contentEquals(((TextView) v).getText()))
                        UiStyles.applyTitleFont((TextView) v, s.heroCard);
                }
                break;
            }
            case 3: ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) arg); break;
            case 4: {
                ExtensionsFragment f = (ExtensionsFragment) target;
                WebViewMessageHandler p = (WebViewMessageHandler) arg;
                // The fragment's own status map is refilled in place, so other code holding the
                // same map sees the new entries.
                HashMap next = f.statuses;
                // Skips all work when the fragment is detached or has no root view, since the
                // later binding calls touch its views.
                if (f.isAdded() && f.rootView != null) {
                    TuningResult act = AppUtils.collectActiveExtensions(f.requireContext(), p);
                    next.clear();
                    // Keys each status by its feature key; if two items share a key, the later one
                    // in the list replaces the earlier.
                    for (ExtensionStatus item : (List<ExtensionStatus>) act.items) next.put(item.feature.key, item);
                    f.showSummary = true;
                    f.requireContext();
                    ArrayList<ExtensionInfo> entries = EntryRegistry.getAllEntries();
                    // Rebinds the status text of every registered entry, including entries that
                    // got no status above.
                    for (ExtensionInfo info : entries) f.bindStatusText(info);
                    f.updateSummary();
                    f.refreshVisibility();
                }
                break;
            }
            case 5: {
                ExtensionsFragment f = (ExtensionsFragment) target;
                Intent intent = (Intent) arg;
                if (f.isAdded()) {
                    try {
                        // A null intent is turned into an exception so that a missing target and a
                        // failed startActivity both reach the same snackbar.
                        if (intent == null) throw new IllegalStateException("not installed");
                        f.startActivity(intent);
                    } catch (RuntimeException e) {
                        f.showSnackbar(R.string.ext_err_prefs);
                    }
                }
                break;
            }
            case 6: {
                ExtensionsFragment f = (ExtensionsFragment) target;
                View card = (View) arg;
                View root = f.rootView;
                // Scrolls so the card sits half its height below the top edge: a card at top 900
                // with height 200 scrolls to 800, and the result is clamped at 0.
                if (root instanceof NestedScrollView) {
                    ((NestedScrollView) root).smoothScrollTo(0,
                            Math.max(0, card.getTop() - card.getHeight() / 2));
                }
                AnimationHelper.popIn(card.findViewById(R.id.ext_status));
                break;
            }
            case 7: {
                AssistantFragment f = (AssistantFragment) target;
                Builder syn = (Builder) arg;
                // The chat fragment may have lost its view while this was queued; without a view,
                // the panel and button below must not be touched.
                if (f.getView() == null) return;
                if (syn.clear) {
                    SnapshotLog log = SnapshotLog.INSTANCE;
                    // Clears the shared snapshot log under its own monitor so other code
                    // synchronizing on the same instance sees either the old state or the fully
                    // cleared one.
                    synchronized (log) {
                        log.entries.clear();
                        log.snapshot = null;
                    }
                    ChatPanel panel = f.chatPanel;
                    // The pending typing tick is removed before the lists are cleared, so a queued
                    // tick cannot run against a cleared panel.
                    panel.handler.removeCallbacks(panel.typeTick);
                    panel.messages.clear();
                    panel.renderedTexts.clear();
                    panel.callbacks.clear();
                    panel.index = 0;
                    panel.typingView = null;
                    panel.typingRow = null;
                    panel.loadingRow = null;
                    panel.container.removeAllViews();
                    f.isBusy = false;
                    if (f.sendButton != null) f.sendButton.setEnabled(true);
                } else {
                    // When not clearing, a non-empty action list starts a new session; otherwise
                    // only the items and pending state are applied as history.
                    if (!syn.actions.isEmpty())
                        f.startSession(syn.actions, syn.items);
                    else
                        f.applyHistory(syn.items, syn.pending);
                }
                break;
            }
            case 8: {
                HomeFragment f = (HomeFragment) target;
                FetchResult snap = (FetchResult) arg;
                // The snapshot and the polling flag are stored even without a view, so a later
                // redraw can use them; only the redraw needs the view.
                f.sensorPolling = false;
                f.sensorSnapshot = snap;
                if (f.getView() != null) f.updateSensorReadings();
                break;
            }
            case 9: {
                HomeFragment f = (HomeFragment) target;
                Context ctx = (Context) arg;
                // Runs the installed-game sync only until the library_scanned preference is true;
                // a missing preference counts as false.
                if (!new PanelPrefs(ctx).prefs.getBoolean("library_scanned", false))
                    TweakViews.syncInstalledGames(ctx);
                CoreDatabase db2 = CoreDatabase.getInstance(ctx);
                ArrayList<AppEntry> apps = db2.processDao().getAll();
                int totalSessions = db2.sessionDao().count();
                long now = System.currentTimeMillis();
                // Moves the calendar to local midnight of today as the anchor for the seven day
                // buckets.
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.setTimeInMillis(now);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                long[] dayBounds = new long[7];
                // Fills the buckets backwards: dayBounds[6] is today's midnight, dayBounds[5]
                // yesterday's, down to dayBounds[0] six days ago, so the array is ascending.
                for (int i = 6; i >= 0; i--) {
                    dayBounds[i] = cal.getTimeInMillis();
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }
                ArrayList<long[]> spans = new ArrayList<>();
                ProfileLink sessionDao = db2.sessionDao();
                long since = dayBounds[0];
                // Completed sessions that ended at or after the start of the seven-day window
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                        "SELECT * FROM sessions WHERE ended_at > started_at AND ended_at >= ?", 1);
                query.bindLong(1, since);
                RoomDatabase handle = (CoreDatabase_Impl) sessionDao.db;
                // Room's check that this blocking query is not run inside a suspending
                // transaction.
                handle.assertNotSuspendingTransaction();
                Cursor cursor = handle.query(query);
                ArrayList<SessionRecord> sessions;
                try {
                    // Column indexes are looked up by name once, and a missing column throws
                    // rather than returning -1.
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int packageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
                    int startedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "started_at");
                    int endedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ended_at");
                    int appliedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tweaks_applied");
                    int failedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tweaks_failed");
                    int snapshotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "profile_snapshot");
                    sessions = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        SessionRecord r = new SessionRecord();
                        r.id = cursor.getLong(idIndex);
                        // package_name and profile_snapshot may be SQL NULL and are read as null
                        // strings; the numeric columns are read directly.
                        if (cursor.isNull(packageIndex)) {
                            r.packageName = null;
                        } else {
                            r.packageName = cursor.getString(packageIndex);
                        }
                        r.startedAt = cursor.getLong(startedIndex);
                        r.endedAt = cursor.getLong(endedIndex);
                        r.tweaksApplied = cursor.getInt(appliedIndex);
                        r.tweaksFailed = cursor.getInt(failedIndex);
                        if (cursor.isNull(snapshotIndex)) {
                            r.profileSnapshot = null;
                        } else {
                            r.profileSnapshot = cursor.getString(snapshotIndex);
                        }
                        sessions.add(r);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                for (SessionRecord r : sessions) spans.add(new long[]{r.startedAt, r.endedAt});
                long[] dayMillis = new long[7];
                for (long[] sp : spans) {
                    long start = sp[0];
                    // Caps each session at now, and a session whose capped end is not after its
                    // start adds nothing.
                    long end = Math.min(sp[1], now);
                    if (end <= start) continue;
                    // Splits each session across the day buckets by overlap: a session from 23:30
                    // on day 5 to 00:30 on day 6 adds 30 minutes to each of those two buckets.
                    for (int i = 0; i < 7; i++) {
                        long ds = dayBounds[i];
                        // The last bucket has no next midnight, so its end is open; the cap at now
                        // already bounds it.
                        long de = i + 1 < 7 ? dayBounds[i + 1] : Long.MAX_VALUE;
                        long overlap = Math.min(end, de) - Math.max(start, ds);
                        if (overlap > 0) dayMillis[i] += overlap;
                    }
                }
                ArrayList<AppEntry> recent = new ArrayList<>();
                long totalPlayTime = 0;
                // Packages no longer installed stay in the play total but are left out of the
                // recent list.
                HashSet<String> hidden = TweakViews.findUninstalledPackages(ctx, apps);
                for (AppEntry app : apps) {
                    totalPlayTime += app.totalPlayMs;
                    // Keeps at most 8 apps that have been played, in the order the DAO returned
                    // them.
                    if (app.lastPlayed > 0 && recent.size() < 8
                            && !hidden.contains(app.packageName))
                        recent.add(app);
                }
                // Integer division truncates, so 119,999 ms of play counts as 1 minute.
                long minutes = totalPlayTime / 60_000L;
                ctx.getApplicationContext();
                // The profile stored under "*" supplies the global settings; when none exists, a
                // fresh handler with kill_bg enabled stands in.
                ProfileRecord row = CoreDatabase.getInstance(ctx).profileDao().findProfile("*");
                WebViewMessageHandler def;
                if (row == null) {
                    def = new WebViewMessageHandler(6);
                    def.setEnabled("kill_bg", true);
                } else {
                    def = WebViewMessageHandler.fromJson(row.json);
                }
                // All figures are handed to the fragment's main handler in one task, so the UI is
                // updated in a single step.
                f.mainHandler.post(new HomeStatsUpdater(f, def, apps, totalSessions,
                        minutes, dayMillis, dayBounds, recent));
                break;
            }
            case 10: {
                Context context = (Context) target;
                Activity act = (Activity) arg;
                CoreDatabase db2 = CoreDatabase.getInstance(context);
                ArrayList<AppEntry> apps = db2.processDao().getAll();
                int sessions = db2.sessionDao().count();
                long ms = 0;
                for (AppEntry e : apps) ms += e.totalPlayMs;
                // Whole minutes of play across all apps; for example, 135 minutes becomes 2 hours
                // 15 using the hour format, while 45 uses the minute format.
                long mins = ms / 60000;
                String time = mins >= 60
                        ? context.getString(R.string.library_time_format, mins / 60, mins % 60)
                        : context.getString(R.string.library_time_min, mins);
                String summary = context.getString(R.string.share_card_message,
                        context.getResources().getQuantityString(R.plurals.library_count, apps.size(), apps.size()),
                        context.getResources().getQuantityString(R.plurals.stat_sessions, sessions, sessions),
                        time,
                        "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                // The share sheet must be opened from the activity, so the finished text is handed
                // to kind 11 on its UI thread.
                act.runOnUiThread(new DispatchRunnable(11, act, summary));
                break;
            }
            case 11: {
                Activity act = (Activity) target;
                String body = (String) arg;
                // Skips the chooser when the activity is already finishing.
                if (!act.isFinishing()) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, body);
                    act.startActivity(Intent.createChooser(send, null));
                }
                break;
            }
            case 12: {
                GameSearchSheet sheet = (GameSearchSheet) target;
                Context ac = (Context) arg;
                PackageManager pm = ac.getPackageManager();
                // Packages already stored in the database are excluded from the picker.
                ArrayList<String> excluded = CoreDatabase.getInstance(ac).processDao().getPackageNames();
                HashSet<String> already = new HashSet<>(excluded);
                Intent li = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                ArrayList<PackageKey> games = new ArrayList<>();
                HashSet<String> seen = new HashSet<>();
                for (ResolveInfo ri : pm.queryIntentActivities(li, 0)) {
                    String pkg = ri.activityInfo.packageName;
                    // Skips stored packages, this app's own package, and any package seen before,
                    // since seen.add returns false for a repeat; an app with several launcher
                    // activities is therefore listed once.
                    if (already.contains(pkg) || pkg.equals(ac.getPackageName()) || !seen.add(pkg)) continue;
                    String label = String.valueOf(ri.loadLabel(pm));
                    ApplicationInfo info = ri.activityInfo.applicationInfo;
                    // By Java precedence this is (API 26 or later and category is game) or the
                    // legacy game flag, so the flag alone also marks a game on any version.
                    boolean isGame = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && info.category == ApplicationInfo.CATEGORY_GAME
                            || (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
                    games.add(new PackageKey(pkg, isGame, label));
                }
                Collections.sort(games, new ItemComparator(2));
                // The sorted list goes to the sheet's handler as kind 13, which fills the visible
                // list.
                sheet.handler.post(new DispatchRunnable(13, sheet, games));
                break;
            }
            case 13: {
                GameSearchSheet sheet = (GameSearchSheet) target;
                ArrayList<PackageKey> games = (ArrayList<PackageKey>) arg;
                ArrayList<PackageKey> allGames = sheet.allGames;
                // Returns when the sheet has no view, leaving the previous list untouched.
                if (sheet.getView() == null) return;
                allGames.clear();
                allGames.addAll(games);
                sheet.loadingView.setVisibility(View.GONE);
                // Re-applies the current search filter so the newly loaded list is shown filtered.
                sheet.applyFilter();
                break;
            }
            case 14: {
                GameSearchSheet sheet = (GameSearchSheet) target;
                PackageKey game = (PackageKey) arg;
                Fragment parent = sheet.getParentFragment();
                // Only a LibraryFragment parent is refreshed and told; the sheet is dismissed
                // whatever its parent is.
                if (parent instanceof LibraryFragment) {
                    LibraryFragment lib = (LibraryFragment) parent;
                    if (lib.getView() != null) {
                        lib.scanLibrary(false);
                        Snackbar.make(lib.rootView, lib.getString(R.string.library_snack_game_added,
                                game.label), Snackbar.LENGTH_SHORT).show();
                    }
                }
                // Dismissing while allowing state loss avoids an IllegalStateException when the
                // host state has already been saved.
                sheet.dismissAllowingStateLoss();
                break;
            }
            case 15: {
                DisclosureActivity act = (DisclosureActivity) target;
                TaskHolder state = (TaskHolder) arg;
                act.acceptButton.setText(R.string.onboarding_disclosure_accept);
                act.refreshSummary();
                // Zero inactive items shows the accepted message; otherwise the plural message
                // reports how many were skipped.
                String msg = state.countInactive() == 0
                        ? act.getString(R.string.onboarding_disclosure_accepted)
                        : act.getResources().getQuantityString(
                                R.plurals.onboarding_disclosure_skipped,
                                state.countInactive(), state.countInactive());
                Snackbar.make(act.contentRoot, msg, Snackbar.LENGTH_LONG).show();
                break;
            }
            case 16: {
                GameModeFragment f = (GameModeFragment) target;
                Context context = (Context) arg;
                context.getApplicationContext();
                MultiTypeHelper profiles = CoreDatabase.getInstance(context).profileDao();
                OutputSink outputSink = new OutputSink(context, 26);
                // The "*" profile gives the global tweak count, with the same kill_bg default as
                // kind 9 when it is missing.
                ProfileRecord row = profiles.findProfile("*");
                WebViewMessageHandler params;
                if (row == null) {
                    params = new WebViewMessageHandler(6);
                    params.setEnabled("kill_bg", true);
                } else {
                    params = WebViewMessageHandler.fromJson(row.json);
                }
                int tweaks = params.getEnabledKeys().size();
                int running = outputSink.getCount();
                // Up to 8 recent reports, further bounded by the limit ActMemory.reportLimit gives
                // for this context.
                ArrayList summaries = new ActMemory(context, 1).recentReports(8,
                        ActMemory.reportLimit(context), null);
                ArrayList<AppEntry> apps = CoreDatabase.getInstance(context).processDao().getAll();
                HashSet<String> hidden = TweakViews.findUninstalledPackages(context, apps);
                ArrayList<MatchItem> managed = new ArrayList<>();
                ArrayList<AppEntry> quick = new ArrayList<>();
                for (AppEntry app : apps) {
                    if (hidden.contains(app.packageName)) continue;
                    // Quick entries are the first 3 played, installed apps in DAO order.
                    if (app.lastPlayed > 0 && quick.size() < 3) quick.add(app);
                    String pkg = app.packageName;
                    ProfileRecord profile = profiles.findProfile(pkg);
                    // An app without a stored profile is treated as using the global profile and
                    // so is skipped below like any useGlobal app.
                    if (profile == null) {
                        profile = new ProfileRecord();
                        profile.packageName = pkg;
                        profile.useGlobal = true;
                        profile.json = new JSONObject().toString();
                    }
                    if (profile.useGlobal) continue;
                    int appTweaks = WebViewMessageHandler.fromJson(profile.json)
                            .getEnabledKeys().size();
                    // An app counts as live when the output sink's index of its package is not -1.
                    boolean live = outputSink.indexOf(app.packageName) != -1;
                    managed.add(new MatchItem(app, appTweaks, live));
                }
                f.mainHandler.post(new GameModeRefreshTask(f, tweaks,
                        running, managed, quick, summaries));
                break;
            }
            case 17: {
                GameModeTile tile = (GameModeTile) target;
                String pkg = (String) arg;
                AppEntry entry = CoreDatabase.getInstance(tile).processDao().findByPackage(pkg);
                // Falls back to the package name when no row exists or its label is empty.
                String title = entry != null && !TextUtils.isEmpty(entry.label)
                        ? entry.label : pkg;
                tile.mainHandler.post(new TileStatusUpdater(tile, title, 0));
                break;
            }
            case 18: ((GameProfileActivity) target).enabledKeys.remove(((BaseTweak) arg).getKey()); break;
            case 19: {
                GameProfileActivity activity = (GameProfileActivity) target;
                TweakEngine engine = new TweakEngine((Context) arg, 27);
                        // Loads the stored profile for this package and saves its settings back
                        // with the flag set to true, then runs GameProfileTask mode 1 on the UI
                        // thread.
                        engine.saveProfile(activity.packageName, true,
                        WebViewMessageHandler.fromJson(engine.loadProfile(activity.packageName).json));
                activity.runOnUiThread(new GameProfileTask(activity, 1));
                break;
            }
            case 20: {
                GameProfileActivity act = (GameProfileActivity) target;
                ArrayList<AppEntry> similar = (ArrayList<AppEntry>) arg;
                // Stops if the activity is finishing or has no card container to add the banner
                // to.
                if (act.isFinishing() || act.cardLayout == null) return;
                View card = LayoutInflater.from(act)
                        .inflate(R.layout.game_profile_sibling_banner, act.cardLayout, false);
                ((TextView) card.findViewById(R.id.sibling_title)).setText(similar.isEmpty()
                        ? act.getString(R.string.game_profile_sibling_title_auto)
                        : act.getResources().getQuantityString(
                                R.plurals.game_profile_sibling_title,
                                similar.size(), similar.size()));
                ChipGroup chips = (ChipGroup) card.findViewById(R.id.sibling_chips);
                for (AppEntry app : similar) {
                    Chip c = new Chip(act, null);
                    c.setText(app.label);
                    // Each chip dispatches click kind 12 with its own app entry.
                    c.setOnClickListener(new DispatchClickListener(
                            12, act, app));
                    chips.addView(c);
                }
                chips.setVisibility(
                        similar.isEmpty() ? View.GONE : View.VISIBLE);
                act.cardLayout.addView(card);
                break;
            }
            case 21: {
                ProgressPopup sheet = (ProgressPopup) target;
                PopupRow row = (PopupRow) arg;
                ArrayList<PopupRow> rows = sheet.rows;
                CircularProgressIndicator bar = sheet.progress;
                // Ignores updates that arrive after the dialog is closed.
                if (!sheet.dialog.isShowing()) return;
                row.row.setVisibility(View.INVISIBLE);
                row.badge.setVisibility(View.VISIBLE);
                AnimationHelper.popIn(row.badge);
                row.icon.setImageTintList(
                        ColorStateList.valueOf(sheet.accent));
                // Progress is the share of rows whose badge is visible: 3 of 8 gives round(37.5) =
                // 38 percent.
                int done = 0;
                for (PopupRow r : rows)
                    if (r.badge.getVisibility() == View.VISIBLE) done++;
                int p = Math.round(done * 100f / rows.size());
                // Switches from the indeterminate spinner on the first completed row; later calls
                // only move the value.
                if (bar.isIndeterminate()) bar.setIndeterminate(false);
                bar.setProgressCompat(p, AnimationHelper.animationsEnabled());
                break;
            }
            case 22: {
                LibraryFragment f = (LibraryFragment) target;
                AppEntry added = (AppEntry) arg;
                // Returns when the library fragment has no view, since both the snackbar and the
                // rescan need it.
                if (f.getView() == null) return;
                Snackbar.make(f.rootView, f.getString(R.string.library_snack_profile_added,
                        added.label), Snackbar.LENGTH_SHORT).show();
                f.scanLibrary(false);
                break;
            }
            case 23: {
                Activity act = (Activity) target;
                Uri uri = (Uri) arg;
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                act.startActivity(Intent.createChooser(send, null));
                break;
            }
            case 24: {
                OnboardingActivity activity = (OnboardingActivity) target;
                Context context = (Context) arg;
                context.getApplicationContext();
                ProfileRecord row = CoreDatabase.getInstance(context).profileDao().findProfile("*");
                WebViewMessageHandler params;
                if (row == null) {
                    params = new WebViewMessageHandler(6);
                    params.setEnabled("kill_bg", true);
                } else {
                    params = WebViewMessageHandler.fromJson(row.json);
                }
                activity.mainHandler.post(new ThemeDeliverer(
                                activity, params, 0));
                break;
            }
            // Drops the tweak's key from the onboarding selection.
            case 25: ((OnboardingActivity) target).pendingTweaks.remove(((BaseTweak) arg).getKey()); break;
            case 26: {
                CardStepPage p = (CardStepPage) target;
                    ScreenPreviewDrawable drawable = (ScreenPreviewDrawable) arg;
                    View frame = p.backgroundFrame;
                    frame.setBackground(drawable);
                    // Starts the drawable only if the page still animates and this drawable is
                    // still its current background, so a drawable that was replaced meanwhile
                    // stays idle.
                    if (p.animated && p.background == drawable) drawable.start();
                    // Fades the frame to full opacity over 160 ms after the new background is set.
                    frame.animate().alpha(1.0F).setDuration(160L).start();
                    break;
            }
            case 27: {
                ExtensionPage p = (ExtensionPage) target;
                    ScreenPreviewDrawable drawable = (ScreenPreviewDrawable) arg;
                    View frame = p.previewFrame;
                    frame.setBackground(drawable);
                    // Same rule as kind 26 for the extension page: only the current background
                    // drawable is started.
                    if (p.animated && p.currentBackground == drawable) drawable.start();
                    frame.animate().alpha(1.0F).setDuration(160L).start();
                    break;
            }
            case 28: {
                OverlayController manager = (OverlayController) target;
                ChoiceDispatcher p = (ChoiceDispatcher) arg;
                // Acts only when this dispatcher is still the controller's panel and is active; a
                // stale request does nothing.
                if (manager.panel != p || !p.active) return;
                    // Toggles: a pending task is cancelled, otherwise a new one is scheduled.
                    if (p.pendingTask != null) p.cancelTask();
                    else p.scheduleTask();
                break;
            }
            default: ((View) target).setLayoutParams((FrameLayout.LayoutParams) arg);
        }
        } catch (Throwable t) { throw rethrow(t); }
    }

    /**
     * Generic trick that lets any Throwable, checked ones included, leave run() as itself without
     * wrapping; the cast to T is unchecked and the method never returns, so the declared return
     * type only serves the throw at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable tErr) throws T {
        throw (T) tErr;
    }
}
