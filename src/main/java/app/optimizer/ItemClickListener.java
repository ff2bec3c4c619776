package app.optimizer;

import app.badge.BaseActivity;
import app.games.GameSetting;
import app.support2.AppEntry;

import android.view.View;

import inc.trilokia.cyvolio.ext.optimizer.TagActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

import java.util.List;

/**
 * Item click handler chosen by kind; item must match the branch's cast.
 */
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
        C2.d_2 builder = new J2.b_2(ta, 0);
        String key = tA.key;
        i.b_2 alertParams = (i.b_2) builder.l;
        alertParams.e = key;
        // indexOf gives -1 when the current label is missing or not among the choices.
        int selected = options.indexOf(ta.labels.get(key));
        // The listener gets the same array as the dialog, so its index matches.
        DialogChoiceListener listener = new DialogChoiceListener(ta, tA, arr);
        alertParams.r = arr;
        alertParams.t = listener;
        alertParams.w = selected;
        alertParams.v = true;
        builder.b();
        break;
      }
      default: {
        TunerActivity tuner = (TunerActivity) h;
        AppEntry target = (AppEntry) e;
        String[] names = TunerActivity.TUNER_KEYS;
        String pkg = target.packageName;
        // Tapping the package already shown does nothing.
        if (!pkg.equals(tuner.targetPackage)) {
          tuner.targetPackage = pkg;
          // Drops any pending refresh for the old package before loading the new one in the
          // background.
          tuner.mainHandler.removeCallbacks(tuner.pendingUpdate);
          tuner.worker.execute(
                  new BackgroundTask(tuner, tuner.targetPackage, 2));
        }
        break;
      }
    }
  }
}
