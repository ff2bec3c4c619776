/*
 * Runnable for three TunerActivity jobs picked by action: rebuilding the tweak list, hiding the
 * action bar, and toggling pause for the current target. Pause state lives in the sink's
 * preferences, where the key "paused:"+package exists only while paused and holds the tweak IDs
 * that were on. Toggling edits a copy of the draft and installs it. It then saves the draft on the
 * worker thread through ChipUpdateTask mode 1 and refreshes the header, details and action bar.
 */
package app.optimizer;

import android.content.SharedPreferences;
import android.view.View;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import output.OutputSink;
import app.tweak.TweakIds;
import webkit.WebViewMessageHandler;

public final class TunerPostTask implements Runnable {
    // Selects which task this runnable performs.
    public final int action;
    public final TunerActivity activity;

    public TunerPostTask(TunerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        TunerActivity activity = this.activity;
        switch (action) {
            case 0:
                String[] strArr = TunerActivity.TUNER_KEYS;
                activity.rebuildTweakList();
                return;
            case 1:
                // INVISIBLE, so the view still keeps its layout space.
                activity.actionBar.setVisibility(View.INVISIBLE);
                return;
            default:
                String[] strArr2 = TunerActivity.TUNER_KEYS;
                TunerActivity activity2 = this.activity;
                // Without a loaded state and draft there is nothing to pause or resume, so the
                // toggle does nothing.
                if (activity2.state != null && activity2.draft != null) {
                    // No stored key means the app is running normally, so this click pauses it; a
                    // stored key means this click resumes it.
                    boolean nowPaused = !((SharedPreferences) activity2.sink.prefs).contains("paused:" + activity2.targetPackage);
                    activity2.busy = nowPaused;
                    WebViewMessageHandler copy = activity2.draft.copy();
                    if (nowPaused) {
                        // Remember which tweaks were on, then switch them all off
                        OutputSink outputSink = activity2.sink;
                        String str = activity2.targetPackage;
                        ArrayList arrayList = new ArrayList();
                        // Only IDs in KNOWN_TWEAK_IDS are remembered. E.g. with tweaks A and C on,
                        // the set {A, C} is stored and then every known tweak is turned off.
                        for (String str2 : TweakIds.KNOWN_TWEAK_IDS) {
                            if (copy.isEnabled(str2)) {
                                arrayList.add(str2);
                            }
                        }
                        HashSet hashSet = new HashSet(arrayList);
                        ((SharedPreferences) outputSink.prefs).edit().putStringSet("paused:" + str, new HashSet(hashSet)).apply();
                        for (String str3 : TweakIds.KNOWN_TWEAK_IDS) {
                            copy.setEnabled(str3, false);
                        }
                    } else {
                        // Restore the tweaks remembered when pausing
                        OutputSink outputSink2 = activity2.sink;
                        String str4 = activity2.targetPackage;
                        // A missing key is treated as an empty set, and resuming then enables
                        // nothing.
                        Set stringSet = ((SharedPreferences) outputSink2.prefs).getStringSet("paused:" + str4, null);
                        if (stringSet == null) {
                            stringSet = Collections.EMPTY_SET;
                        }
                        Iterator it = new HashSet(stringSet).iterator();
                        while (it.hasNext()) {
                            // Only the remembered tweaks are switched back on; a tweak not in the
                            // set keeps its current state in the copy.
                            copy.setEnabled((String) it.next(), true);
                        }
                        // Removing the key is what marks the app as no longer paused, both for the
                        // next toggle and for TunerState.paused.
                        OutputSink outputSink3 = activity2.sink;
                        String str5 = activity2.targetPackage;
                        ((SharedPreferences) outputSink3.prefs).edit().remove("paused:" + str5).apply();
                    }
                    activity2.draft = copy;
                    String str6 = activity2.targetPackage;
                    // Saving and applying run off the main thread; ChipUpdateTask mode 1 then
                    // posts the reloaded state back.
                    activity2.worker.execute(new ChipUpdateTask(activity2, str6, copy, null, 1));
                    activity2.refreshHeader();
                    activity2.refreshDetails();
                    activity2.updateActionBar();
                }
                return;
        }
    }
}
