package app.review;

import android.app.Activity;
import android.content.DialogInterface;

/** Dialog dismissed without a choice (tap outside / back) — the "not now" branch. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ReviewPrompt prompt;
    public final Activity activity;

    public CancelListener(ReviewPrompt prompt, Activity activity) {
        this.prompt = prompt;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Same path as the "later" button: the store flag is cleared and nothing is written to
        // prefs.
        this.prompt.handleChoice(this.activity, ReviewChoice.LATER, 0);
    }
}
