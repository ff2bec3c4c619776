package app.review;

import android.app.Activity;
import android.util.Log;

import market.AdbKeyStore;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener for the review flow: logs the failure and opens the Play listing
 * ([AdbKeyStore.openListing]) instead. [mode] 0 and any other value differ only in the log text.
 */
public final class ReviewFailureHandler implements OnFailureListener {
    public final int mode;
    public final Activity activity;

    public ReviewFailureHandler(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        // Mode 0 logs that no sheet was available, and any other value logs a launch failure. Both
        // open the listing. A null message prints as "null".
        switch (this.mode) {
            case 0:
                Log.i("PublishlyKit.AppReview", "No review sheet (" + e.getMessage() + "); opening the Play listing");
                AdbKeyStore.openListing(this.activity);
                break;
            default:
                Log.i("PublishlyKit.AppReview", "Review sheet failed to launch (" + e.getMessage() + "); opening the Play listing");
                AdbKeyStore.openListing(this.activity);
                break;
        }
    }
}
