package inc.trilokia.gfxtool.pgt;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Collections;

/**
 * Dismissal of PgtAccessActivity's dialogs: 0 (no-shell dialog) finishes; 1 (grant dialog)
 * finishes with RESULT_CANCELED unless the caller was granted, whose follow-up takes over.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final PgtAccessActivity activity;
    public final int kind;

    public DismissListener(PgtAccessActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 1 && activity.getApplicationContext()
                .getSharedPreferences("glt_pgt_access", Activity.MODE_PRIVATE)
                .getStringSet("allowed", Collections.emptySet()).contains(activity.callerPackage)) {
            return;
        }
        if (kind == 1) activity.setResult(Activity.RESULT_CANCELED);
        if (!activity.isFinishing()) activity.finish();
    }
}
