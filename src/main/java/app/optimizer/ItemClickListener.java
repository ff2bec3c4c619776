/*
 * Click listener for list items. Kind 0 opens a single-choice dialog for one game setting on the
 * tag screen, with the current label preselected. Other kinds switch the tuner screen to the
 * clicked app and start a BackgroundTask that reloads its icons and state.
 */
package app.optimizer;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.badge.BaseActivity;
import app.games.GameSetting;
import app.support2.AppEntry;

import android.view.View;

import inc.trilokia.cyvolio.ext.optimizer.TagActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

import java.util.List;

public final class ItemClickListener implements View.OnClickListener {

  public final int kind;
  public final BaseActivity host;
  public final Object item;

  public ItemClickListener(BaseActivity host, Object item, int kind) {
    this.kind = kind;
    this.host = host;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    int k = this.kind;
    Object e = this.item;
    BaseActivity h = this.host;
    switch (k) {
      case 0: {
        TagActivity ta = (TagActivity) h;
        GameSetting tA = (GameSetting) e;
        int id = TagActivity.DEFAULT_FLAG;
        List<String> options = tA.choices;
        String[] arr = options.toArray(new String[0]);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ta);
        String key = tA.key;
        MaterialAlertDialogBuilder alertParams = builder;
        alertParams.setTitle(key);
        // indexOf gives -1 when no label is stored or the label is not among the options, and the
        // dialog then opens with nothing checked.
        int selected = options.indexOf(ta.labels.get(key));
        // The listener writes the pick back into ta.labels under this setting's key.
        DialogChoiceListener listener = new DialogChoiceListener(ta, tA, arr);
        alertParams.setSingleChoiceItems(arr, selected, listener);
        builder.show();
        break;
      }
      default: {
        TunerActivity tuner = (TunerActivity) h;
        AppEntry target = (AppEntry) e;
        String[] names = TunerActivity.TUNER_KEYS;
        String pkg = target.packageName;
        // Clicking the app that is already selected does nothing, so no repeat reload is queued.
        if (!pkg.equals(tuner.targetPackage)) {
          tuner.targetPackage = pkg;
          // pendingUpdate is removed from the main handler before the new package's load is
          // queued, so it will not run after the switch.
          tuner.mainHandler.removeCallbacks(tuner.pendingUpdate);
          // Kind 2 reaches BackgroundTask's default branch, with the new package name as its
          // payload.
          tuner.worker.execute(
                  new BackgroundTask(tuner, tuner.targetPackage, 2));
        }
        break;
      }
    }
  }
}
