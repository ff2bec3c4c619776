/*
 * Runnable dispatched by kind for the tag and contribute screens. Kind 0 closes the tag screen.
 * Kind 1 writes its selected session to storage and then posts kind 0 to the main handler. Any
 * other kind loads the optimizer database for the contribute screen and logs any failure.
 */
package app.optimizer;

import app.badge.BaseActivity;
import app.storage.SessionFiles;
import app.tasks.TaggedValue;

import android.util.Log;

import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.TagActivity;

public final class TaskRunner implements Runnable {

  public final int kind;
  public final BaseActivity host;

  public TaskRunner(BaseActivity host, int kind) {
    this.kind = kind;
    this.host = host;
  }

  @Override
  public final void run() {
    int k = this.kind;
    BaseActivity h = this.host;
    switch (k) {
      case 0:
        ((TagActivity) h).finish();
        break;
      case 1: {
        TagActivity ta = (TagActivity) h;
        int id = TagActivity.DEFAULT_FLAG;
        try {
          // A failed write is only logged; the screen still closes below.
          new SessionFiles(ta, 0x18).write(ta.selectedTag);
        } catch (Exception e) {
          Log.e("Optimizer", "Tag not saved", e);
        }
        // Posted to the main handler because this kind is run on the tag screen's executor.
        ta.MAIN.post(new TaskRunner(ta, 0));
        break;
      }
      default: {
        ContributeActivity cta = (ContributeActivity) h;
        int id = ContributeActivity.DEFAULT_FLAG;
        try {
          TaggedValue.loadOptimizerDb(cta);
        } catch (Exception e) {
          Log.w("Optimizer", "Nothing sent", e);
        }
        break;
      }
    }
  }
}
