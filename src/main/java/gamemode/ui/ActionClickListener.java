/*
 * Handles two unrelated dialog buttons by kind, casting target, item and context to the types each
 * kind expects.
 */
package gamemode.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import inc.trilokia.cyvolio.gamemode.LibraryFragment;
import app.support2.AppEntry;
import app.review.ReviewChoice;
import app.review.ReviewPrompt;
import kotlin.jvm.internal.Ref;

/** Dialog button handler: kind {@code 0} opens an app's store page, other kinds store the chosen
 * rating and continue the review prompt. */
public final class ActionClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object item;
	public final Context context;

	public ActionClickListener(Object target, Object item, Context context, int kind) {
		this.kind = kind;
		this.target = target;
		this.item = item;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
		switch (this.kind) {
			case 0x0: {
				LibraryFragment self = (LibraryFragment) this.target;
				AppEntry upsell = (AppEntry) this.item;
				Intent view = new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=" + upsell.packageName));
				// Falls back to the web store link when no installed app handles the market
				// scheme.
				if (view.resolveActivity(this.context.getPackageManager()) == null) {
					view = new Intent("android.intent.action.VIEW",
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ upsell.packageName));
				}
				// An activity can still be missing at launch time; the click then does nothing.
				try {
					self.startActivity(view);
				} catch (ActivityNotFoundException ignored) {
					//ignored
				}
				return;
			}
			default: {
				Ref.ObjectRef state = (Ref.ObjectRef) this.target;
				ReviewPrompt self = (ReviewPrompt) this.item;
				Activity activity = (Activity) this.context;
				// A rating of 0 or less is not stored and continues as RATE with 0 stars.
				int stars = state.element == null ? 0 : (Integer) state.element;
				ReviewChoice choice = ReviewChoice.RATE;
				if (stars > 0) {
					((SharedPreferences) self.prefs).edit().putInt(
							"rating", stars).apply();
					// Ratings below minLaunches go to FEEDBACK when a feedback address exists and
					// to LATER otherwise; e.g. with minLaunches 4, 3 stars give FEEDBACK or LATER
					// and 5 stars stay RATE. The rating is saved before the choice is handled.
					if (stars < self.minLaunches) {
						choice = self.feedbackEmail != null
								? ReviewChoice.FEEDBACK : ReviewChoice.LATER;
					}
					self.handleChoice(activity, choice, stars);
				} else {
					self.handleChoice(activity, choice, 0x0);
				}
				return;
			}
		}
	}
}
