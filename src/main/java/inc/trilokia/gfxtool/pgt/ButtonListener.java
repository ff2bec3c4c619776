/*
 * Acts on clicks in PgtAccessActivity's dialogs, choosing the action from the kind fixed at
 * construction.
 */
package inc.trilokia.gfxtool.pgt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;

import java.util.Collections;
import java.util.HashSet;

/**
 * Buttons of PgtAccessActivity's dialogs: 0 opens shell setup, 1 closes, 2 grants the caller
 * access and then checks that GLTool has a shell, 3 denies.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {

    public final PgtAccessActivity activity;
    public final int kind;

    public ButtonListener(PgtAccessActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, BackendSetupActivity.class));
                activity.finish();
                return;
            case 1:
                activity.finish();
                return;
            case 2: {
                // Same file and key as PgtAccessProvider reads.
                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("glt_pgt_access", Activity.MODE_PRIVATE);
                // The set is copied because the one getStringSet returns must not be changed in
                // place. Adding a package that is already there leaves it unchanged.
                HashSet<String> allowed = new HashSet<>(prefs.getStringSet("allowed", Collections.emptySet()));
                allowed.add(activity.callerPackage);
                // apply() updates the in-memory preferences at once, so DismissListener's check
                // when this dialog closes already finds the caller and does not cancel.
                prefs.edit().putStringSet("allowed", allowed).apply();
                // The result is set to OK before the follow-up dialog, which then decides when the
                // activity finishes.
                activity.setResult(Activity.RESULT_OK);
                activity.showAccessDialog();
                return;
            }
            // Kind 3 and any other unlisted kind deny the request.
            default:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
        }
    }
}
