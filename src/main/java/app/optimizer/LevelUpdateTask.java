/*
 * Runs one of two level jobs for TunerActivity. Action 0 saves the chosen level for the current
 * target and confirms it to the user. Any other action slides the floating level label so that it
 * sits over that level's position on levelSlider.
 */
package app.optimizer;

import app.badge.AnimationHelper;

import android.content.SharedPreferences;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import output.OutputSink;

public final class LevelUpdateTask implements Runnable {
    // Selects which task this runnable performs.
    public final int action;
    public final TunerActivity activity;
    /**
     * Slider level, used as the saved value in action 0 and as the position index in the other
     * action.
     */
    public final int level;

    public LevelUpdateTask(TunerActivity activity, int i, int i2) {
        this.action = i2;
        this.activity = activity;
        this.level = i;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                TunerActivity activity = this.activity;
                OutputSink outputSink = activity.sink;
                // Stored under "level:"+package, the key that TunerState.loadState and the other
                // tuner code read back, where -1 means nothing is saved.
                String str = activity.targetPackage;
                ((SharedPreferences) outputSink.prefs).edit().putInt("level:" + str, level).apply();
                activity.sink.record(activity.targetPackage, activity.applied);
                activity.benchmarkButton.setEnabled(true);
                activity.showSnackbar("*".equals(activity.targetPackage) ? activity.getString(R.string.webui_global_profile_saved) : activity.getString(R.string.webui_saved_for, activity.sink.getCount()));
                return;
            default:
                TunerActivity activity2 = this.activity;
                // A width of 0 means the slider has not been laid out yet, so no position can be
                // computed and the label is left where it is.
                if (activity2.levelSlider.getWidth() != 0) {
                    // Center the thumb label over the slider position for this level, kept within the slider
                    float trackWidth = activity2.levelSlider.getTrackWidth();
                    // Levels map to quarters of the track. E.g. padding 20, track 400, level 2, a
                    // label 60 wide and a slider 440 wide give 20 + 200 - 30 = 190, which lies
                    // inside 0..380, so the position is 190.
                    float position = Math.max(0.0f, Math.min(activity2.levelSlider.getWidth() - activity2.levelLabel.getWidth(), (activity2.levelSlider.getTrackSidePadding() + ((trackWidth * level) / 4.0f)) - (activity2.levelLabel.getWidth() / 2.0f)));
                    // The first placement, while translationX is still 0, jumps straight to the
                    // position; later moves animate over 300 ms when animations are enabled.
                    if (AnimationHelper.animationsEnabled() && activity2.levelLabel.getTranslationX() != 0.0f) {
                        activity2.levelLabel.animate().translationX(position).setDuration(300L).setInterpolator(AnimationHelper.exitInterpolator).start();
                    } else {
                        activity2.levelLabel.setTranslationX(position);
                    }
                    return;
                }
                return;
        }
    }
}
