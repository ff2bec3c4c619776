/*
 * Reacts to star changes in the review dialog. For user changes only, it stores the rating in the
 * shared ObjectRef, plays a short scale animation on the bar, and updates the label and the
 * positive button text. The choice follows ReviewPrompt's rule: a rating at or above minLaunches
 * leads to RATE, otherwise to FEEDBACK when a feedback address is set, and to LATER when it is
 * not.
 */
package app.review;

import kotlin.jvm.internal.Ref;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import app.crash.BackgroundTask;

/**
 * Drives the prompt's live UI off the star count: a scale bump on the bar, then the pitch line
 * and the primary button text follow the choice the rating leads to.
 */
public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final Ref.ObjectRef ratingState;
    public final ReviewPrompt prompt;
    public final TextView label;
    public final AlertDialog dialog;

    public RatingChangeListener(Ref.ObjectRef ratingState, ReviewPrompt prompt, TextView label, AlertDialog dialog) {
        this.ratingState = ratingState;
        this.prompt = prompt;
        this.label = label;
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
        final boolean canFeedback = this.prompt.feedbackEmail != null;
        final int launchTarget = this.prompt.minLaunches;
        // Programmatic changes stop here, so only user input updates the stored rating and the UI.
        if (!fromUser) return;
        this.ratingState.element = (int) value;
        // Scales the bar to 115% over 120 ms, then runs a BackgroundTask built with the bar when
        // the animation ends.
        bar.animate().scaleX(1.15f).scaleY(1.15f).setDuration(120)
                .withEndAction(new BackgroundTask(2, bar)).start();
        final int rating = (Integer) this.ratingState.element;
        // Example with minLaunches 4: rating 5 gives RATE; rating 3 gives FEEDBACK when
        // feedbackEmail is set and LATER when it is null.
        final ReviewChoice intent =
                rating >= launchTarget ? ReviewChoice.RATE
                        : canFeedback ? ReviewChoice.FEEDBACK : ReviewChoice.LATER;
        this.label.setText(intent == ReviewChoice.RATE ? 2132018013 : 2132018014);
        final Button primary = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Same rule as above, computed again for the button; the label has two texts while the
        // button has three.
        final ReviewChoice target =
                rating >= launchTarget ? ReviewChoice.RATE
                        : canFeedback ? ReviewChoice.FEEDBACK : ReviewChoice.LATER;
        switch (target) {
            case RATE -> primary.setText(2132018019);
            case FEEDBACK -> primary.setText(2132018020);
            default -> primary.setText(2132018015);
        }
    }
}
