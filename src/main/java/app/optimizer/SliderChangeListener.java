/*
 * Turns the user's moves of the level slider into level changes on TunerActivity.
 */
package app.optimizer;

import com.google.android.material.slider.Slider;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final TunerActivity activity;

    public SliderChangeListener(TunerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(Slider slider, float level, boolean z) {
        TunerActivity activity = this.activity;
        // suppressSliderCallback lets the activity set the slider itself without re-entering here,
        // and with no state loaded there is nothing to apply. A manual move turns auto level off,
        // and a value of 2.6 is applied as level 3.
        if (!activity.suppressSliderCallback && activity.state != null) {
            activity.applied = false;
            activity.applyLevel(Math.round(level), true);
        }
    }
}
