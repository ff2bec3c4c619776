/*
 * Click listener with two kinds. Kind 0 flips the contribute switch, stores its state under
 * "contribute" in the optimizer preferences, and starts TaskRunner kind 2 in the background
 * whenever the switch ends up on. Other kinds mark the tuner busy, disable the button and run a
 * UiUpdateTask on the worker to apply the tweak to the current target package.
 */
package app.optimizer;

import app.badge.BaseActivity;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.R;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class ToggleClickListener implements View.OnClickListener {

  public final int kind;
  public final BaseActivity host;
  public final Object control;
  public final Object extra;

  public ToggleClickListener(BaseActivity host, Object control, Object extra, int kind) {
    this.kind = kind;
    this.host = host;
    this.control = control;
    this.extra = extra;
  }

  @Override
  public final void onClick(View view) {
    int k = this.kind;
    Object e = this.extra;
    Object c = this.control;
    BaseActivity h = this.host;
    switch (k) {
      case 0: {
        ContributeActivity cta = (ContributeActivity) h;
        MaterialSwitch materialSwitch = (MaterialSwitch) c;
        OptimizerPrefs prefs = (OptimizerPrefs) e;
        int id = ContributeActivity.DEFAULT_FLAG;
        // The switch is flipped here, and the new value is read back both for the stored
        // preference and for the check below.
        materialSwitch.setChecked(!materialSwitch.isChecked());
        prefs.preferences.edit().putBoolean("contribute", materialSwitch.isChecked()).apply();
        if (materialSwitch.isChecked()) {
          cta.EXECUTOR.execute(new TaskRunner(cta, 2));
        }
        break;
      }
      default: {
        BaseTweak tweak = (BaseTweak) c;
        MaterialButton mb = (MaterialButton) e;
        TunerActivity tuner = (TunerActivity) h;
        // The busy flag and the disabled button are set before the work is queued; this listener
        // never clears them.
        tuner.busy = true;
        mb.setEnabled(false);
        mb.setText(R.string.tuner_busy);
        // The snackbar appears at once, before the worker has applied the tweak.
        tuner.showSnackbar(tuner.getString(R.string.tuner_applied, new Object[]{tuner.targetLabel()}));
        // The three-argument constructor sets kind 2, which routes to UiUpdateTask's default
        // branch.
        tuner.worker.execute(
                new UiUpdateTask(tuner, tuner.targetPackage, tweak));
        break;
      }
    }
  }
}
