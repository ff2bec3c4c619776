package app.review;

import kotlin.jvm.functions.Function1;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.Unit;

/**
 * Continuation for the fetched review flow: unless the activity is finishing, it launches the
 * review sheet (or completes at once when [FlowLaunch.done] is set) and opens the Play listing
 * if the launch fails.
 */
public final class ReviewFlow implements Function1 {
    public final Activity activity;
    public final ReviewManager reviewManager;

    public ReviewFlow(Activity activity, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final Object invoke(Object flow) {
        // Nothing is launched or listened for while the activity is finishing; the continuation
        // still returns Unit.
        if (this.activity.isFinishing()) {
            return Unit.INSTANCE;
        }
        // The review library shows the sheet (or completes at once when it has none to show); on
        // failure, fall back to the Play listing.
        this.reviewManager.launchReviewFlow(this.activity, (ReviewInfo) flow)
                .addOnFailureListener(new ReviewFailureHandler(this.activity, 1));
        return Unit.INSTANCE;
    }
}
