/*
 * Carries one of three follow-up jobs for TunerActivity, chosen by mode, with key, arg1 and arg2
 * holding the data that job needs. Mode 0 takes a freshly loaded app list and TunerState, installs
 * them into the activity, and redraws the app chips and tuning views. Mode 1 saves a settings
 * draft, applies it unless the key is the global "*" profile, reloads the state and posts a
 * ProfileApplyTask to mainHandler. The default mode reports a finished tweak change. Modes 0 and
 * default do nothing to a destroyed activity and install state only when key still matches
 * activity.targetPackage.
 */
package app.optimizer;

import android.graphics.drawable.Drawable;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import com.google.android.material.chip.Chip;

import app.support2.AppEntry;
import app.tweak.TweakEngine;
import app.tweak.TweakSpec;
import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import webkit.WebViewMessageHandler;

import java.util.ArrayList;

public final class ChipUpdateTask implements Runnable {
    // Selects which task this runnable performs.
    public final int mode;
    public final TunerActivity activity;
    /**
     * Mode 0: the ArrayList of AppEntry; mode 1: the WebViewMessageHandler draft to save; default:
     * the TweakSpec that changed.
     */
    public final Object arg1;
    /**
     * Package the job belongs to, or "*" for the global profile; it is compared with
     * activity.targetPackage so results for a package the user has left are not installed.
     */
    public final String key;
    /**
     * Mode 0 and default: the TunerState to install; mode 1: an optional Runnable to run after the
     * profile is applied, which may be null.
     */
    public final Object arg2;

