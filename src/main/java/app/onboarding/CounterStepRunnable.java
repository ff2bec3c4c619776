/*
 * Runs one timed step posted by StatsPage.scheduleCounters, chosen by mode.
 */
package app.onboarding;

import app.badge.AnimationHelper;
import app.log.LogSink;

import android.widget.TextView;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/**
 * One staggered step of the StatsPage entry animation: a counter run-up or the hint fade-in.
 */
public final class CounterStepRunnable implements Runnable {

	@Override
	public final 
    
	void run() {
        // Modes 0 to 3 count the first to fourth counters up to 58, 47, 41 and 6, the same values
        // StatsPage.onPause sets directly. Modes 2 and 3 format through CounterFormatter modes 1
        // and 0. Any other mode, such as the 4 that scheduleCounters posts last, fades in the hint
        // with no delay.
        switch (mode) {
            case 3:
			StatsPage captureStatsPage = owner;
			CounterFormatter formatter = new CounterFormatter(captureStatsPage, 0);
			AnimationHelper.animateTextCount(6, formatter, captureStatsPage.fourthCounter);
			break;

            case 2:
			StatsPage recordingStatsPage = owner;
			CounterFormatter recordingFormatter = new CounterFormatter(recordingStatsPage, 1);
			AnimationHelper.animateTextCount(41, recordingFormatter, recordingStatsPage.thirdCounter);
			break;

            case 1:
			AnimationHelper.animateTextCount(47, new LogSink(7), owner.secondCounter);
			break;

            default:
			OnboardingActivity.fadeIn(owner.activity2, owner.hintView, 0L);
			break;

            case 0:
			AnimationHelper.animateTextCount(58, new LogSink(7), owner.firstCounter);
			break;
        }

	}

    public final StatsPage owner;
    public final int mode;

    public CounterStepRunnable(StatsPage page, int mode) {
        this.mode = mode;
        owner = page;
    }

}
