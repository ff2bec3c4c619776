/*
 * Runs one of many small jobs, picked by kind, each reading its three untyped arguments as the
 * types it needs. Several jobs do slow work such as database, file, shell or rendering calls. They
 * then post a follow-up onto a handler or the UI thread, and some of those follow-ups are new
 * SwitchTask instances of this same class. Kind 8 posts kind 9, kind 20 posts kind 18, and kind 25
 * posts kind 23. The rest of the jobs update views, preferences or shared singletons directly.
 */
package app.badge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.HeroConfigException;
import app.chart.ReportLoadTask;
import app.chart.ShareCardRenderer;
import app.chat.DeferredUpdate;
import app.chat.HomeNoticeTask;
import app.chat.HomeSettingsSheet;
import app.cyvolio.entry.PermissionSection;
import app.layout.LayoutHelpers;
import app.onboarding.ThemeDeliverer;
import app.paint.LibraryItemHolder;
import app.render.text.CardData;
import app.render.text.CardSlot;
import app.render.text.DispatchTask;
import app.render.text.RigCardRenderer;
import app.render.text.RigNotifyTask;
import app.session.EventLog;
import app.session.SessionReport;
import app.shell.DispatchRunnable;
import app.support2.AppEntry;
import app.support2.GameDao;
import app.tasks.DeferredAction;
import app.trial.TrialUtils;
import app.tweak.TweakEngine;
import app.tweak.TweakRegistry;
import app.util.AndroidUtils;
import app.util2.AppUtils;
import advisor.AdvisorEngine;
import advisor.RequestState;
import advisor.SnapshotLog;
import adb.core.PrivilegeBackend;
import adb.shell.WirelessAdbShell;
import callback.ActionCallback;
import card.Builder;
import errors.ActivityErrorPoster;
import gamemode.ui.LibraryHolderClickListener;
import gamemode.ui.GameSearchSheet;
import gamemode.ui.IconLoader;
import gamemode.ui.PackageEntry;
import gamemode.ui.PackageKey;
import gamemode.ui.PackageListAdapter;
import gamemode.ui.PackageOpenClickListener;
import gamemode.ui.ReportAdsClickListener;
import gamemode.ui.ReportDisplay;
import gamemode.ui.TweakViews;
import output.OutputSink;
import overlay.CaptureException;
import overlay.ChoiceDispatcher;
import overlay.ScreenshotHelper;
import app.sensei.ActMemory;
import app.render.text.CardSession;
import app.render.text.FetchResult;
import webkit.WebViewMessageHandler;

import io.github.beltetia.adb.AdbStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import inc.trilokia.cyvolio.gamemode.report.MatchBarsView;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;

/** Runs one of several deferred tasks, chosen by {@code kind}, with up to three arguments. */
public final class SwitchTask implements Runnable {
    /**
     * Selects the branch in run. Kinds 0 to 16, 18 to 20 and 22 to 25 have their own case, and any
     * other value runs the default branch, which streams wireless ADB output.
     */
    public final int kind;
    /**
     * Untyped arguments whose meaning depends on kind. Each case casts them, so a constructor call
     * with the wrong types fails with ClassCastException only when run executes, not when the task
     * is built.
     */
    public final Object first, second, third;