    /**
     * Builds the default-mode job, which reports a completed tweak change for key.
     */
    public ChipUpdateTask(TunerActivity activity, TweakSpec arg1, String key, TunerState arg2) {
        mode = 2;
        this.activity = activity;
        this.arg1 = arg1;
        this.key = key;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String key = this.key;
        TunerActivity activity = this.activity;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        switch (mode) {
            case 0:
                ArrayList arrayList = (ArrayList) arg1;
                TunerState tunerState = (TunerState) arg2;
                WebViewMessageHandler settings = tunerState.settings;
                String[] strArr = TunerActivity.TUNER_KEYS;
                // Skips the whole update if the activity was destroyed or the user switched to
                // another package while the load ran.
                if (!activity.isDestroyed() && key.equals(activity.targetPackage)) {
                    TunerState tunerState2 = activity.state;
                    String strBuildSummaryKey = null;
                    // The current state's signature is taken before it is replaced, so the details
                    // can be refreshed a second time below only when the new state differs; on the
                    // first load there is no state, and the snapshot stays null.
                    if (tunerState2 != null && activity.draft != null) {
                        activity.syncDraft();
                        strBuildSummaryKey = activity.stateSignature();
                    }
                    activity.apps = arrayList;
                    activity.state = tunerState;
                    activity.level = tunerState.level;
                    activity.applied = tunerState.autoLevel;
                    activity.busy = tunerState.paused;
                    // The draft is built from the tweaks for the current level only when no level
                    // is saved under "level:"+package (-1), auto level is on and the app is not
                    // paused; otherwise it starts from settings.copy().
                    WebViewMessageHandler webViewMessageHandlerApplyTweaks = ((SharedPreferences) activity.sink.prefs).getInt("level:" + activity.targetPackage, -1) == -1 && activity.applied && !activity.busy ? OptimizerUtils.applyTweaks(settings, OptimizerUtils.buildTweakState(tunerState.backend, activity.level, tunerState.dbFlag), tunerState.enabledTweaks) : settings.copy();
                    activity.draft = webViewMessageHandlerApplyTweaks;
                    // Rebuild the chips only when the app list changed
                    StringBuilder sb = new StringBuilder();
                    ArrayList<AppEntry> arrayList2 = activity.apps;
                    int size = arrayList2.size();
                    int i = 0;
                    while (i < size) {
                        AppEntry appEntry = arrayList2.get(i);
                        i++;
                        // Each app adds packageName=label and a newline, e.g. com.a "Alpha" and
                        // com.b "Beta" give "com.a=Alpha\ncom.b=Beta\n"; the same list in the same
                        // order gives the same string and keeps the existing chips.
                        sb.append(appEntry.packageName).append('=').append(appEntry.label).append('\n');
                    }
                    if (!sb.toString().equals(activity.chipSignature)) {
                        activity.chipSignature = sb.toString();
                        // The listener is detached first so that removing and re-adding chips does
                        // not fire checked-state callbacks into the activity.
                        activity.chipGroup.setOnCheckedStateChangeListener(null);
                        activity.chipGroup.removeAllViews();
                        LayoutInflater layoutInflaterFrom = LayoutInflater.from(activity);
                        Chip chip = (Chip) layoutInflaterFrom.inflate(R.layout.item_optimizer_app_chip, activity.chipGroup, false);
                        chip.setText(R.string.webui_global_profile);
                        chip.setChipIconResource(R.drawable.ic_global_profile_24);
                        // The global chip goes first and is tagged "*", the value targetPackage
                        // holds for the global profile, so the selection loop below can match it;
                        // clicking it runs TunerClickHandler action 3.
                        chip.setTag("*");
                        chip.setOnClickListener(new TunerClickHandler(activity, 3));
                        activity.chipGroup.addView(chip);
                        ArrayList<AppEntry> arrayList3 = activity.apps;
                        int size2 = arrayList3.size();
                        int i2 = 0;
                        while (i2 < size2) {
                            AppEntry appEntry2 = arrayList3.get(i2);
                            i2++;
                            AppEntry appEntry3 = appEntry2;
                            Chip chip2 = (Chip) layoutInflaterFrom.inflate(R.layout.item_optimizer_app_chip, activity.chipGroup, false);
                            chip2.setText(appEntry3.label);
                            Drawable drawable = activity.cache.get(appEntry3.packageName);
                            if (drawable != null) {
                                chip2.setChipIcon(drawable);
                                // A cached app icon is shown untinted so it keeps its own colors;
                                // apps with no cached icon fall back to the global-profile icon.
                                chip2.setChipIconTint(null);
                            } else {
                                chip2.setChipIconResource(R.drawable.ic_global_profile_24);
                            }
                            // The tag holds the package name so the chip for the target can be
                            // found by comparing it with targetPackage.
                            chip2.setTag(appEntry3.packageName);
                            chip2.setOnClickListener(new ItemClickListener(activity, appEntry3, 1));
                            activity.chipGroup.addView(chip2);
                        }
                    }
                    Chip chip3 = null;
                    // Finds the chip for the current target; if several share the tag, the last
                    // one wins, and if none matches, the group's check is cleared so no stale chip
                    // stays selected.
                    for (int i3 = 0; i3 < activity.chipGroup.getChildCount(); i3++) {
                        Chip chip4 = (Chip) activity.chipGroup.getChildAt(i3);
                        if (activity.targetPackage.equals(chip4.getTag())) {
                            chip3 = chip4;
                        }
                    }
                    if (chip3 == null) {
                        activity.chipGroup.clearCheck();
                    } else if (!chip3.isChecked()) {
                        chip3.setChecked(true);
                    }
                    // For "*" the subtitle is the global-profile text; otherwise state.fromProfile
                    // picks one of two strings, both formatted with sink.getCount().
                    activity.subtitleView.setText("*".equals(activity.targetPackage) ? activity.getString(R.string.webui_global_profile_subtitle) : activity.getString(activity.state.fromProfile ? R.string.tuner_players_unsupported : R.string.webui_apps_title, activity.sink.getCount()));
                    activity.refreshHeader();
                    activity.refreshDetails();
                    // stateSignature() is compared with the snapshot taken before the swap; when
                    // the snapshot is null the comparison is always unequal, so the extra refresh
                    // runs on the first load.
                    if (!activity.stateSignature().equals(strBuildSummaryKey)) {
                        activity.refreshDetails();
                    }
                    activity.rebuildTweakList();
                    activity.updateActionBar();
                    return;
                }
                return;
            case 1:
                WebViewMessageHandler webViewMessageHandler = (WebViewMessageHandler) arg1;
                Runnable runnable = (Runnable) arg2;
                String[] strArr2 = TunerActivity.TUNER_KEYS;
                TunerActivity tunerActivity = this.activity;
                // Mode 1 builds its own TweakEngine with argument 27 to save the draft under key,
                // then, for a package, pushes the effective profile through the shared engine
                // instance.
                TweakEngine tweakEngine = new TweakEngine(tunerActivity, 27);
                String str = this.key;
                tweakEngine.saveProfile(str, false, webViewMessageHandler);
                if (!"*".equals(str)) {
                    TweakEngine.getInstance(tunerActivity).applyTweaks(str, tweakEngine.buildEffectiveProfile(str), 2, false);
                }
                // The state is reloaded after saving so it reflects the new profile, and
                // installing it is posted to mainHandler instead of being done on this thread.
                TunerState tunerStateLoadState = TunerState.loadState(tunerActivity, str);
                tunerActivity.mainHandler.post(new ProfileApplyTask(tunerActivity, str, tunerStateLoadState, webViewMessageHandler, runnable));
                return;
            default:
                TweakSpec tweakSpec = (TweakSpec) arg1;
                TunerState tunerState3 = (TunerState) arg2;
                // busy is cleared even when the activity no longer exists.
                activity.busy = false;
                if (!activity.isDestroyed()) {
                    // The snackbar shows the update count when the tweak ended enabled, or the
                    // tweak's label when it was turned off.
                    activity.showSnackbar(tweakSpec.enabled ? activity.getString(R.string.webui_tweaks_updated, activity.sink.getCount()) : activity.getString(R.string.webui_tweak_reverted, tweakSpec.label));
                    // Only the state for the still-selected package is installed; the snackbar is
                    // shown either way.
                    if (key.equals(activity.targetPackage)) {
                        activity.state = tunerState3;
                        activity.refreshDetails();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * General constructor. mode picks the branch of run() and decides how arg1 and arg2 are cast,
     * so passing the wrong types for a mode fails with ClassCastException in run().
     */
    public ChipUpdateTask(TunerActivity activity, String key, Object arg1, Object arg2, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
