/*
 * Runs one side panel action per kind: 0 updates, 1 queues a screenshot task on the shared
 * executor, 2 restarts the timer, 3 relayouts, 4 clears caches and closes a tool before restoring
 * state, 5 rebuilds, 6 opens backend setup, and any other kind collapses the panel.
 */
package overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import callback.ActionCallback;
import app.badge.SwitchTask;

import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;

/** Side panel actions posted as runnables, selected by {@link #kind}. */

public final class SidePanelRunnable implements Runnable {
	public final int kind;
	public final ChoiceDispatcher panel;
	public SidePanelRunnable(ChoiceDispatcher panel, int kind) {
		this.kind = kind;
		this.panel = panel;
	}

	@Override
	public final void run() {
		switch (kind){
			case 0:
				ChoiceDispatcher panel = this.panel;
				panel.update();
				return;
			case 1:
				// Runs on the screenshot executor, results are posted to the main thread
				ChoiceDispatcher panel1 = this.panel;
				ActionCallback callback = new ActionCallback(9, panel1);
				Context appContext = panel1.context.getApplicationContext();
				Handler handler = new Handler(Looper.getMainLooper());
				ScreenshotHelper.executor.execute(new SwitchTask(14, appContext, handler, callback));
			return;
			case 2:
				ChoiceDispatcher panel2 = this.panel;
				panel2.timerStart = 0L;
				// timerStart is zeroed first, and the timer is started again only while no detail
				// view is open.
				if (panel2.detailView == null) panel2.startTimer();
				return;
			case 3:
			ChoiceDispatcher panel3 = this.panel;
				panel3.refreshLayout();
			return;
			case 4:
				ChoiceDispatcher panel4 = this.panel;
				panel4.cachedEntries = null;
				panel4.cachedLabels = null;
				panel4.closeTool("glt.sensei");
				// The checks run in order: an open detail view wins over a paused timer, and a
				// plain collapse is the fallback.
				if (panel4.detailView != null) {
					if (panel4.detailAnimator != null) {
						panel4.rebuild();
					} else {
						panel4.collapse(false);
					}
				} else if (panel4.timerPaused) {
					// Resume the timer, leaving out the paused stretch
					panel4.timerPaused=false;
					// Shifts the start by the time since savedTimerStart: savedTimerStart 10000,
					// now 13000 and timerStart 2000 give 5000, while a zero timerStart stays zero.
					if (panel4.timerStart != 0L) panel4.timerStart += SystemClock.elapsedRealtime() - panel4.savedTimerStart;
					panel4.startTimer();
				}else {
					panel4.collapse(false);
				}
			return;
			case 5:
				ChoiceDispatcher panel5 = this.panel;
				panel5.rebuild();
			return;
			case 6:
				Context ctx = this.panel.context;
				try {
					// NEW_TASK lets the activity start from a non-activity context; if the start
					// throws, the failure is logged and the runnable returns.
					ctx.startActivity(new Intent(ctx, BackendSetupActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (RuntimeException refused) {
					Log.w("SidePanel", "Access screen refused", refused);
				}
			return;
			default:
			ChoiceDispatcher panel6 = this.panel;
			panel6.collapse(false);
		}
	}
}
