/*
 * Runs when the app process starts and prepares its process-wide state. attachBaseContext first
 * unpacks a staged setup archive into shared preferences, database files and plain files, before
 * anything else in the process opens them, and then wraps the base context with the app locale.
 * onCreate then loads trial state, clears flag keys when the device hash changes, builds
 * activity-embedding rules from an XML resource through setupSplit, and starts the crash, image,
 * logging, overlay and startup helpers. The "setup_restored" marker file links the two phases:
 * attachBaseContext creates it after a full restore and onCreate deletes it to decide whether to
 * show the notice.
 */
package inc.trilokia.gfxtool.utils;

import app.layout.LayoutHelpers;

import app.tweak.TweakRegistry;


import androidx.window.embedding.SplitPlaceholderRule;
import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.EmbeddingAspectRatio;
import androidx.window.embedding.RuleController;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitRule;
import androidx.window.embedding.SplitRule.FinishBehavior;
import androidx.window.embedding.SplitAttributes.SplitType;
import androidx.window.embedding.SplitAttributes;
import androidx.window.embedding.SplitAttributes.LayoutDirection;
import androidx.window.embedding.SplitPairRule;
import androidx.window.embedding.ActivityFilter;


import overlay.OverlayController;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.widget.Toast;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import inc.trilokia.gfxtool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.backup.SetupBackup;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;

import app.util4.FontResultListener;

import app.cyvolio.settings.PanelPrefs;

import apk.signing.ApkSignatureHelper;

import app.badge.UiStyles;

import app.proxy.ResourceIdGroups;

import app.crash.CrashHandler;
import app.crash.BackgroundTask;

import com.google.android.play.core.splitcompat.SplitCompat;

import requests.AppRequestHandler;


import logging.LogSink;



import startup.StartupTasks;

public class MyApplication extends Application {
  /**
   * Set in onCreate, so it is still null while attachBaseContext runs.
   */
  public static Context appContext;