    /**
     * Stores the arguments as given, with no checks. The kind is not validated, so a kind without
     * its own case silently becomes the default branch.
     */
    public SwitchTask(int i, Object first, Object second, Object third) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0: {
                // Kind 0 scrolls the scroll view until the bottom of the child is visible, with a
                // 16 dp margin below it.
                BackendSetupBase holder = (BackendSetupBase) this.first;
                View child = (View) this.second;
                NestedScrollView scrollView = (NestedScrollView) this.third;
                Rect rect = new Rect();
                child.getDrawingRect(rect);
                // getDrawingRect gives the child's rect in the child's own coordinates. This call
                // shifts it into the scroll view's coordinates, so rect.bottom can be compared
                // with the scroll position.
                scrollView.offsetDescendantRectToMyCoords(child, rect);
                // Worked example: if rect.bottom is 1200, the height is 800, the bottom padding is
                // 20 and dpToPx(16) returns 32, then y is 1200 - 800 + 20 + 32 = 452.
                int y = (rect.bottom - scrollView.getHeight()) + scrollView.getPaddingBottom() + holder.dpToPx(16);
                // Clamps the target so the scroll position is never negative. When the child's
                // bottom already fits inside the first screen, y is negative and the view scrolls
                // to the top.
                int max = Math.max(0, y);
                // When animations are disabled the view jumps straight to the target instead of
                // animating.
                if (AnimationHelper.animationsEnabled()) {
                    scrollView.smoothScrollTo(0, max);
                    return;
                } else {
                    scrollView.scrollTo(0, max);
                    return;
                }
            }
            case 1: {
                PermissionSection permissionSection = (PermissionSection) this.first;
                final SharedPreferences prefs = (SharedPreferences) this.second;
                String permission = (String) this.third;
                // Kind 1 records that the permission was requested before it starts the request.
                // The preference key is "asked_" followed by the permission name, for example
                // "asked_android.permission.CAMERA". apply() writes the change asynchronously.
                prefs.edit().putBoolean("asked_".concat(permission), true).apply();
                permissionSection.permissionLauncher.launch(permission);
                return;
            }
            case 2: {
                HomeSettingsSheet sheet = (HomeSettingsSheet) this.first;
                Activity host = (Activity) this.second;
                EnumSet testedOutputs2 = (EnumSet) this.third;
                CardData collectState;
                try {
                    // Kind 2 gathers card state for the chosen outputs. If this throws, the
                    // failure is only logged and the job returns: presetController keeps its old
                    // value and no update is posted.
                    collectState = RigCardRenderer.gatherState(host, testedOutputs2);
                } catch (Exception exc) {
                    Log.e("HomeCardSheet", "Gathering failed", exc);
                    return;
                }
                // The gathered state is stored on the sheet so that kind 3 can reuse it later
                // without gathering again.
                sheet.presetController = collectState;
                Builder builder = new Builder(collectState);
                // Posts the update through the sheet's main handler with mode 1. Kind 3 posts the
                // same update type with mode 0.
                sheet.mainHandler.post(new DeferredUpdate(sheet, builder, 1));
                return;
            }
            case 3: {
                HomeSettingsSheet sheet2 = (HomeSettingsSheet) this.first;
                EnumSet enabled = (EnumSet) this.second;
                Context appContext = (Context) this.third;
                CardData cardData2 = sheet2.presetController;
                // Kind 3 does nothing until a kind 2 run has stored state. This covers both a
                // gather that never ran and one that failed.
                if (cardData2 != null) {
                    AbstractCollection selected2 = cardData2.toggled;
                    // Clearing first and then adding makes the toggled set equal to exactly the
                    // enabled set, so outputs that were deselected are dropped rather than kept.
                    selected2.clear();
                    selected2.addAll(enabled);
                    // Re-reads the thermal values into the stored state before the card is
                    // rebuilt, so the refreshed card does not show the old readings.
                    RigCardRenderer.readThermal(appContext, cardData2, true);
                    Builder builder2 = new Builder(cardData2);
                    sheet2.mainHandler.post(new DeferredUpdate(sheet2, builder2, 0));
                    return;
                }
                return;
            }
            case 4: {
                HomeFragment homeFragment = (HomeFragment) this.first;
                // Kind 4 probes the shell for the chosen outputs and hands the result to the
                // fragment's main handler as DispatchRunnable kind 8.
                FetchResult readThermal = RigCardRenderer.probeShell((Context) this.second, (EnumSet) this.third, false);
                homeFragment.mainHandler.post(new DispatchRunnable(8, homeFragment, readThermal));
                return;
            }
            case 5: {
                HomeFragment homeFragment2 = (HomeFragment) this.first;
                Context appContext2 = (Context) this.second;
                RequestState state2 = (RequestState) this.third;
                // Kind 5 fills the request state, computes the advice keys that should be visible,
                // and publishes them in the shared snapshot log.
                AdvisorEngine.fillState(appContext2, state2);
                List keys = AdvisorEngine.visibleAdvices(state2);
                SnapshotLog snapshotLog = SnapshotLog.INSTANCE;
                synchronized (snapshotLog) {
                    // The keys are copied into a new list and wrapped as unmodifiable, so later
                    // changes to the source list cannot reach readers. The assignment happens
                    // under the singleton's lock, so code that also locks on it sees a complete
                    // list.
                    snapshotLog.keys = Collections.unmodifiableList(new ArrayList<>(keys));
                }
                // Notifies the fragment on its main handler only after the snapshot has been
                // replaced.
                homeFragment2.mainHandler.post(new HomeNoticeTask(homeFragment2, 1));
                return;
            }
            case 6: {
                SettingsFragment settingsFragment = (SettingsFragment) this.first;
                Context context = (Context) this.second;
                String exportName = (String) this.third;
                String str = exportName;
                // Kind 6 shows a long toast. A non-null export name is formatted into one string,
                // and a null name selects a different string with no argument.
                if (str != null) {
                    str = settingsFragment.getString(2132019105, exportName);
                } else {
                    str = settingsFragment.getString(2132019106);
                }
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                return;
            }
            case 7: {
                GameSearchSheet searchSheet = (GameSearchSheet) this.first;
                Context appContext3 = (Context) this.second;
                PackageKey packageKey = (PackageKey) this.third;
                String packageName = packageKey.name;
                String label2 = packageKey.label;
                // Kind 7 adds the picked game to the database through the process DAO.
                GameDao dao = CoreDatabase.getInstance(appContext3).processDao();
                // If insertGameEntry returns false, the existing row for the package is set to not
                // hidden instead, so picking the game again brings it back.
                if (!TweakViews.insertGameEntry(dao, packageName, label2, true)) {
                    dao.setHidden(packageName, false);
                }
                // Posts DispatchRunnable kind 14 with the same package key on the sheet's handler
                // after the database work is done.
                searchSheet.handler.post(new DispatchRunnable(14, searchSheet, packageKey));
                return;
            }
            case 8: {
                Context context2 = (Context) this.first;
                String pkg = (String) this.second;
                ImageView v = (ImageView) this.third;
                // Kind 8 renders an app icon into a 320 by 320 bitmap. The bitmap stays null if
                // the icon lookup throws, for example when getApplicationIcon cannot find the
                // package.
                Bitmap bitmap = null;
                Drawable appIcon;
                try {
                    appIcon = context2.getPackageManager().getApplicationIcon(pkg);
                } catch (Exception ignored) {
                    appIcon = null;
                }
                if (appIcon != null) {
                    bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // On API 26 and above, an adaptive icon is drawn as its background layer and
                    // then its foreground layer, each stretched to the full 320 square. A null
                    // layer is skipped. This draws the unmasked layers with no launcher shape. Any
                    // other drawable is drawn directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (appIcon instanceof AdaptiveIconDrawable)) {
                        AdaptiveIconDrawable adaptiveIcon = (AdaptiveIconDrawable) appIcon;
                        Drawable[] layers = {adaptiveIcon.getBackground(), adaptiveIcon.getForeground()};
                        for (Drawable drawable : layers) {
                            if (drawable != null) {
                                drawable.setBounds(0, 0, 320, 320);
                                drawable.draw(canvas);
                            }
                        }
                    } else {
                        appIcon.setBounds(0, 0, 320, 320);
                        appIcon.draw(canvas);
                    }
                }
                if (bitmap != null) {
                    // The bitmap is cached under the package name before the UI hand-off. The
                    // view, package name and bitmap go to kind 9 on the loader's main handler.
                    IconLoader.iconCache.put(pkg, bitmap);
                    IconLoader.mainHandler.post(new SwitchTask(9, pkg, v, bitmap));
                    return;
                }
                return;
            }
            case 9: {
                String pkg2 = (String) this.first;
                ImageView view = (ImageView) this.second;
                Bitmap bmp = (Bitmap) this.third;
                // Kind 9 sets the image only if the view's tag still equals the package name. A
                // view that was rebound to another package while the icon loaded keeps its newer
                // image. A null tag never matches.
                if (pkg2.equals(view.getTag())) {
                    view.setImageBitmap(bmp);
                    return;
                }
                return;
            }
            case 10: {
                LibraryFragment libraryFragment = (LibraryFragment) this.first;
                AppEntry selectedEntry = (AppEntry) this.second;
                PackageEntry entry = (PackageEntry) this.third;
                // Kind 10 fills the library detail pane. It runs only if the pane exists, the
                // fragment still has a view, and the selection still names this entry's package.
                // Results for an older selection are dropped.
                if (libraryFragment.libraryDetailPane != null && libraryFragment.getView() != null && selectedEntry.packageName.equals(libraryFragment.selected)) {
                    View pane = libraryFragment.libraryDetailPane;
                    LibraryItemHolder itemHolder = libraryFragment.refreshTask;
                    Context ctx = pane.getContext();
                    AppEntry info = entry.info;
                    ArrayList keys2 = entry.items;
                    // Swaps which of two sections is visible before the content below is filled
                    // in.
                    pane.findViewById(2131362070).setVisibility(View.GONE);
                    pane.findViewById(2131362068).setVisibility(View.VISIBLE);
                    ImageView icon2 = (ImageView) pane.findViewById(2131362079);
                    UiStyles.clearIconTint(icon2);
                    IconLoader.loadIcon(icon2, info.packageName);
                    ((TextView) pane.findViewById(2131362090)).setText(info.label);
                    TextView when = (TextView) pane.findViewById(2131362089);
                    long firstSeen = info.lastPlayed;
                    // A lastPlayed of zero or less selects a fixed string. Otherwise the relative
                    // time is shown at minute resolution, for example about three minutes ago for
                    // a time 3 min 40 s in the past, together with the formatted total play time.
                    if (firstSeen <= 0) {
                        when.setText(ctx.getString(2132017674));
                    } else {
                        when.setText(ctx.getString(2132017677, DateUtils.getRelativeTimeSpanString(firstSeen, System.currentTimeMillis(), 60000L), TweakViews.formatPlayTime(ctx, info.totalPlayMs)));
                    }
                    pane.findViewById(2131362084).setOnClickListener(new PackageOpenClickListener(itemHolder, info, 0));
                    pane.findViewById(2131362069).setOnClickListener(new PackageOpenClickListener(itemHolder, info, 1));
                    TextView tweakCount = (TextView) pane.findViewById(2131362087);
                    int count = keys2.size();
                    // No tweak keys selects a fixed string. Otherwise a plural string is used, and
                    // entry.flagged picks which of two plural resources is formatted with the
                    // count.
                    if (count == 0) {
                        tweakCount.setText(ctx.getString(2132017679));
                    } else {
                        tweakCount.setText(ctx.getResources().getQuantityString(entry.flagged ? 2131886098 : 2131886097, count, Integer.valueOf(count)));
                    }
                    ChipGroup grid = (ChipGroup) pane.findViewById(2131362086);
                    grid.removeAllViews();
                    // Keys that the registry does not know are skipped. The grid is hidden
                    // whenever no chip was added, even if the key list was not empty.
                    for (Object key : keys2) {
                        BaseTweak tweak = TweakRegistry.findTweak((String) key);
                        if (tweak != null) {
                            // Each chip is made neither clickable nor focusable, so chips act only
                            // as labels.
                            Chip chip = new Chip(ctx, null);
                            chip.setText(tweak.getTitleRes());
                            chip.setClickable(false);
                            chip.setFocusable(false);
                            grid.addView(chip);
                        }
                    }
                    grid.setVisibility(grid.getChildCount() == 0 ? View.GONE : View.VISIBLE);
                    pane.findViewById(2131362085).setOnClickListener(new PackageOpenClickListener(itemHolder, info, 2));
                    Context context3 = pane.getContext();
                    SessionReport mine = entry.sortOrder;
                    EventLog events = entry.filter;
                    int flaggedCount = entry.count;
                    TextView stateLine = (TextView) pane.findViewById(2131362083);
                    View barsView = pane.findViewById(2131362080);
                    View grid3 = pane.findViewById(2131362082);
                    View button = pane.findViewById(2131362088);
                    View reportBtn = pane.findViewById(2131362081);
                    // With no session report, the frame bars, stats grid and open button are all
                    // hidden. The state line and report button then depend on the flagged count
                    // and on a hosting Activity.
                    if (mine == null) {
                        barsView.setVisibility(View.GONE);
                        grid3.setVisibility(View.GONE);
                        button.setVisibility(View.GONE);
                        // Walk the context wrappers up to the hosting activity, if any.
                        Context walk = context3;
                        Activity activity = null;
                        while (true) {
                            // Stops at the first context that is not a wrapper. activity stays
                            // null when no Activity is found on the way.
                            if (walk instanceof ContextWrapper) {
                                if (walk instanceof Activity) {
                                    activity = (Activity) walk;
                                    break;
                                }
                                walk = ((ContextWrapper) walk).getBaseContext();
                            } else {
                                break;
                            }
                        }
                        // The report button is wired only when the flagged count is positive and
                        // an Activity was found. Otherwise it gets a fixed text, its listener is
                        // removed and it is made non-clickable.
                        if (flaggedCount > 0 && activity != null) {
                            stateLine.setText(context3.getResources().getQuantityString(2131886140, flaggedCount, Integer.valueOf(flaggedCount)));
                            reportBtn.setOnClickListener(new ReportAdsClickListener(activity, 0));
                        } else {
                            stateLine.setText(2132017675);
                            reportBtn.setOnClickListener(null);
                            reportBtn.setClickable(false);
                        }
                    } else {
                        // Builds the state line as the relative start time, a middle dot, and the
                        // energy summary. When an event log is present, a newline and its summary
                        // are appended.
                        stateLine.setText(LayoutHelpers.newBuilderWith(DateUtils.getRelativeTimeSpanString(mine.startedAt, System.currentTimeMillis(), 60000L).toString(), " · ").append(ShareCardRenderer.getEnergySummary(context3, mine)).append(events == null ? "" : "\n" + ShareCardRenderer.getSummary(context3, events)).toString());
                        // Frame data counts only when frameStats exists and has at least one
                        // frame. The bars also need a non-empty per-second FPS array to be shown,
                        // but setFps is called either way.
                        boolean hasFrames = mine.frameStats != null && mine.frameStats.frames > 0;
                        barsView.setVisibility(hasFrames && mine.fpsPerSecond.length > 0 ? View.VISIBLE : View.GONE);
                        ((MatchBarsView) barsView).setFps(mine.fpsPerSecond);
                        grid3.setVisibility(View.VISIBLE);
                        // One placeholder string is used for any value that is missing. It is
                        // reused as the starting value for the battery cell.
                        String empty = context3.getString(2132018683);
                        float maxDegC = mine.maxTempC();
                        int batteryDropPercent = mine.batteryDrop();
                        int[] textRes = {2131362075, 2131362076, 2131362077, 2131362078};
                        int[] labelRes = {2131362071, 2131362072, 2131362073, 2131362074};
                        int[] unitRes = {2132018691, 2132018693, 2132018692, 2132018689};
                        String[] values = new String[4];
                        // Average and 1% low FPS are rounded to whole numbers, so 59.6 shows as
                        // 60. The maximum temperature shows only when it is above zero.
                        values[0] = hasFrames ? String.valueOf(Math.round(mine.frameStats.avgFps)) : empty;
                        values[1] = hasFrames ? String.valueOf(Math.round(mine.frameStats.low1Fps)) : empty;
                        values[2] = maxDegC > 0.0f ? context3.getString(2132018688, Integer.valueOf(Math.round(maxDegC))) : empty;
                        // Charging takes precedence over battery drop. A drop of 0 or more, such
                        // as 12, is formatted into a string. A negative drop while not charging
                        // leaves the placeholder.
                        if (mine.wasCharging()) {
                            empty = context3.getString(2132018690);
                        } else if (batteryDropPercent >= 0) {
                            empty = context3.getString(2132018694, Integer.valueOf(batteryDropPercent));
                        }
                        values[3] = empty;
                        // The four arrays are parallel: index i pairs a value view, a label view,
                        // a label string and values[i], so all four must stay in the same order.
                        for (int i7 = 0; i7 < 4; i7++) {
                            ((TextView) pane.findViewById(textRes[i7])).setText(values[i7]);
                            ((TextView) pane.findViewById(labelRes[i7])).setText(unitRes[i7]);
                        }
                        button.setVisibility(View.VISIBLE);
                        // One listener built from the item holder and the report is shared by the
                        // open button and the report button, so both open the same session.
                        DispatchClickListener openSession = new DispatchClickListener(10, itemHolder, mine);
                        button.setOnClickListener(openSession);
                        reportBtn.setOnClickListener(openSession);
                    }
                    TextView statusLabel = (TextView) pane.findViewById(2131362093);
                    // A position of -1 selects its own status string. Otherwise entry.enabled
                    // chooses between two strings.
                    if (entry.position == -1) {
                        statusLabel.setText(ctx.getString(2132017683));
                    } else {
                        statusLabel.setText(ctx.getString(entry.enabled ? 2132017681 : 2132017682));
                    }
                    pane.findViewById(2131362092).setOnClickListener(new LibraryHolderClickListener(itemHolder, 0));
                    pane.findViewById(2131362091).setOnClickListener(new LibraryHolderClickListener(itemHolder, 1));
                    return;
                }
                return;
            }
            case 11: {
                Activity activity2 = (Activity) this.first;
                SessionReport mine2 = (SessionReport) this.second;
                EventLog events2 = (EventLog) this.third;
                try {
                    // Kind 11 renders a share card for the match. If the share folder is missing
                    // and cannot be created, an IOException goes to the catch, which logs it and
                    // posts an error to the UI thread.
                    File dir = new File(activity2.getCacheDir(), "share");
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("No cache folder");
                    }
                    // The file name is fixed, so each share overwrites the previous card in the
                    // cache folder.
                    File target = new File(dir, "match.png");
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        // try-with-resources closes the stream before the URI is built. For PNG
                        // the quality argument of 100 has no effect, because the format is
                        // lossless.
                        ShareCardRenderer.renderShareCard(activity2, mine2, events2).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The authority is the package name plus ".files" and must match a
                    // FileProvider authority for getUriForFile to succeed. The same authority is
                    // used for edition sharing in kind 24.
                    Uri shareUri = FileProvider.getUriForFile(activity2, activity2.getPackageName() + ".files", target);
                    // The UI step runs through runOnUiThread, because this job's work is not done
                    // on that thread.
                    activity2.runOnUiThread(new DispatchRunnable(23, activity2, shareUri));
                } catch (Exception e) {
                    Log.e("MatchCard", "Card not shared", e);
                    activity2.runOnUiThread(new ActivityErrorPoster(activity2, 1));
                }
                return;
            }
            case 12: {
                ReportListActivity reportList = (ReportListActivity) this.first;
                String pkg3 = (String) this.second;
                Bundle extras = (Bundle) this.third;
                ActMemory store = new ActMemory(reportList, 1);
                // Kind 12 loads at most 100 recent reports for the package within the activity's
                // report limit. The total comes from a separate count query.
                int scope = ActMemory.reportLimit(reportList);
                ArrayList all = store.recentReports(100, scope, pkg3);
                int total = store.countReports(scope, pkg3);
                ArrayList payloads = new ArrayList<>();
                // Builds one payload per report in the same order, so index i of payloads matches
                // index i of all when ReportDisplay shows them.
                for (Object report : all) {
                    payloads.add(AppUtils.buildPerformanceReport((SessionReport) report, reportList.getPackageName()));
                }
                reportList.mainHandler.post(new ReportDisplay(reportList, all, payloads, pkg3, total, extras));
                return;
            }
            case 13: {
                OnboardingActivity onboarding = (OnboardingActivity) this.first;
                Context appContext4 = (Context) this.second;
                String key2 = (String) this.third;
                // Kind 13 loads the default profile, enables the chosen key, saves the profile
                // under "*", and passes the handler to the onboarding UI.
                TweakEngine engine2 = new TweakEngine(appContext4, 27);
                WebViewMessageHandler handler = engine2.loadDefaultProfile();
                handler.setEnabled(key2, true);
                engine2.saveProfile("*", false, handler);
                onboarding.mainHandler.post(new ThemeDeliverer(onboarding, handler, 1));
                return;
            }
            case 14: {
                Context context4 = (Context) this.first;
                Handler wake = (Handler) this.second;
                ActionCallback onDone = (ActionCallback) this.third;
                // Kind 14 starts with one message and switches to a second message after a
                // successful capture. A CaptureException keeps the first message with saved still
                // null. Any other exception is logged and selects a third message.
                int messageRes = 2132018841;
                Uri saved = null;
                try {
                    saved = ScreenshotHelper.captureScreenshot(context4);
                    messageRes = 2132018842;
                } catch (CaptureException e3) {
                } catch (Exception c) {
                    Log.w("Screenshot", "Screenshot failed", c);
                    messageRes = 2132018840;
                }
                // The outcome is posted to the given handler on every path. On failure saved is
                // null.
                wake.post(new DeferredAction(onDone, saved, messageRes));
                return;
            }
            case 15: {
                Context context5 = (Context) this.first;
                Uri uri = (Uri) this.second;
                BroadcastReceiver.PendingResult pending = (BroadcastReceiver.PendingResult) this.third;
                try {
                    // Kind 15 deletes the content URI. A RuntimeException from the resolver is
                    // logged and not rethrown.
                    context5.getContentResolver().delete(uri, null, null);
                } catch (RuntimeException e4) {
                    Log.w("ScreenshotDelete", "Screenshot not deleted: " + uri, e4);
                } finally {
                    // Finishing the pending broadcast result in finally lets the receiver's
                    // asynchronous work complete whether or not the delete succeeded.
                    pending.finish();
                }
                return;
            }
            case 16: {
                ChoiceDispatcher controller = (ChoiceDispatcher) this.first;
                PrivilegeBackend backend2 = (PrivilegeBackend) this.second;
                String pkg4 = (String) this.third;
                long mb = -1;
                try {
                    // Kind 16 reads "TOTAL PSS" from dumpsys meminfo. The value there is in
                    // kilobytes, and integer division turns it into megabytes: 524288 gives 512
                    // and 1023 gives 0.
                    Matcher m = Pattern.compile("TOTAL PSS:\\s*(\\d+)").matcher(backend2.exec("dumpsys meminfo " + pkg4).output);
                    if (m.find()) {
                        mb = Long.parseLong(m.group(1)) / 1024;
                    }
                } catch (Exception ignored) {
                }
                controller.handler.post(new ReportLoadTask(controller, pkg4, mb));
                return;
            }
            case 18: {
                RigCardActivity rigCard = (RigCardActivity) this.first;
                Builder builder3 = (Builder) this.second;
                Bitmap preview = (Bitmap) this.third;
                // Kind 18 applies a finished card to the activity only if it has not been
                // destroyed. Otherwise the result is dropped.
                if (!rigCard.destroyed) {
                    rigCard.ready = true;
                    // The flag is OR-ed in, so once any build has woken the shell it stays true.
                    rigCard.shellWoken |= builder3.shellWoken;
                    rigCard.chipFilter.bind(builder3);
                    rigCard.previewImage.setImageBitmap(preview);
                    rigCard.emptyState.setVisibility(View.GONE);
                    rigCard.saveButton.setEnabled(true);
                    rigCard.clearButton.setEnabled(true);
                    rigCard.chipFilter.setChipsEnabled(true);
                    rigCard.runButton.setEnabled(true);
                    AnimationHelper.popIn(rigCard.saveButton);
                    CardSession cardSession = rigCard.chipFilter;
                    // startCapture runs at most once per result: only if some selected slot is
                    // also a capture slot. The loop stops at the first match.
                    Iterator it = cardSession.selectedSlots.iterator();
                    // Capture once any selected slot needs it.
                    while (it.hasNext()) {
                        CardSlot slot = (CardSlot) it.next();
                        if (cardSession.captureSlots.contains(slot)) {
                            rigCard.startCapture();
                            break;
                        }
                    }
                    return;
                }
                return;
            }
            case 19: {
                RigCardActivity rigCard2 = (RigCardActivity) this.first;
                File shared = (File) this.second;
                String chooserTitle = (String) this.third;
                // Kind 19 re-enables the save button. A null file shows a message through the
                // activity; otherwise the PNG is opened with the given chooser title.
                if (!rigCard2.destroyed) {
                    rigCard2.saveButton.setEnabled(true);
                    if (shared == null) {
                        rigCard2.measure(rigCard2.getText(2132018756), -1).show();
                    } else {
                        rigCard2.openFileWithApp(shared, "image/png", chooserTitle);
                    }
                    return;
                }
                return;
            }
            case 20: {
                RigCardActivity rigCard3 = (RigCardActivity) this.first;
                RigCardActivity activity = (RigCardActivity) this.second;
                EnumSet outputs = (EnumSet) this.third;
                // Kind 20 gathers state and renders the card. If either step throws, the error is
                // logged and RigNotifyTask kind 0 is posted instead of a result.
                Handler handler2 = rigCard3.mainHandler;
                CardData holder2;
                Bitmap preview2;
                try {
                    holder2 = RigCardRenderer.gatherState(activity, outputs);
                    preview2 = RigCardRenderer.renderCard(holder2);
                } catch (Exception e6) {
                    Log.e("RigCardActivity", "Card failed", e6);
                    handler2.post(new RigNotifyTask(rigCard3, 0));
                    return;
                }
                // The holder is stored before kind 18 is posted. The builder and preview then
                // travel with that follow-up task.
                rigCard3.holder = holder2;
                Builder builder4 = new Builder(holder2);
                handler2.post(new SwitchTask(18, rigCard3, builder4, preview2));
                return;
            }
            case 22: {
                EditionsActivity editions = (EditionsActivity) this.first;
                ArrayList built2 = (ArrayList) this.second;
                ArrayList installed = (ArrayList) this.third;
                // Kind 22 replaces the adapter items with the built list followed by the installed
                // list. It does nothing if the activity is finishing.
                if (!editions.isFinishing()) {
                    PackageListAdapter packageListAdapter = editions.editionAdapter;
                    ArrayList items = packageListAdapter.items;
                    items.clear();
                    items.addAll(built2);
                    items.addAll(installed);
                    packageListAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 23: {
                EditionsActivity editions2 = (EditionsActivity) this.first;
                Context appContext5 = (Context) this.second;
                Edition imported = (Edition) this.third;
                if (!editions2.isFinishing()) {
                    // Kind 23 confirms the import with a toast, saves the edition id, plays its
                    // sound, and then recreates the activity so the screen is rebuilt after the
                    // new edition has been saved.
                    Toast.makeText(appContext5, editions2.getString(2132017532, imported.name), Toast.LENGTH_SHORT).show();
                    EditionStore.saveEdition(editions2, imported.id);
                    TrialUtils.playEditionSound(editions2, imported);
                    editions2.recreate();
                    return;
                }
                return;
            }
            case 24: {
                EditionsActivity editions3 = (EditionsActivity) this.first;
                File file = (File) this.second;
                Edition edition = (Edition) this.third;
                if (!editions3.isFinishing()) {
                    // Kind 24 shares the edition file as a generic binary stream. Its subject is
                    // the edition name plus ".gltheme".
                    Uri uri2 = FileProvider.getUriForFile(editions3, editions3.getPackageName() + ".files", file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("application/octet-stream");
                    intent.putExtra("android.intent.extra.STREAM", uri2);
                    intent.putExtra("android.intent.extra.SUBJECT", edition.name + ".gltheme");
                    // The receiving app can read the content URI only through this grant.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // If no activity can take the chooser, the resulting RuntimeException is
                        // only logged.
                        editions3.startActivity(Intent.createChooser(intent, null));
                        return;
                    } catch (RuntimeException e7) {
                        Log.w("Editions", "No app takes the pack", e7);
                        return;
                    }
                }
                return;
            }
            case 25: {
                EditionsActivity editions4 = (EditionsActivity) this.first;
                Handler wake2 = editions4.mainHandler;
                Uri uri3 = (Uri) this.second;
                Context appContext6 = (Context) this.third;
                Edition importedEdition;
                try {
                    // Kind 25 imports an edition from the URI. A null stream is reported with the
                    // same exception type as a bad file.
                    InputStream input = editions4.getContentResolver().openInputStream(uri3);
                    try {
                        if (input == null) {
                            throw new HeroConfigException("the file cannot be opened");
                        }
                        importedEdition = EditionStore.importEdition(appContext6, input);
                    } catch (Throwable th) {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    input.close();
                } catch (HeroConfigException reported) {
                    // HeroConfigException messages are posted as they are through DispatchTask
                    // kind 6.
                    wake2.post(new app.render.text.DispatchTask(6, editions4, reported.getMessage()));
                    return;
                } catch (Exception c2) {
                    Log.w("Editions", "Import failed", c2);
                    // Other failures are logged. If the message is null, the simple class name is
                    // posted instead, so a bare NullPointerException shows as
                    // "NullPointerException".
                    wake2.post(new app.render.text.DispatchTask(6, editions4, c2.getMessage() == null ? c2.getClass().getSimpleName() : c2.getMessage()));
                    return;
                }
                // On success the imported edition goes to kind 23 on the activity's main handler.
                wake2.post(new SwitchTask(23, editions4, appContext6, importedEdition));
                return;
            }
            default: {
                // The default branch copies an ADB stream into the output sink. An IOException
                // ends the copy without being reported.
                WirelessAdbShell shell = (WirelessAdbShell) this.first;
                AdbStream stream2 = (AdbStream) this.second;
                OutputSink onChunk = (OutputSink) this.third;
                AtomicInteger activeWorkers = shell.activeStreams;
                try {
                    WirelessAdbShell.streamOutput(stream2.openInputStream(), onChunk);
                } catch (IOException e9) {
                } finally {
                    // The finally block decrements the shell's active stream count and finishes
                    // the sink exactly once per worker, whether the copy ended normally or with an
                    // exception.
                    activeWorkers.decrementAndGet();
                    onChunk.finish();
                }
            }
        }
    }

}
