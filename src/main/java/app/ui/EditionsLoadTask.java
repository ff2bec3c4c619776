/*
 * Gathers the edition lists for EditionsActivity, typically on its executor. Mode 0 loads the
 * built-in editions, then reads every imported edition folder in the order given by
 * ItemComparator(0). It posts both lists to the main handler as SwitchTask 22. Any other mode
 * recreates the activity.
 */
package app.ui;

import android.util.Log;

import app.blur.DirectoryFilter;
import app.blur.EditionStore;
import app.blur.HeroConfigException;
import app.blur.ItemComparator;
import app.badge.SwitchTask;

import inc.trilokia.gfxtool.activity.EditionsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class EditionsLoadTask implements Runnable {
    public final int mode;
    public final EditionsActivity activity;

    public EditionsLoadTask(EditionsActivity editionsActivity, int i) {
        this.mode = i;
        this.activity = editionsActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        EditionsActivity editionsActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = EditionsActivity.DEFAULT_VALUE;
                ArrayList arrayList = EditionStore.listBuiltIn(editionsActivity);
                ArrayList arrayList2 = new ArrayList();
                // Only directories pass DirectoryFilter, so stray files in the editions folder are
                // ignored.
                File[] listFiles = EditionStore.editionsDir(editionsActivity).listFiles(new DirectoryFilter());
                // listFiles returns null when the folder is missing or unreadable; the imported
                // list then stays empty, but the result is still posted.
                if (listFiles != null) {
                    ArrayList arrayList3 = new ArrayList();
                    Collections.addAll(arrayList3, listFiles);
                    Collections.sort(arrayList3, new ItemComparator(0));
                    Iterator it = arrayList3.iterator();
                    while (it.hasNext()) {
                        File file = (File) it.next();
                        // Only folders holding an edition.json file are read. A folder whose file
                        // fails to parse or read is logged and skipped, so one bad import does not
                        // stop the rest.
                        if (new File(file, "edition.json").isFile()) {
                            try {
                                arrayList2.add(EditionStore.readEdition(file));
                            } catch (HeroConfigException | IOException e) {
                                Log.w("EditionStore", "Imported edition in " + file.getName() + " cannot be read", e);
                            }
                        }
                    }
                }
                // The lists are handed over through the main handler so the work that consumes
                // them runs on that handler's thread.
                editionsActivity.mainHandler.post(new SwitchTask(22, editionsActivity, arrayList, arrayList2));
                return;
            default:
                editionsActivity.recreate();
                return;
        }
    }
}
