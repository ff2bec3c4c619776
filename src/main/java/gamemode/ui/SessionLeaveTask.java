/*
 * Runs the leave check for a game session in the background, or, for the other kind, shows the
 * overlay banner for the package.
 */
package gamemode.ui;

import android.util.Log;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import overlay.OverlayController;

/**
 * Kind {@code 0} checks whether the session's game is still in front: once another app has been in
 * front for more than 8 seconds the session ends and watching restarts, otherwise the check repeats
 * after 2 seconds. Other kinds hand the package to the overlay controller.
 */
public final class SessionLeaveTask implements Runnable {
	public final int kind;
	public final GameSessionService service;
	public final String packageName;

	public SessionLeaveTask(GameSessionService service, String packageName, int kind) {
		this.kind = kind;
		this.service = service;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: {
				GameSessionService service = this.service;
				String pkg = TweakViews.queryForegroundPackage(service, 16000L);
				long now = System.currentTimeMillis();
				// A null lookup counts as the game still being in front, so only a different
				// package in front lets the gap grow.
				if (pkg == null || pkg.equals(this.packageName)) {
					service.lastWatchMillis = now;
				}
				// Example: game last seen at 10,000 ms, checks about every 2 s plus lookup time;
				// at 18,001 ms the gap is 8,001 > 8,000 and the session ends. lastWatchMillis
				// lives on the service, so its value from before this chain counts too.
				if (now - service.lastWatchMillis > 8000L) {
					Log.i("GameSession", this.packageName + " left, " + pkg + " in front");
					service.endSession();
					service.startWatching();
				} else {
					service.uiHandler.postDelayed(new SessionWatchTask(service, 4), 2000L);
				}
				return;
			}
			default: {
				GameSessionService service = this.service;
				String pkg = this.packageName;
				OverlayController.getInstance(service).showBanner(pkg);
				return;
			}
		}
	}
}
