/*
 * Holds the settings and stored state of an in-app review prompt and acts on the user's choice.
 * handleChoice first sets the LiveData in store to false and then branches on the choice. RATE
 * starts the store review when there is an activity and opens the listing when there is none.
 * FEEDBACK sends a mail with app and device details, NEVER writes Integer.MAX_VALUE to the asks
 * preference, and LATER does nothing more. The one-argument constructor opens the preferences file
 * and records the first-seen time once.
 */
package app.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.loader.ErrorLogger;
import kotlin.Unit;
import market.AdbKeyStore;
import androidx.lifecycle.MutableLiveData;

public final class ReviewPrompt {

	// Stars needed for the store jump. Below this the submit button opens a feedback mail
	// instead when an address is set.
	public final int minLaunches;
	// Recipient of feedback mail; null turns low ratings into "later".
	public final String feedbackEmail;
	public final Object appContext; // Context (a String when built by the eight-argument constructor)
	public final Object store; // PagerPrevListener (a TreeMap when built by the eight-argument constructor)
	public Object prefs; // SharedPreferences (an int[] when built by the eight-argument constructor)
	public final long minIntervalMillis;
	public final int minCount;
	public int attempts;
	public long nextPromptMillis;

	/**
	 * Stores its values as given. handleChoice casts appContext to Context, store to
	 * MutableLiveData and prefs to SharedPreferences, so it needs an instance built by the Context
	 * constructor.
	 */
	public ReviewPrompt(String feedbackEmail, String appContext, long minIntervalMillis, int attempts, int minCount, int minLaunches, int[] prefs, TreeMap store) {
		this.feedbackEmail = feedbackEmail;
		this.appContext = appContext;
		this.minIntervalMillis = minIntervalMillis;
		this.nextPromptMillis = 0L;
		this.attempts = attempts;
		this.minCount = minCount;
		this.minLaunches = minLaunches;
		this.prefs = prefs;
		this.store = store;
	}

	public void handleChoice(
			final Activity activity, final ReviewChoice choice, final int rating) {
		final Context appContext = (Context) this.appContext;
		final MutableLiveData flag = (MutableLiveData) this.store;
		// Set before any branch runs, so it reads false even when the choice is LATER or the mail
		// fails to start.
		flag.setValue(Boolean.FALSE);
		switch (choice) {
			case RATE -> {
				if (activity != null) {
					AdbKeyStore.launchReview(activity);
				} else {
					AdbKeyStore.openListing(appContext);
				}
			}
			case FEEDBACK -> {
				// Without an activity the mail app is started from the application context.
				final Context activityCtx = activity != null ? activity : appContext;
				if (this.feedbackEmail != null) {
					// Stays empty when the package lookup throws or returns a null versionName, so
					// the subject and footer never contain the text null.
					String versionName = "";
					try {
						final PackageInfo packageInfo =
								appContext.getPackageManager()
										.getPackageInfo(appContext.getPackageName(), 0);
						final String raw = packageInfo.versionName;
						if (raw != null) {
							versionName = raw;
						}
					} catch (PackageManager.NameNotFoundException ignored) {
					}
					final String appLabel =
							appContext.getApplicationInfo()
									.loadLabel(appContext.getPackageManager())
									.toString();
					final String subject = appContext.getString(2132018000, appLabel, versionName);
					final StringBuilder body = new StringBuilder();
					// A rating of 0, as the cancel and dismiss listeners pass, leaves the rating
					// line out.
					if (rating > 0) {
						body.append(appContext.getString(2132017999, rating)).append("\n\n");
					}
					body.append(appContext.getString(2132017998))
							.append("\n\n\n---\n");
					final String label =
							appContext.getApplicationInfo()
									.loadLabel(appContext.getPackageManager())
									.toString();
					int versionCode = 0;
					try {
						final PackageInfo packageInfo =
								appContext.getPackageManager()
										.getPackageInfo(appContext.getPackageName(), 0);
						// From API 28 the long version code is read and cast to int; older
						// releases use the int field. It stays 0 if the lookup throws.
						versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
								? (int) packageInfo.getLongVersionCode()
								: packageInfo.versionCode;
					} catch (PackageManager.NameNotFoundException ignored) {
					}
					body.append(label)
							.append(" ")
							.append(versionName)
							.append(" (")
							.append(versionCode)
							.append(")\n")
							.append(Build.MANUFACTURER)
							.append(" ")
							.append(Build.MODEL)
							.append(", Android ")
							.append(Build.VERSION.RELEASE)
							.append("\n");
					final Intent sendMail =
							new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
									.putExtra(Intent.EXTRA_EMAIL, new String[] {this.feedbackEmail})
									.putExtra(Intent.EXTRA_SUBJECT, subject)
									.putExtra(Intent.EXTRA_TEXT, body.toString());
					// Starting an activity from a non-activity Context needs
					// FLAG_ACTIVITY_NEW_TASK, which covers the case where no activity was passed.
					if (!(activityCtx instanceof Activity)) {
						sendMail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					Object launched;
					// Any Throwable, such as ActivityNotFoundException when no app handles
					// mailto:, is turned into a failure value by ErrorLogger.createFailure instead
					// of propagating.
					try {
						activityCtx.startActivity(sendMail);
						launched = Unit.INSTANCE;
					} catch (Throwable t) {
						launched = ErrorLogger.createFailure(t);
					}
					// No handler for mailto: only logged.
					if (launched instanceof app.util3.Failure) {
						Log.w("PublishlyKit.ReviewAsk", "No mail app for feedback");
					}
				}
			}
			// The asks key lives in the kit_review_ask preferences opened by the one-argument
			// constructor.
			case NEVER -> ((SharedPreferences) this.prefs).edit().putInt("asks", Integer.MAX_VALUE).apply();
			case LATER -> {}
		}
	}

	public ReviewPrompt(Context context) {
		TimeUnit unit = TimeUnit.DAYS;
		// Two days is 172,800,000 ms and goes to minIntervalMillis; sixty days is 5,184,000,000 ms
		// and goes to nextPromptMillis.
		long toMillis = unit.toMillis(2L);
		long toMillis1 = unit.toMillis(60L);
		attempts = 3;
		this.minIntervalMillis = toMillis;
		nextPromptMillis = toMillis1;
		minCount = 4;
		feedbackEmail = "feedback@mail.example";
		minLaunches = 4;
		// Keeps the application context, so the prompt holds no reference to the activity it was
		// created from.
		appContext = context.getApplicationContext();
		SharedPreferences sharedPreferences = ((Context) appContext).getSharedPreferences("kit_review_ask", Context.MODE_PRIVATE);
		prefs = sharedPreferences;
		store = new MutableLiveData(Boolean.FALSE);
		// Remember the first time the prompt was created.
		if (sharedPreferences.getLong("first_seen", 0L) == 0L) {
			// The check against 0 means only the first construction with an empty preferences file
			// stores a time; apply writes it asynchronously.
			sharedPreferences.edit().putLong("first_seen", System.currentTimeMillis()).apply();
		}
	}
}
