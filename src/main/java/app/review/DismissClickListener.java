/*
 * Routes a dialog button press to ReviewPrompt.handleChoice, choosing LATER when the constructor's
 * which is 0 and NEVER otherwise, always with rating 0.
 */
package app.review;

import android.app.Activity;
import android.content.DialogInterface;

/** Dialog button listener: [which] 0 answers "later", any other value "never". */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ReviewPrompt prompt;
    public final Activity activity;

    public DismissClickListener(ReviewPrompt prompt, Activity activity, int which) {
        this.which = which;
        this.prompt = prompt;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Switches on the stored value, not on the onClick parameter, so one instance gives the
        // same answer whichever button it is attached to.
        switch (this.which) {
            case 0:
                this.prompt.handleChoice(this.activity, ReviewChoice.LATER, 0);
                break;
            default:
                this.prompt.handleChoice(this.activity, ReviewChoice.NEVER, 0);
                break;
        }
    }
}
