/*
 * Wraps the private "glt_ext_optimizer" preferences file, opened through the application context
 * rather than the caller's context.
 */
package app.optimizer;

import android.content.Context;
import android.content.SharedPreferences;

/** Shared preferences of the optimizer extension. */
public final class OptimizerPrefs {

  public final SharedPreferences preferences;

  public OptimizerPrefs(Context context) {
    preferences = context.getApplicationContext()
        .getSharedPreferences("glt_ext_optimizer", Context.MODE_PRIVATE);
  }
}
