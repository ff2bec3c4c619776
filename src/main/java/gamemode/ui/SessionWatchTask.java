/*
 * Drives the wait for a watched game through a loop of two kinds. Kind 0 runs in the background
 * and, if no watched game is in front, posts kind 5 on the UI handler after 3 seconds. That
 * default kind starts kind 0 again only while the static sessionPackage is null, so the loop stops
 * once a session is set.
 */
package gamemode.ui;

import android.util.Log;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

/**
 * Steps of the game session watcher. Kind {@code 0} looks for a watched game in front and otherwise
 * polls again after 3 seconds; kinds {@code 1} to {@code 3} end the session and/or restart watching;
 * kind {@code 4} schedules the leave check for the current session; other kinds restart the watcher
 * while no session is running.
 */
public final class SessionWatchTask implements Runnable {
	public final int kind;
	public final GameSessionService service;

	public SessionWatchTask(GameSessionService service, int kind) {
		this.kind = kind;
		this.service = service;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: {
				GameSessionService service = this.service;
				String pkg = TweakViews.queryForegroundPackage(service, 6000L);
				// A null lookup counts as no match, the same as an unwatched package in front.
				if (pkg != null && service.watchedGames.contains(pkg)) {
					Log.i("GameSession", "Watcher found " + pkg + " in front");
					service.startSession(pkg, false);
				} else {
					service.uiHandler.postDelayed(new SessionWatchTask(service, 5), 3000L);
				}
				return;
			}
			case 1: {
				GameSessionService service = this.service;
				service.endSession();
				service.startWatching();
				return;
			}
			case 2: {
				GameSessionService service = this.service;
				service.startWatching();
				return;
			}
			case 3: {
				GameSessionService service = this.service;
				service.endSession();
				return;
			}
			case 4: {
				GameSessionService service = this.service;
				// Read from the static field on each run, so an ended session stops the leave
				// checks; SessionLeaveTask kind 0 posts this kind again, closing its 2-second
				// loop.
				String pkg = GameSessionService.sessionPackage;
				if (pkg != null) {
					service.runInBackground(new SessionLeaveTask(service, pkg, 0));
				}
				return;
			}
			default: {
				GameSessionService service = this.service;
				if (GameSessionService.sessionPackage == null) {
					service.runInBackground(new SessionWatchTask(service, 0));
				}
				return;
			}
		}
	}
}
