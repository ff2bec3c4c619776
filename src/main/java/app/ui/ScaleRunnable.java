/*
 * Ends the indicator stretch started in BottomNavController.moveIndicator. Mode 0 returns the X
 * scale to 1 and any other mode returns the Y scale to 1, over 300 ms with the exit interpolator.
 */
package app.ui;

import app.badge.AnimationHelper;

public final class ScaleRunnable implements Runnable {
    public final int mode;
    public final BottomNavController controller;

    public ScaleRunnable(BottomNavController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> controller.indicator.animate().scaleX(1f).setDuration(300).setInterpolator(AnimationHelper.exitInterpolator).start();
            default -> controller.indicator.animate().scaleY(1f).setDuration(300).setInterpolator(AnimationHelper.exitInterpolator).start();
        }
    }
}
