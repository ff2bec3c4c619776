package app.optimizer;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class SliderChangeListener implements b3.j {
    public final TunerActivity activity;

    public SliderChangeListener(TunerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(float level, boolean z) {
        TunerActivity activity = this.activity;
        // sliderBusy suppresses handling. A user move turns auto level off and applies the nearest
        // whole level.
        if (!activity.sliderBusy && activity.currentState != null) {
            activity.autoLevel = false;
            activity.applyLevel(Math.round(level), true);
        }
    }
}
