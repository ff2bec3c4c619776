/*
 * Runs one of three kinds of background work chosen by kind, casting host and payload to the types
 * that kind expects, and ends each kind by posting a follow-up Runnable to the host's main-thread
 * handler. Kind 0 scans saved benchmark sessions for the first one that yields a shareable JSON
 * example for the contribute screen. Kind 1 loads the session named by a tag and hands it, with
 * the optimizer database, to the tag screen. Any other kind renders app icons into the tuner's
 * shared cache and posts the loaded tuner state. If host or payload does not match the kind's
 * expected types, the cast throws ClassCastException.
 */
package app.optimizer;

import app.backup.FileNameFilter;
import app.badge.BaseActivity;
import app.blur.ItemComparator;
import app.drarenor.SessionRecord;
import app.storage.SessionFiles;
import app.support2.AppEntry;
import app.tasks.TaggedValue;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.TagActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {

  public final int kind;
  public final BaseActivity host;
  /**
   * The payload's type depends on kind: a TextView for 0, a tag String for 1, and a package name
   * String otherwise.
   */
  public final Object payload;

  public BackgroundTask(BaseActivity host, Object payload, int kind) {
    this.kind = kind;
    this.host = host;
    this.payload = payload;
  }

  @Override
  public final void run() {
    int k = this.kind;
    Object p = this.payload;
    BaseActivity h = this.host;
    switch (k) {
      case 0: {
        ContributeActivity cta = (ContributeActivity) h;
        TextView textView = (TextView) p;
        // str stays null when no session qualifies or anything throws, and UiUpdateTask kind 0
        // then shows placeholder text instead.
        String str = null;
        int id = ContributeActivity.DEFAULT_FLAG;
        try {
          TaggedValue tagged = TaggedValue.loadOptimizerDb(cta);
          File dir = new File(cta.getApplicationContext().getFilesDir(), "benchmarks");
          ArrayList<SessionRecord> records = new ArrayList<>();
          // listFiles returns null when the directory is missing or unreadable, so records stays
          // empty and str stays null.
          File[] files = dir.listFiles(new FileNameFilter(1));
          if (files != null) {
            for (File file : files) {
              SessionRecord record = SessionFiles.read(file);
              if (record != null) {
                records.add(record);
              }
            }
            // The sort order decides which session is tried first, because the loop below stops at
            // the first usable one.
            Collections.sort(records, new ItemComparator(5));
          }
          Iterator<SessionRecord> it = records.iterator();
          while (true) {
            if (!it.hasNext()) {
              break;
            }
            SessionRecord candidate = it.next();
            // Sessions with no recorded settings are skipped without building JSON.
            // buildBenchmarkJson returns null for the other unusable sessions, and the loop moves
            // on.
            JSONObject headline = candidate.settings.isEmpty()
                    ? null
                    : OptimizerUtils.buildBenchmarkJson(cta, tagged, candidate);
            if (headline != null) {
              // Uses an indent of two spaces so the example reads as formatted JSON in the text
              // view.
              str = headline.toString(2);
              break;
            }
          }
        } catch (Exception e) {
          Log.w("Optimizer", "No example", e);
        }
        // Posted even after a failure, so the text view is always updated, and only from the main
        // thread.
        cta.MAIN.post(new UiUpdateTask(cta, textView, str, 0));
        break;
      }
      case 1: {
        TagActivity ta = (TagActivity) h;
        String tag = (String) p;
        Handler handler = ta.MAIN;
        try {
          TaggedValue tagged = TaggedValue.loadOptimizerDb(ta);
          File dir = new File(ta.getApplicationContext().getFilesDir(), "benchmarks");
          SessionRecord sel = null;
          // Only tags of 1 to 40 lowercase letters, digits or hyphens become file names. For
          // example, "abc-12" reads benchmarks/abc-12.json, while "../x" fails the pattern,
          // leaving sel null so that UiUpdateTask kind 1 closes the screen.
          if (tag != null && tag.matches("[a-z0-9-]{1,40}")) {
            sel = SessionFiles.read(new File(dir, tag + ".json"));
          }
          handler.post(new UiUpdateTask(ta, sel, tagged, 1));
        } catch (Exception e) {
          Log.e("Optimizer", "Nothing to tag with", e);
          // On failure the tag screen is closed through TaskRunner kind 0 rather than left waiting
          // for data.
          handler.post(new TaskRunner(ta, 0));
        }
        break;
      }
      default: {
        TunerActivity tuner = (TunerActivity) h;
        String pkg = (String) p;
        String[] names = TunerActivity.TUNER_KEYS;
        ArrayList<AppEntry> list =
            CoreDatabase.getInstance(tuner).processDao().getAll();
        ConcurrentHashMap<String, Drawable> icons = tuner.cache;
        PackageManager pm = tuner.getPackageManager();
        // Converts a 24dp icon edge to pixels; it sets both the bitmap size and the drawable
        // bounds.
        int size = tuner.dpToPx(24);
        for (AppEntry entry : list) {
          // Icons already cached are not drawn again, so a repeat run only renders entries that
          // are new.
          if (!icons.containsKey(entry.packageName)) {
            try {
              // Draw the app icon onto a square bitmap of the requested size and cache it.
              Drawable src = pm.getApplicationIcon(entry.packageName);
              android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(size, size,
                  android.graphics.Bitmap.Config.ARGB_8888);
              src.setBounds(0, 0, size, size);
              src.draw(new android.graphics.Canvas(bmp));
              icons.put(entry.packageName,
                  new android.graphics.drawable.BitmapDrawable(tuner.getResources(), bmp));
            } catch (RuntimeException | PackageManager.NameNotFoundException ignored) {
            }
          }
        }
        TunerState state = TunerState.loadState(tuner, pkg);
        // Posted only after the loop, so the chip update sees every icon rendered in this pass.
        tuner.mainHandler.post(new ChipUpdateTask(tuner, pkg, list, state, 0));
        break;
      }
    }
  }
}
