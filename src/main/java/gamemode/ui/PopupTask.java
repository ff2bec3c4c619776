/*
 * Small actions the progress popup schedules on its handler, chosen by kind.
 */
package gamemode.ui;

import android.app.Dialog;

/** Runnables posted on {@link ProgressPopup#handler}: kind {@code 0} dismisses the popup, other
 * kinds set the final status text. */
public final class PopupTask implements Runnable {
	public final int kind;
	public final ProgressPopup popup;

	public PopupTask(ProgressPopup popup, int kind) {
		this.kind = kind;
		this.popup = popup;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: {
				ProgressPopup self = this.popup;
				Dialog dialog = self.dialog;
				// Skips the dismiss when the dialog is already closed or its activity is
				// destroyed, since this can run seconds after being posted.
				if (dialog.isShowing() && !self.activity.isDestroyed()) {
					dialog.dismiss();
				}
				return;
			}
			default:
				this.popup.statusText.setText(2132018034);
				return;
		}
	}
}
