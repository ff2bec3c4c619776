/*
 * Carries one progress event to the main thread and applies it to ProgressPopup.current. Events
 * for another package, a closed dialog or an ended popup are dropped.
 */
package gamemode.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import app.shell.DispatchRunnable;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;

/**
 * Applies one progress event to the popup shown for the matching package: event 4 shows the final
 * status, event 1 updates the header count, and rows up to the event's stage are revealed one after
 * another, at least 140 ms apart.
 */
public final class PopupUpdateTask implements Runnable {
	public final String packageName;
	public final int event;
	public final int done;
	public final int total;

	public PopupUpdateTask(int event, int done, int total, String packageName) {
		this.packageName = packageName;
		this.event = event;
		this.done = done;
		this.total = total;
	}

	@Override
	public final void run() {
		ProgressPopup p = ProgressPopup.current;
		if (p == null || !p.packageName.equals(this.packageName) || !p.dialog.isShowing()) {
			return;
		}
		TextView status = p.statusText;
		Context host = p.activity;
		Runnable hideTask = p.hideTask;
		Handler mainHandler = ProgressPopup.handler;
		// Once event 4 has ended the popup, later events change nothing.
		if (p.ended) {
			return;
		}
		int event = this.event;
		switch (event) {
			case 0x4: {
				p.ended = true;
				status.setText(host.getString(2132018035, new Object[]{p.appName}));
				status.setTextColor(MaterialColors.getColor(host, inc.trilokia.gfxtool.R.attr.a2130968820, p.accent));
				mainHandler.removeCallbacks(hideTask);
				// 0xdac is 3,500 ms, so the popup closes shortly after the final status; this
				// event returns before the row loop.
				mainHandler.postDelayed(hideTask, 0xdac);
				return;
			}
			case 0x1: {
				mainHandler.removeCallbacks(hideTask);
				// Each event 1 pushes the auto-hide back to 20,000 ms, then falls through to the
				// row loop below.
				mainHandler.postDelayed(hideTask, 0x4e20);
				PopupRow h = p.headerRow;
				// The count is written only when total is positive, e.g. done 2, total 5.
				if (h != null && this.total > 0) {
					ProgressPopup.setRowText(
							h,
							host.getString(2132018040,
									new Object[]{Integer.valueOf(this.done), Integer.valueOf(this.total)}));
				}

			}
			default:
				break;
		}
		long now = SystemClock.uptimeMillis();
		ArrayList<PopupRow> rows = p.rows;
		int rowCount = rows.size();
		for (int j = 0; j < rowCount; ++j) {
			PopupRow row = rows.get(j);
			// A row is revealed once, as soon as the rank of its order is not above the rank of
			// the event.
			if (row.shown || row.order > event) {
				continue;
			}
			row.shown = true;
			// Reveals are spaced 140 ms apart; e.g. nextTime 1,000 and now 1,050 put two rows at
			// 1,140 and 1,280, while a stale nextTime starts again from now.
			p.nextTime = java.lang.Math.max(now, p.nextTime + 0x8c);
			mainHandler.postAtTime(
					new DispatchRunnable(0x15, p, row), p.nextTime);
		}
		// Event 3 sets the final status text once the last scheduled row has appeared.
		if (event == 0x3) {
			mainHandler.postAtTime(new PopupTask(p, 1), p.nextTime);
		}
	}
}
