package app.optimizer;

import app.badge.AnimationHelper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;

/**
 * One listener serves several buttons: the action fixed at construction picks the branch, and any
 * value outside 0 to 8 falls through to opening ContributeActivity.
 */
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
                String[] strArr = TunerActivity.stringTable;
                activity.finish();
                return;
            case 1:
                String[] strArr2 = TunerActivity.stringTable;
                activity.getClass();
                activity.startActivity(new Intent(activity, BackendSetupActivity.class));
                return;
            case 2:
                String[] strArr3 = TunerActivity.stringTable;
                activity.getClass();
                activity.startActivity(new Intent(activity, BackendSetupActivity.class));
                return;
            case 3:
                String[] strArr4 = TunerActivity.stringTable;
                // The global profile chip is tagged "*". Clicking it while "*" is already current
                // does nothing. Otherwise the pending runnable is cancelled on the main handler
                // before the background load for the new key is queued.
                if (!"*".equals(activity.currentKey)) {
                    activity.currentKey = "*";
                    activity.mainHandler.removeCallbacks(activity.pendingRunnable);
                    String str = activity.currentKey;
                    activity.executor.execute(new BackgroundTask(activity, str, 2));
                    return;
                }
                return;
            case 4:
                // Checked saves the changes. Unchecked turns auto level off, stores that for the
                // current key, refreshes the UI and shows a message.
                if (activity.toggleView.isChecked()) {
                    activity.saveChanges();
                    return;
                }
                activity.autoLevel = false;
                activity.output.setAutoLevel(activity.currentKey, false);
                activity.refreshState();
                activity.showMessage(activity.getString(R.string.webui_autolevel_disabled));
                return;
            case 5:
                String[] strArr5 = TunerActivity.stringTable;
                activity.saveChanges();
                return;
            case 6:
                activity.showAdvanced = !activity.showAdvanced;
                AnimationHelper.animateLayoutChange((ViewGroup) activity.contentView.getParent());
                activity.refreshState();
                return;
            case 7:
                String[] strArr6 = TunerActivity.stringTable;
                activity.reloadData();
                return;
            case 8:
                // Discards unsaved edits by restoring a copy of the loaded settings.
                activity.settings = activity.currentState.settings.copy();
                // A stored level of -1 means no level was saved for this key, so the suggested
                // level is used instead.
                activity.level = activity.output.getLevel(activity.currentKey) == -1 ? activity.currentState.tuning.suggestedLevel : activity.output.getLevel(activity.currentKey);
                activity.refreshState();
                activity.refreshDetails();
                activity.refreshTweaks();
                activity.refreshLabels();
                return;
            default:
                String[] strArr7 = TunerActivity.stringTable;
                activity.getClass();
                activity.startActivity(new Intent(activity, ContributeActivity.class));
                return;
        }
    }
}
