/*
 * Runs whenever the progress popup closes, for any reason, and stops everything still scheduled
 * for it so nothing touches the closed dialog.
 */
package gamemode.ui;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Cleans up the popup on dismiss and clears {@link ProgressPopup#current} when it still points to
 * this popup.
 */
public final class PopupDismissListener implements DialogInterface.OnDismissListener {
	public final ProgressPopup popup;

	public PopupDismissListener(ProgressPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Handler handler = ProgressPopup.handler;
		ProgressPopup popupTask = this.popup;
		// Removes the pending auto-hide, then cancels each row animation still running.
		handler.removeCallbacks(popupTask.hideTask);
		ArrayList<ValueAnimator> runningAnims = popupTask.animators;
		int animCount = runningAnims.size();
		for (int i = 0; i < animCount; ++i) {
			runningAnims.get(i).cancel();
		}
		androidx.lifecycle.Lifecycle owner = popupTask.owner;
		if (owner != null) {
			owner.removeObserver(popupTask.tickTask);
		}
		// Compared by identity, so a newer popup already stored in current is left in place.
		if (ProgressPopup.current == popupTask) {
			ProgressPopup.current = null;
		}
	}
}
