/*
 * Immutable holder for a delay, a period, a repeat count and an optional action; the two-argument
 * form sets the count to zero and the action to null.
 */
package app.ui;

public final class DelayedAction {
    public final Runnable action;
    public final int delayMillis;
    public final int periodMillis;
    public final int repeatCount;

    public DelayedAction(int i, int i2) {
        this(i, i2, 0, null);
    }

    public DelayedAction(int i, int i2, int i3, Runnable runnable) {
        this.delayMillis = i;
        this.periodMillis = i2;
        this.repeatCount = i3;
        this.action = runnable;
    }
}
