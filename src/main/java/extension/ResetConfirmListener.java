package extension;

import android.content.Context;
import android.content.DialogInterface;

import app.shell.DispatchRunnable;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

/** Confirm button of a game profile's reset dialog: puts the game back on the default profile off the main thread. */
public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final GameProfileActivity activity;
    public final Context context;

    public ResetConfirmListener(int kind, GameProfileActivity activity, Context context) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DispatchRunnable 19 re-enables the default for the package and then closes the screen.
        activity.executor.execute(new DispatchRunnable(19, activity, context));
    }
}
