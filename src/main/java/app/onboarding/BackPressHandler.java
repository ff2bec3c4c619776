package app.onboarding;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import inc.trilokia.cyvolio.tier.TrialEndActivity;
import inc.trilokia.gfxtool.activity.MainActivity;

/** Back on the trial end screen (kind 1) continues to the main screen, like its continue button. */
public final class BackPressHandler extends OnBackPressedCallback {
    public final TrialEndActivity activity;
    public final int kind;

    public BackPressHandler(TrialEndActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
