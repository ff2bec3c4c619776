package market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.review.ReviewFailureHandler;
import app.review.ReviewFlow;

/** Store actions of the review ask: the in-app review sheet, and the app's Play listing as fallback. */
public final class AdbKeyStore {
    private AdbKeyStore() {
    }

    /** Requests a review flow and launches it; without one the Play listing opens. */
    public static void launchReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow()
                .addOnSuccessListener((ReviewInfo info) -> new ReviewFlow(activity, manager).invoke(info))
                .addOnFailureListener(new ReviewFailureHandler(activity, 0));
    }

    /** Opens this app's Play listing, in the Play Store app when present, else in a browser. */
    public static void openListing(Context context) {
        String pkg = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                .setPackage("com.android.vending");
        if (!(context instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
