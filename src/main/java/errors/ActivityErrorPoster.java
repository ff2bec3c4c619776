package errors;

import android.app.Activity;
import android.widget.Toast;

import inc.trilokia.gfxtool.R;

/** Run on the UI thread after a background job failed: tells the user with a short toast (kind 1: a card share). */
public final class ActivityErrorPoster implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityErrorPoster(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.card_share_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
