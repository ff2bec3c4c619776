/*
 * Routes clicks from many TunerActivity controls through one listener, with the action number
 * picking the behaviour. Most actions call straight into the activity or start another screen.
 * Switching to the global profile hands the loading to the worker thread. The reset action
 * rebuilds the draft and the level from the loaded state and the saved preferences, so it needs
 * activity.state loaded first.
 */
package app.optimizer;

import android.content.SharedPreferences;
import app.badge.AnimationHelper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;

public final class TunerClickHandler implements View.OnClickListener {
    // Selects which action a click runs.
    public final int action;
    public final TunerActivity activity;

    public TunerClickHandler(TunerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TunerActivity activity = this.activity;
        switch (action) {
            case 0:
                String[] strArr = TunerActivity.TUNER_KEYS;
                activity.finish();
                return;
            case 1:
                String[] strArr2 = TunerActivity.TUNER_KEYS;
                activity.getClass();
                activity.startActivity(new Intent(activity, BackendSetupActivity.class));
                return;
            case 2:
                String[] strArr3 = TunerActivity.TUNER_KEYS;
                activity.getClass();
                activity.startActivity(new Intent(activity, BackendSetupActivity.class));
                return;
            case 3:
                String[] strArr4 = TunerActivity.TUNER_KEYS;
                // Does nothing if the global profile is already the target.
                if (!"*".equals(activity.targetPackage)) {
                    activity.targetPackage = "*";
                    // Any update still queued on mainHandler is cancelled before the new load
                    // starts, so it cannot run against the new target.
                    activity.mainHandler.removeCallbacks(activity.pendingUpdate);
                    String str = activity.targetPackage;
                    // The loading runs on the worker thread through BackgroundTask mode 2.
                    activity.worker.execute(new BackgroundTask(activity, str, 2));
                    return;
                }
                return;
            case 4:
                // When the switch is on, this runs the same path as action 5. When it is off, auto
                // level is cleared both on the activity and in the sink before the details are
                // redrawn.
                if (activity.applySwitch.isChecked()) {
                    activity.applyChanges();
                    return;
                }
                activity.applied = false;
                activity.sink.record(activity.targetPackage, false);
                activity.refreshDetails();
                activity.showSnackbar(activity.getString(R.string.webui_autolevel_disabled));
                return;
            case 5:
                String[] strArr5 = TunerActivity.TUNER_KEYS;
                activity.applyChanges();
                return;
            case 6:
                activity.showDetails = !activity.showDetails;
                // The details' parent is animated so the expand or collapse does not jump.
                AnimationHelper.animateLayoutChange((ViewGroup) activity.detailsView.getParent());
                activity.refreshDetails();
                return;
            case 7:
                String[] strArr6 = TunerActivity.TUNER_KEYS;
                activity.startCompile();
                return;
            case 8:
                // Discards unsaved edits by starting the draft again from the loaded state's
                // settings.
                activity.draft = activity.state.settings.copy();
                // The level saved under "level:"+package wins; -1 means none is saved, and then
                // the level suggested by state.tuning is used.
                activity.level = ((SharedPreferences) activity.sink.prefs).getInt("level:" + activity.targetPackage, -1) == -1 ? activity.state.tuning.suggestedLevel : ((SharedPreferences) activity.sink.prefs).getInt("level:" + activity.targetPackage, -1);
                activity.refreshDetails();
                activity.refreshDetails();
                activity.rebuildTweakList();
                activity.updateActionBar();
                return;
            default:
                String[] strArr7 = TunerActivity.TUNER_KEYS;
                activity.getClass();
                activity.startActivity(new Intent(activity, ContributeActivity.class));
                return;
        }
    }
}
