/*
 * Saves and applies a game profile in two passes of one Runnable. The kind 0 pass does the engine
 * work off the main thread, then posts a kind 1 copy to the activity's main handler. That copy
 * carries the applied set and a combined flag in the place of force. The kind 1 pass only touches
 * views and activity fields, so it has to run on the main thread.
 */
package gamemode.ui;

import android.view.View;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import app.tweak.TweakEngine;
import app.cyvolio.settings.TaskHolder;
import webkit.WebViewMessageHandler;
import app.ads.EditionsUtils;
import com.google.android.material.snackbar.Snackbar;

/**
 * Kind 0 saves the game's profile and applies its tweaks off the main thread, then posts kind 1,
 * which shows the result in the activity.
 */
public final class ProfileLoadTask implements Runnable {
	public final int kind;
	public final GameProfileActivity activity;
	public final String packageName;
	public final boolean force;
	/**
	 * Holds the sync handler for kind 0 and the applied set, possibly null, for kind 1; run casts
	 * it according to kind.
	 */
	public final Object result;
	public final boolean notify;

	public ProfileLoadTask(GameProfileActivity activity, boolean force, WebViewMessageHandler result, String packageName, boolean notify) {
		this.kind = 0;
		this.activity = activity;
		this.force = force;
		this.result = result;
		this.packageName = packageName;
		this.notify = notify;
	}

	public ProfileLoadTask(GameProfileActivity activity, String packageName, boolean force, TaskHolder result, boolean notify) {
		this.kind = 1;
		this.activity = activity;
		this.packageName = packageName;
		this.force = force;
		this.result = result;
		this.notify = notify;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: {
				WebViewMessageHandler sync = (WebViewMessageHandler) this.result;
				GameProfileActivity activity = this.activity;
				TweakEngine engine = new TweakEngine(activity, 0x1b);
				boolean modal = engine.saveProfile(activity.packageName, this.force, sync);
				// The flag passed on is true if saving returned true, force was set or all
				// packages are selected; e.g. save false, force false and allPackages true still
				// give true.
				if ((modal || this.force) || activity.allPackages) {
					modal = true;
				}
				TaskHolder appliedSet = null;
				// Tweaks are applied only for a single package; with all packages selected the
				// applied set stays null, and kind 1 treats null as having no entries.
				if (!activity.allPackages) {
					TweakEngine live = TweakEngine.getInstance(activity);
					String pkg = activity.packageName;
					appliedSet = live.applyTweaks(pkg, engine.buildEffectiveProfile(pkg), 0x2, true);
				}
				activity.mainHandler.post(new ProfileLoadTask(activity, this.packageName, modal, appliedSet, this.notify));
				return;
			}
			default: {
				TaskHolder wasEmpty = (TaskHolder) this.result;
				GameProfileActivity activity = this.activity;
				activity.savedState = this.packageName;
				// INVISIBLE, so the spinner keeps its layout space while both buttons
				// become usable again.
				activity.loadingView.setVisibility(View.INVISIBLE);
				activity.applyButton.setEnabled(true);
				activity.resetButton.setEnabled(true);
				// Runs only when the flag combined in kind 0 came out false.
				if (!this.force) {
					activity.unlocked = false;
					activity.masterSwitch.setChecked(true);
					EditionsUtils.onFeatureUsed(activity, "profiles");
				}
				boolean noEntries = wasEmpty == null || (wasEmpty.countActive() == 0 && wasEmpty.countInactive() == 0);
				String notice;
				// With no entries a short notice shows unless notify is set; with entries the
				// counts show unless notify is set and nothing is inactive, e.g. 3 active, 0
				// inactive and notify set shows nothing.
				if (noEntries && !this.notify) {
					Snackbar.make(activity.contentRoot, 2132018551, -1).show();
				} else if (!noEntries && (!this.notify || wasEmpty.countInactive() > 0)) {
					notice = activity.getString(2132018534, wasEmpty.countActive(), wasEmpty.countInactive());
					Snackbar.make(activity.contentRoot, notice, 0).show();
				}
				if (wasEmpty == null) {
					notice = "";
				} else {
					notice = ((StringBuilder) wasEmpty.secondary).toString().trim();
				}
				activity.titleView.setText(notice);
				// Title and subtitle both disappear when the trimmed text is
				// empty, which includes a null set.
				activity.titleView.setVisibility(notice.isEmpty() ? View.GONE : View.VISIBLE);
				activity.subtitleView.setVisibility(notice.isEmpty() ? View.GONE : View.VISIBLE);
				if (this.notify) {
					TweakViews.startGameSession(activity, activity.packageName);
					return;
				}
				return;
			}
		}
	}
}
