/*
 * Handles the two buttons of the trial end screen: kind 0 calls EditionsUtils.showUpgrade with the
 * string "ads", and any other kind opens MainActivity and closes this screen.
 */
package app.ads;

import android.content.Intent;
import android.view.View;

import inc.trilokia.cyvolio.tier.TrialEndActivity;
import inc.trilokia.gfxtool.activity.MainActivity;

/** Buttons of the trial end screen: 0 opens the upgrade sheet, 1 continues to the main screen. */
public final class ActionClickListener implements View.OnClickListener {
    public final TrialEndActivity activity;
    public final int kind;

    public ActionClickListener(TrialEndActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            EditionsUtils.showUpgrade(activity, "ads");
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing after the start takes this screen off the back stack, so Back from the
            // main screen does not come back here.
            activity.finish();
        }
    }
}
