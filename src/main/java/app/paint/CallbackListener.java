/*
 * Adapts a Runnable to animator callbacks, running it on each onAnimationEnd whatever mode holds.
 */
package app.paint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Runs its runnable when the animation ends (mode 2). */
public final class CallbackListener extends AnimatorListenerAdapter {
	public final int mode;
	public final Runnable runnable;

	public CallbackListener(int mode, Runnable runnable) {
		this.mode = mode;
		this.runnable = runnable;
	}

	/**
	 * A cancelled animation also ends, so cancelling runs it too.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		runnable.run();
	}
}
