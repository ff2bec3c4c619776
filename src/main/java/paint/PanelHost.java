package paint;

import inc.trilokia.cyvolio.core.ui.SetupGuideView;

/**
 * Frame ticker of SetupGuideView (kind 6): redraws about every 16 ms while the guide's clock
 * runs, moves on to the next step when the current one has played, and stops the clock at the
 * end of the last step.
 */
public final class PanelHost implements Runnable {

    public final int kind;
    public final SetupGuideView view;

    public PanelHost(int kind, SetupGuideView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        SetupGuideView v = view;
        if (!v.animating || !v.active) return;
        long[] durations = v.scenario.stepDurations;
        long elapsed = v.getElapsedTime();
        if (elapsed >= durations[v.currentStep]) {
            if (v.currentStep < durations.length - 1) {
                // goToStep restarts the clock and posts the next tick.
                v.goToStep(v.currentStep + 1);
                return;
            }
            // The last step stays on its final frame; isFinished turns true.
            v.elapsedTime = durations[v.currentStep];
            v.animating = false;
            v.updateViews();
            v.invalidate();
            return;
        }
        v.invalidate();
        v.handler.postDelayed(this, 16L);
    }
}
