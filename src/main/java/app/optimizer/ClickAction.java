/*
 * Click listener that, for kind 0, closes the contribute screen held in target, and for any other
 * kind toggles the target TextView between shown and hidden.
 */
package app.optimizer;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class ClickAction implements View.OnClickListener {

  public final int kind;
  public final KeyEvent.Callback target;

  public ClickAction(KeyEvent.Callback target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    int k = this.kind;
    KeyEvent.Callback t = this.target;
    switch (k) {
      case 0: {
        ContributeActivity cta = (ContributeActivity) t;
        int id = ContributeActivity.DEFAULT_FLAG;
        cta.finish();
        break;
      }
      default: {
        TextView textView = (TextView) t;
        String[] names = TunerActivity.TUNER_KEYS;
        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE. VISIBLE becomes GONE,
        // so the hidden view also gives up its layout space.
        textView.setVisibility(textView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        break;
      }
    }
  }
}
