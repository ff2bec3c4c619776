/*
 * Supplies the level slider's label text from the tuner_slider_levels string array, and reports
 * itself disabled while the activity is busy.
 */
package app.optimizer;

import app.cyvolio.entry.Enabled;

import com.google.android.material.slider.LabelFormatter;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

public final class SliderFormatter implements LabelFormatter, Enabled {
    public final TunerActivity activity;

    public SliderFormatter(TunerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getFormattedValue(float level) {
        String[] strArr = TunerActivity.TUNER_KEYS;
        TunerActivity activity = this.activity;
        activity.getClass();
        // Float values are rounded to the nearest index first, so 1.4 shows entry 1.
        return String.valueOf(TunerState.getStringArrayItem(activity, Math.round(level)));
    }

    @Override
    public final boolean isEnabled() {
        return !this.activity.busy;
    }
}
