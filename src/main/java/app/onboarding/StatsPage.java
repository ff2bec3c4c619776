/*
 * Shows four counters and a hint over a preview drawable. With animateIntro on, the constructor
 * sets the counters to zero and hides the hint. An onShow with a true argument then has
 * scheduleCounters post five CounterStepRunnables that count each counter up and finally fade in
 * the hint. onPause cancels those posts through handlerToken and snaps everything to the final
 * values, so an interrupted run never leaves partial numbers.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.ScreenPreviewDrawable;
import app.cyvolio.entry.ClickDispatcher;

import android.animation.Animator;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

public final class StatsPage extends AnimatedPage {

	/**
	 * Shared token for every posted counter step, so removeCallbacksAndMessages drops only this
	 * page's pending steps.
	 */
	public final Object handlerToken;

    @Override
	public final long getBaseDelay() {
		// Delays the staggered fade-in of registered views: 700 ms, 770 ms and so on.
		return 700;
	}

	@Override
	public final void onPause() {
		backgroundDrawable.stop();
		activity2.mainHandler.removeCallbacksAndMessages(handlerToken);
		// These are the same final values that the counter steps count up to.
		setCounters(58, 47, 41, 6);
		View gone = hintView;
		gone.animate().cancel();
		gone.setAlpha(1f);
		gone.setTranslationY(0f);
	}

    @Override
	public final void onShow(boolean prev) {
		super.onShow(prev);
		backgroundDrawable.start();
		// Counters are scheduled only when the argument is true and animateIntro is on; otherwise
		// they keep their current text.
		if (!prev || !activity2.animateIntro) {
			return;
		}
		StatsPage captureStatsPage = this;
		captureStatsPage.scheduleCounters();
	}

	public final OnboardingActivity activity2;

	public ScreenPreviewDrawable backgroundDrawable;

	public final FrameLayout heroFrame;

	public final TextView firstCounter;

	public final TextView secondCounter;

	public final TextView thirdCounter;

	public final TextView fourthCounter;

	public final TextView hintView;

    public static void setCounterText(int value, TextView textView, String string) {
        // A running count animation kept in a view tag is cancelled first so it cannot overwrite
        // the text set here; the numeric value goes into a second tag.
        Object animTag = textView.getTag(2131362255);
        if (animTag instanceof Animator) {
            ((Animator) animTag).cancel();
        }
        textView.setTag(2131362259, value);
        textView.setText((CharSequence) string);
    }

    public final void scheduleCounters() {
        // Times are absolute uptime values: steps fire 150, 280, 410 and 540 ms after now, and the
        // hint step fires at 1000 ms.
        long start = SystemClock.uptimeMillis();
        Handler handler = activity2.mainHandler;
        CounterStepRunnable counterStepRunnable = new CounterStepRunnable(this, 0);
        Object token = this.handlerToken;
        handler.postAtTime(counterStepRunnable, token, start + 150L);
        handler.postAtTime(new CounterStepRunnable(this, 1), token, start + 280L);
        handler.postAtTime(new CounterStepRunnable(this, 2), token, start + 410L);
        handler.postAtTime(new CounterStepRunnable(this, 3), token, start + 540L);
        handler.postAtTime(new CounterStepRunnable(this, 4), token, start + 1000L);
    }

    public final void setCounters(int chips, int days, int detections, int save) {
        setCounterText(chips, firstCounter, String.valueOf(chips));
        setCounterText(days, secondCounter, String.valueOf(days));
        setCounterText(detections, thirdCounter, activity2.getString(R.string.onboarding_stat_notifications, Integer.valueOf(detections)));
        setCounterText(save, this.fourthCounter, this.activity2.getString(R.string.onboarding_stat_count, Integer.valueOf(save)));
    }

    public StatsPage(OnboardingActivity activity, View root) {
        super(activity, root);
        handlerToken = new Object();
        activity2 = activity;
        heroFrame = root.findViewById(R.id.onboarding_stats_hero);
        backgroundDrawable = OnboardingActivity.createStyledDialog(activity, 3);
        heroFrame.setBackground(backgroundDrawable);
        firstCounter = root.findViewById(R.id.onboarding_stat_preview);
        secondCounter = root.findViewById(R.id.onboarding_stat_value);
        thirdCounter = root.findViewById(R.id.onboarding_stat_icon);
        fourthCounter = root.findViewById(R.id.onboarding_stat_uptime);
        hintView = root.findViewById(R.id.onboarding_stat_copies);
        ClickDispatcher one = new ClickDispatcher(8, this);
        root.findViewById(R.id.onboarding_stat_card0).setOnClickListener(one);
        root.findViewById(R.id.onboarding_stat_card1).setOnClickListener(one);
        if (activity.animateIntro) {
            setCounters(0, 0, 0, 0);
            hintView.setAlpha(0f);
        }
        else {
            setCounters(58, 47, 41, 6);
        }
        // Registers the option container's children for the base fade-in, which starts after
        // getBaseDelay.
        prepareChildren((ViewGroup) root.findViewById(R.id.onboarding_option_container));
    }
}