  /**
   * Runs before onCreate. Any exception stops the restore, is logged, and the archive is still
   * deleted, so a failing archive is tried only once. Entries written before the failure stay in
   * place.
   */
  @Override
  public final void attachBaseContext(Context base) {
    // A staged setup restore is unpacked before any preferences or databases are opened.
    File pending = new File(base.getFilesDir(), "setup_restore_pending.zip");
    if (pending.isFile()) {
      try {
        // The manifest is read before the entries are walked. If it cannot be read, nothing is
        // extracted. samePhone only widens what the "files/" branch accepts.
        JSONObject manifest = SetupBackup.readManifest(pending);
        boolean samePhone =
            ApkSignatureHelper.getDeviceIdHash(base).equals(manifest.optString("phone"));
        // Entries are handled in archive order. Each branch consumes the current entry from this
        // same stream. Entries under any other prefix are skipped.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pending))) {
          // Holds the database names whose stale sidecar files were already deleted. Without it,
          // an "app.db" entry that comes after "app.db-wal" would delete the -wal file that had
          // just been restored.
          HashSet<String> dbs = new HashSet<>();
          ZipEntry entry;
          while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // Example: "prefs/glt_core.json" becomes "glt_core". A name listed in
            // appPreferenceNames is redirected to the default "<package>_preferences" file.
            if (name.startsWith("prefs/")) {
              // Strips the "prefs/" prefix and the five-character file extension.
              String fileName = name.substring("prefs/".length(), name.length() - 5);
              for (String masterName : SetupBackup.appPreferenceNames) {
                if (masterName.equals(fileName)) {
                  fileName = base.getPackageName() + "_preferences";
                  break;
                }
              }
              // The entry body is read with a cap of 16777216 bytes (16 MiB) and decoded as UTF-8
              // JSON.
              JSONObject json = new JSONObject(new String(SetupBackup.readLimited(zip,
                  16777216L), StandardCharsets.UTF_8));
              SharedPreferences prefs = base.getSharedPreferences(fileName, Context.MODE_PRIVATE);
              // Only the "glt_core" file passes PanelPrefs.flagKeys to restorePrefs. Every other
              // file passes an empty set.
              SetupBackup.restorePrefs(prefs, SetupBackup.prefsFromJson(json),
                  fileName.equals("glt_core") ? PanelPrefs.flagKeys : Collections.EMPTY_SET);
            } else if (name.startsWith("databases/")) {
              // Example: "databases/app.db-wal" gives rel "app.db-wal" and dbName "app.db", so the
              // target sits beside app.db. Only the "-wal" suffix is stripped, so "-shm" or
              // "-journal" entries keep their suffix in dbName.
              String rel = name.substring("databases/".length());
              String dbName = rel.endsWith("-wal") ? rel.substring(0, rel.length() - "-wal".length()) : rel;
              File db = base.getDatabasePath(dbName);
              // dbDir is built from the bare file name, so it is always the databases directory.
              // An entry whose rel contains ".." resolves outside that directory, fails the check
              // and is skipped without an error.
              File dbDir = base.getDatabasePath(db.getName()).getParentFile();
              File target = new File(db.getParentFile(), rel);
              if (isInside(dbDir, db) && isInside(dbDir, target)) {
                // The sidecars are deleted only the first time a database name appears, before its
                // first entry is written.
                if (dbs.add(dbName)) for (String s : new String[]{"-wal", "-shm",
                    "-journal"}) new File(db.getPath() + s).delete();
                SetupBackup.extractEntry(zip, target);
              }
            } else if (name.startsWith("files/")) {
              String rel = name.substring("files/".length());
              File target = new File(base.getFilesDir(), rel);
              // On a different device, paths that start with any ignoredFiles prefix are skipped.
              // The containment check applies either way.
              if ((samePhone || !SetupBackup.startsWithAny(rel, SetupBackup.ignoredFiles))
                  && isInside(base.getFilesDir(), target)) {
                SetupBackup.extractEntry(zip, target);
              }
            }
          }
        }
        // Reached only when every entry was processed without an exception.
        new File(base.getFilesDir(), "setup_restored").createNewFile();
      } catch (Exception e) {
        Log.w("SetupBackup", "The staged setup could not go in", e);
      } finally {
        // Runs on success and on failure alike, so the same archive is never processed twice.
        pending.delete();
      }
    }
    super.attachBaseContext(UiStyles.wrapWithAppLocale(base));
    // Called after super.attachBaseContext, so the application already has its base context when
    // SplitCompat installs.
    SplitCompat.install(this);
  }

  /**
   * Compares canonical paths, which resolves ".." and symbolic links. The trailing separator keeps
   * "/x/files2/a" from counting as inside "/x/files". The directory itself is not inside itself. A
   * canonicalisation failure throws IOException, which ends the restore in attachBaseContext's
   * catch.
   */
  private static boolean isInside(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    return file.getCanonicalPath().startsWith(dirPath.endsWith(File.separator)
        ? dirPath : dirPath + File.separator);
  }

  /**
   * Order matters here. Static trial fields come first, then the device check, then split rules
   * before any activity can launch, then the Picasso singleton before any image load, and
   * StartupTasks last, after everything else is set.
   */
  @Override
  public final void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
    FontResultListener.initialized = true;
    FontResultListener.trialResolved = false;

    // Both values fall back to their defaults (false and 0) when "tier_trials" has never been
    // written.
    FontResultListener.unlocked = getApplicationContext()
            .getSharedPreferences("tier_trials", Context.MODE_PRIVATE)
            .getBoolean("unlocked", false);
    FontResultListener.introStart = getApplicationContext()
      .getSharedPreferences("tier_trials", Context.MODE_PRIVATE)
      .getLong("intro_start", 0L);
    // An introStart of 0 means it was never recorded. It is stored only when isKnownUpdate is
    // false and the install is at least 1814400000 ms old. Example: an install 30 days ago gives
    // 2592000000 ms, which passes, so firstInstallTime becomes intro_start. Anything younger
    // leaves it 0, and the check repeats on the next launch.
    if (FontResultListener.introStart == 0L) {
      try {
        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        if (!FontResultListener.isKnownUpdate(this, pi.lastUpdateTime)) {
          FontResultListener.firstInstallTime = pi.firstInstallTime;
          // 21 days
          if (System.currentTimeMillis() - FontResultListener.firstInstallTime >= 1814400000L) {
            FontResultListener.introStart = FontResultListener.firstInstallTime;
            getApplicationContext()
              .getSharedPreferences("tier_trials", Context.MODE_PRIVATE)
              .edit().putLong("intro_start", FontResultListener.introStart).apply();
          }
        }
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }

    final Set<String> flags = PanelPrefs.flagKeys;
    final android.content.SharedPreferences prefs = getApplicationContext()
      .getSharedPreferences("glt_core", Context.MODE_PRIVATE);
    // The current device hash is compared with the one stored in "access_phone". On a changed
    // device every flag key is removed. On the very first run, recorded is null, so flags are kept
    // and only the hash is stored. commit() writes synchronously, before the rest of startup
    // continues.
    final String phone = ApkSignatureHelper.getDeviceIdHash(this);
    final String recorded = prefs.getString("access_phone", null);
    if (!phone.equals(recorded)) {
      final android.content.SharedPreferences.Editor e = prefs.edit();
      if (recorded != null) for (String k : flags) e.remove(k);
      e.putString("access_phone", phone).commit();
    }

    // delete() returns true only if the marker existed, so the notice shows once per completed
    // restore.
    if (new File(getFilesDir(), "setup_restored").delete()) {
      Toast.makeText(this, R.string.setup_restored_notice, Toast.LENGTH_LONG).show();
    }

    // A missing rules resource is handled inside setupSplit. Parse and I/O errors are rethrown
    // unchecked and abort onCreate.
    RuleController splitInit = RuleController.getInstance(getApplicationContext());

    try {
      setupSplit(this, splitInit);
    } catch (XmlPullParserException | IOException e) {
      throw new RuntimeException(e);
    }

    new CrashHandler(this);

    Context imageContext = getApplicationContext();
    AppRequestHandler requestHandler = new AppRequestHandler(this);
    // Picasso's setSingletonInstance throws if a singleton already exists, so this must run before
    // anything calls Picasso.get().
    Picasso.Builder requestHandlers = new Picasso.Builder(imageContext);
    // Registering the same handler twice throws "RequestHandler already registered.".
    requestHandlers.addRequestHandler(requestHandler);
    OkHttp3Downloader imageSource = new OkHttp3Downloader(imageContext);
    LruCache imageCache = new LruCache(imageContext);
    Picasso imageLoader = requestHandlers.downloader(imageSource).memoryCache(imageCache).build();
    synchronized (Picasso.class) {
      Picasso.setSingletonInstance(imageLoader);
    }

    // The sink is installed, ext is cleared and loaded is reset while holding the TweakRegistry
    // class lock. Code that synchronises on that class sees all three changes together.
    LogSink logSink = new LogSink(this);
    synchronized (TweakRegistry.class) {
      TweakRegistry.external = logSink;
      synchronized (TweakRegistry.class) {
        TweakRegistry.ext.clear();
        TweakRegistry.loaded = false;
      }
    }

    // BackgroundTask runs on its own named thread, so onCreate does not wait for it.
    new Thread(new BackgroundTask(0, this),
            "glt-recover").start();

    // Called only for its side effect. The returned instance is not kept.
    OverlayController.getInstance(this);

    StartupTasks.run(this);
  }

  // Reads the static split rules from XML and hands them to the split controller.
  private static void setupSplit(Context applicationContext, RuleController baseSetupActivity)
      throws XmlPullParserException, IOException {
    // Three variables hold the rule currently being built. A rule tag replaces its own variable
    // and clears the other two, so each filter tag attaches to the most recently opened rule that
    // accepts it. Rules are immutable, so adding a filter rebuilds the rule, removes the old
    // object from splitRuleSet and adds the new one.
    Context context = applicationContext.getApplicationContext();

    ActivityRule id_class_rule_ActivityRule = null;
    SplitPairRule id_class_rule_SplitPairRule = null;
    SplitPlaceholderRule id_class_rule_SplitPlaceholderRule = null;

    // Starts empty and stays empty until after the loop. Every rule built inside the loop
    // therefore starts with no filters.
    Set rules = EmptySet.INSTANCE;
    Resources resources = context.getResources();
    HashSet splitRuleSet = null;
    XmlResourceParser parser = null;

    try {
      // A missing resource leaves parser null. The controller then receives the empty set.
      parser = resources.getXml(R.xml.cyvolio_config);
    } catch (Resources.NotFoundException ignored) {
    }

    if (parser != null) {
      splitRuleSet = new HashSet<>();

      // The loop stops at the end of the document or at an end tag back at the starting depth.
      int outerDepth = parser.getDepth();
      int type;
      int eventType;
      TypedArray values;
      String packageName;
      ComponentName primaryActivityName;
      ComponentName secondaryActivityName;
      Object finishPrimary;
      FinishBehavior finishSecondary;

      try {
      while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
        if (type == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth) {
          break;
        }

        eventType = parser.getEventType();
        // Skips everything except start tags, and skips the "split-config" root element. Unknown
        // tag names fall through to default.
        if (eventType != XmlPullParser.START_TAG || "split-config".equals(parser.getName())) {
          continue;
        }

        String tagName = parser.getName();
        if (tagName == null) {
          continue;
        }

        switch (tagName) {
          // A SplitPairFilter must follow a SplitPairRule. This unchecked exception also escapes
          // onCreate. Indexes 0, 2 and 1 of chipAttrs supply the primary activity, the secondary
          // activity and the secondary action.
          case "SplitPairFilter":
            if (id_class_rule_SplitPairRule == null) {
              throw new IllegalArgumentException("Found orphaned SplitPairFilter outside of SplitPairRule");
            }

            values = context.getTheme().obtainStyledAttributes(parser, ResourceIdGroups.chipAttrs, 0, 0);
            String primaryActivityName2 = values.getString(0);
            String secondaryActivityName2 = values.getString(2);
            String secondaryActivityAction2 = values.getString(1);
            values.recycle();

            packageName = context.getApplicationContext().getPackageName();
            primaryActivityName = FontResultListener.componentName(packageName, primaryActivityName2);
            secondaryActivityName = FontResultListener.componentName(packageName, secondaryActivityName2);

            SplitPairFilter splitPairFilter = new SplitPairFilter(primaryActivityName, secondaryActivityName, secondaryActivityAction2);

            // The old rule is removed first because the rebuilt rule is a different object. The
            // LinkedHashSet keeps filters in document order. Every other field is copied
            // unchanged.
            splitRuleSet.remove(id_class_rule_SplitPairRule);
            Set updatedFilters = new LinkedHashSet<>();
            updatedFilters.addAll(id_class_rule_SplitPairRule.getFilters());
            updatedFilters.add(splitPairFilter);
            Set filters = CollectionsKt.toSet(updatedFilters);

            new SplitAttributes(SplitType.SPLIT_TYPE_EXPAND, LayoutDirection.LOCALE);

            id_class_rule_SplitPairRule = new SplitPairRule(
                    filters,
                    id_class_rule_SplitPairRule.getDefaultSplitAttributes(),
                    id_class_rule_SplitPairRule.getTag(),
                    id_class_rule_SplitPairRule.getFinishPrimaryWithSecondary(),
                    id_class_rule_SplitPairRule.getFinishSecondaryWithPrimary(),
                    id_class_rule_SplitPairRule.getClearTop(),
                    id_class_rule_SplitPairRule.getMinWidthDp(),
                    id_class_rule_SplitPairRule.getMinSmallestWidthDp(),
                    id_class_rule_SplitPairRule.getMinHeightDp(),
                    id_class_rule_SplitPairRule.getMaxAspectRatioInPortrait(),
                    id_class_rule_SplitPairRule.getMaxAspectRatioInLandscape()
            );
            FontResultListener.addRule(splitRuleSet, id_class_rule_SplitPairRule);
            break;

          case "ActivityRule":
            // Index 1 of toggleAttrs supplies the tag and index 0 the always-expand flag, which
            // defaults to false. The rule starts with the empty filter set.
            values = context.getTheme().obtainStyledAttributes(parser, ResourceIdGroups.toggleAttrs, 0, 0);
            String activityRuleTag = values.getString(1);
            boolean activityRuleAlwaysExpand = values.getBoolean(0, false);
            values.recycle();

            if (activityRuleTag == null) activityRuleTag = null;

            id_class_rule_ActivityRule = new ActivityRule(activityRuleTag, rules, activityRuleAlwaysExpand);
            FontResultListener.addRule(splitRuleSet, id_class_rule_ActivityRule);

            id_class_rule_SplitPairRule = null;
            id_class_rule_SplitPlaceholderRule = null;
            break;

          case "ActivityFilter":
            // The filter attaches to the current ActivityRule, otherwise to the current
            // SplitPlaceholderRule. The two clear each other, so at most one is set. After a
            // SplitPairRule both are null, so an ActivityFilter there throws.
            if (id_class_rule_ActivityRule == null && id_class_rule_SplitPlaceholderRule == null) {
              throw new IllegalArgumentException("Found orphaned ActivityFilter");
            }
            values = context.getTheme().obtainStyledAttributes(parser, ResourceIdGroups.cardAttrs, 0, 0);
            String activityFilterTag = values.getString(1);
            String activityFilterAction = values.getString(0);
            values.recycle();

            packageName = context.getApplicationContext().getPackageName();
            primaryActivityName = FontResultListener.componentName(packageName, activityFilterTag);

            ActivityFilter activityFilter = new ActivityFilter(primaryActivityName, activityFilterAction);

            if (id_class_rule_ActivityRule != null) {
              splitRuleSet.remove(id_class_rule_ActivityRule);
              // SetsKt.plus returns a new set with the filter added. The tag and always-expand
              // flag carry over.
              id_class_rule_ActivityRule = new ActivityRule(id_class_rule_ActivityRule.getTag(), SetsKt.plus(id_class_rule_ActivityRule.getFilters(), activityFilter), id_class_rule_ActivityRule.getAlwaysExpand());
              FontResultListener.addRule(splitRuleSet, id_class_rule_ActivityRule);
            } else if (id_class_rule_SplitPlaceholderRule != null) {
              splitRuleSet.remove(id_class_rule_SplitPlaceholderRule);
              Set placeholderFilters = new LinkedHashSet<>();
              placeholderFilters.addAll(id_class_rule_SplitPlaceholderRule.getFilters());
              placeholderFilters.add(activityFilter);
              Set updatedPlaceholderFilters = CollectionsKt.toSet(placeholderFilters);

              new SplitAttributes(SplitType.SPLIT_TYPE_EXPAND, LayoutDirection.LOCALE);

              id_class_rule_SplitPlaceholderRule = new SplitPlaceholderRule(
                      id_class_rule_SplitPlaceholderRule.getTag(),
                      updatedPlaceholderFilters,
                      id_class_rule_SplitPlaceholderRule.getPlaceholderIntent(),
                      id_class_rule_SplitPlaceholderRule.isSticky(),
                      id_class_rule_SplitPlaceholderRule.getFinishPrimaryWithPlaceholder(),
                      id_class_rule_SplitPlaceholderRule.getMinWidthDp(),
                      id_class_rule_SplitPlaceholderRule.getMinSmallestWidthDp(),
                      id_class_rule_SplitPlaceholderRule.getMinHeightDp(),
                      id_class_rule_SplitPlaceholderRule.getMaxAspectRatioInPortrait(),
                      id_class_rule_SplitPlaceholderRule.getMaxAspectRatioInLandscape(),
                      id_class_rule_SplitPlaceholderRule.getDefaultSplitAttributes()
              );
              FontResultListener.addRule(splitRuleSet, id_class_rule_SplitPlaceholderRule);
            }
            break;

          case "SplitPairRule":
            // Attributes come from tileAttrs. Defaults are a ratio of 0.5, 600 for the minimum
            // width, smallest width and height, and the library's default maximum aspect ratios.
            values = context.getTheme().obtainStyledAttributes(parser, ResourceIdGroups.tileAttrs, 0, 0);

            String splitPairRuleTag = values.getString(11);

            float splitRatio = values.getFloat(10, 0.5F);
            int minWidth = values.getInteger(9, 600);
            int minSmallestWidth = values.getInteger(7, 600);
            int minHeight = values.getInteger(8, 600);
            float maxAspectRatioInPortrait = values.getFloat(6, SplitRule.SPLIT_MAX_ASPECT_RATIO_PORTRAIT_DEFAULT.getValue$window_release());
            float maxAspectRatioInLandscape = values.getFloat(5, SplitRule.SPLIT_MAX_ASPECT_RATIO_LANDSCAPE_DEFAULT.getValue$window_release());
            int finishBehaviorPrimary = values.getInt(4, 0);
            int finishBehaviorSecondary = values.getInt(2, 0);
            int layoutDir = values.getInt(3, 1);
            boolean shouldClearTop = values.getBoolean(1, false);
            values.recycle();

            SplitType splitRatio2 = SplitType.SPLIT_TYPE_EQUAL;

            // A ratio equal to SPLIT_TYPE_EQUAL's value keeps the equal type. Example: the default
            // 0.5 stays EQUAL, while 0.3 becomes SplitType.ratio(0.3).
            if (splitRatio != splitRatio2.getValue$window_release()) {
              splitRatio2 = SplitType.ratio(splitRatio);
            }

            // The integer at index 4 picks the layout direction: 0 LOCALE, 1 LEFT_TO_RIGHT, 2
            // RIGHT_TO_LEFT, 3 TOP_TO_BOTTOM, 4 BOTTOM_TO_TOP. Example: 5 throws "Undefined
            // value:" with the number appended.
            if (finishBehaviorPrimary == 1) {
              finishPrimary = LayoutDirection.LEFT_TO_RIGHT;
            } else if (finishBehaviorPrimary == 2) {
              finishPrimary = LayoutDirection.RIGHT_TO_LEFT;
            } else if (finishBehaviorPrimary == 0) {
              finishPrimary = LayoutDirection.LOCALE;
            } else if (finishBehaviorPrimary == 3) {
              finishPrimary = LayoutDirection.TOP_TO_BOTTOM;
            } else if (finishBehaviorPrimary == 4) {
              finishPrimary = LayoutDirection.BOTTOM_TO_TOP;
            } else {
              throw new IllegalArgumentException(LayoutHelpers.appendInt(finishBehaviorPrimary, "Undefined value:"));
            }

            // The ratio and the direction together form the rule's default split attributes.
            SplitAttributes splitRatio3 = new SplitAttributes(splitRatio2, (LayoutDirection) finishPrimary);

            new SplitAttributes(SplitType.SPLIT_TYPE_EXPAND, LayoutDirection.LOCALE);

            // The float limits from the XML are turned into EmbeddingAspectRatio values.
            EmbeddingAspectRatio maxAspectRatioInPortrait2 = EmbeddingAspectRatio.Companion.buildAspectRatioFromValue$window_release(maxAspectRatioInPortrait);
            EmbeddingAspectRatio maxAspectRatioInLandscape2 = EmbeddingAspectRatio.Companion.buildAspectRatioFromValue$window_release(maxAspectRatioInLandscape);

            // finishPrimary is reused here and now holds a FinishBehavior from the index 2
            // integer, default 0. layoutDir, from index 3 with default 1, supplies the secondary
            // finish behaviour.
            finishPrimary = ApkSignatureHelper.finishBehaviorFor(finishBehaviorSecondary);
            finishSecondary = ApkSignatureHelper.finishBehaviorFor(layoutDir);

            // The rule starts with the empty filter set. Following SplitPairFilter tags fill it.
            id_class_rule_SplitPairRule = new SplitPairRule(
                    rules,
                    splitRatio3,
                    splitPairRuleTag,
                    (FinishBehavior) finishPrimary,
                    finishSecondary,
                    shouldClearTop,
                    minWidth,
                    minSmallestWidth,
                    minHeight,
                    maxAspectRatioInPortrait2,
                    maxAspectRatioInLandscape2
            );
            FontResultListener.addRule(splitRuleSet, id_class_rule_SplitPairRule);

            id_class_rule_ActivityRule = null;
            id_class_rule_SplitPlaceholderRule = null;
            break;

          case "SplitPlaceholderRule":
            FinishBehavior animator2 = FinishBehavior.ALWAYS;
            // Index 1 gives the finish-primary behaviour, default 1. A value of 0 is rejected
            // before the remaining attributes are read.
            values = context.getTheme().obtainStyledAttributes(parser, ResourceIdGroups.scoreboardAttrs, 0, 0);

            String intentTag = values.getString(11);
            String primaryActivityName3 = values.getString(2);
            boolean stickyPlaceholder = values.getBoolean(10, false);
            int placeholderFinishPrimaryBehavior = values.getInt(1, 1);

            if (placeholderFinishPrimaryBehavior == 0) {
              throw new IllegalArgumentException(
                      "Never is not a valid configuration for Placeholder activities. Please use FINISH_ALWAYS or FINISH_ADJACENT instead or refer to the current API");
            }

            float animator = values.getFloat(9, 0.5F);
            int placeholderMinWidth = values.getInteger(8, 600);
            int placeholderMinSmallestWidth = values.getInteger(6, 600);
            int placeholderMinHeight = values.getInteger(7, 600);
            float placeholderMaxAspectRatioInPortrait = values.getFloat(5, SplitRule.SPLIT_MAX_ASPECT_RATIO_PORTRAIT_DEFAULT.getValue$window_release());
            float placeholderMaxAspectRatioInLandscape = values.getFloat(4, SplitRule.SPLIT_MAX_ASPECT_RATIO_LANDSCAPE_DEFAULT.getValue$window_release());
            int placeholderFinishSecondaryBehavior = values.getInt(3, 0);
            values.recycle();
            SplitType animatorSet = SplitType.SPLIT_TYPE_EQUAL;
            // Same rule as for split pairs: a default 0.5 keeps SPLIT_TYPE_EQUAL, and any other
            // value becomes a ratio type.
            if (animator != animatorSet.getValue$window_release()) {
              animatorSet = SplitType.ratio(animator);
            }
            // The integer at index 3 picks the layout direction with the same 0 to 4 mapping.
            // Other values throw.
            if (placeholderFinishSecondaryBehavior == 1) {
              finishPrimary = LayoutDirection.LEFT_TO_RIGHT;
            } else if (placeholderFinishSecondaryBehavior == 2) {
              finishPrimary = LayoutDirection.RIGHT_TO_LEFT;
            } else if (placeholderFinishSecondaryBehavior == 0) {
              finishPrimary = LayoutDirection.LOCALE;
            } else if (placeholderFinishSecondaryBehavior == 3) {
              finishPrimary = LayoutDirection.TOP_TO_BOTTOM;
            } else if (placeholderFinishSecondaryBehavior == 4) {
              finishPrimary = LayoutDirection.BOTTOM_TO_TOP;
            } else {
              throw new IllegalArgumentException(LayoutHelpers.appendInt(placeholderFinishSecondaryBehavior, "Undefined value:"));
            }
            SplitAttributes finishSecondaryWithPrimary2 = new SplitAttributes(animatorSet, (LayoutDirection) finishPrimary);
            packageName = context.getApplicationContext().getPackageName();
            // The class name at index 2 is resolved against the package, and the placeholder
            // intent targets that component.
            primaryActivityName = FontResultListener.componentName(packageName, primaryActivityName3);

            Intent animator5 = new Intent().setComponent(primaryActivityName);

            new SplitAttributes(SplitType.SPLIT_TYPE_EXPAND, LayoutDirection.LOCALE);
            EmbeddingAspectRatio placeholderMaxAspectRatioInPortrait2 = EmbeddingAspectRatio.Companion.buildAspectRatioFromValue$window_release(placeholderMaxAspectRatioInPortrait);
            EmbeddingAspectRatio placeholderMaxAspectRatioInLandscape2 = EmbeddingAspectRatio.Companion.buildAspectRatioFromValue$window_release(placeholderMaxAspectRatioInLandscape);
            // 1 maps to ALWAYS and 2 to ADJACENT. Any other value throws "Unknown finish
            // behavior:". Because 0 was already rejected, the NEVER starting value is always
            // replaced.
            finishPrimary = FinishBehavior.NEVER;
            if (placeholderFinishPrimaryBehavior != 0) {
              if (placeholderFinishPrimaryBehavior == 1) {
                finishPrimary = animator2;
              } else {
                finishPrimary = FinishBehavior.ADJACENT;
                if (placeholderFinishPrimaryBehavior != 2) {
                  throw new IllegalArgumentException(LayoutHelpers.appendInt(placeholderFinishPrimaryBehavior, "Unknown finish behavior:"));
                }
              }
            }

            // Placeholder rules also start with no filters. ActivityFilter tags that follow add
            // them.
            id_class_rule_SplitPlaceholderRule = new SplitPlaceholderRule(
                    intentTag,
                    rules,
                    animator5,
                    stickyPlaceholder,
                    (FinishBehavior) finishPrimary,
                    placeholderMinWidth,
                    placeholderMinSmallestWidth,
                    placeholderMinHeight,
                    placeholderMaxAspectRatioInPortrait2,
                    placeholderMaxAspectRatioInLandscape2,
                    finishSecondaryWithPrimary2
            );
            FontResultListener.addRule(splitRuleSet, id_class_rule_SplitPlaceholderRule);

            id_class_rule_ActivityRule = null;
            id_class_rule_SplitPairRule = null;

            break;

          default:
            break;
        }
      }
      } finally {
        // The parser is closed even when a tag handler throws.
        parser.close();
      }
    }

    // splitRuleSet is non-null whenever the resource was found, so even an empty parse result
    // replaces the initial empty set.
    if (splitRuleSet != null) {
      rules = splitRuleSet;
    }

    RuleController splitController = baseSetupActivity;
    // Hands the whole set to the controller as its static rules.
    splitController.setRules(rules);
  }
}
