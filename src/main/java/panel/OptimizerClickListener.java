package panel;

import android.content.Intent;
import android.view.View;

import app.cyvolio.entry.ExtensionInfo;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

/** Preset card of a game profile: opens the optimizer's tuner for this game. */
public final class OptimizerClickListener implements View.OnClickListener {
    public final GameProfileActivity activity;
    public final ExtensionInfo module;
    public final int kind;

    public OptimizerClickListener(GameProfileActivity activity, ExtensionInfo module, int kind) {
        this.activity = activity;
        this.module = module;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // TunerActivity reads the game from "package"; without it the tuner covers all apps.
        activity.startActivity(new Intent(activity, TunerActivity.class).putExtra("package", activity.packageName));
    }
}
