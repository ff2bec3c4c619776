package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.IntFormatter;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/** 
 * Formats StatsPage counter values with their string resources.
 */
public final class CounterFormatter implements IntFormatter {

	@Override
	public final String of(int value) {
        // Mode 0 formats with onboarding_stat_count (fourth counter). Any other mode uses
        // onboarding_stat_notifications (third counter).
        switch (mode) {
            case 0:
			OnboardingActivity chips = owner.activity2;
			String chipString = chips.getString(R.string.onboarding_stat_count, value);
			return chipString;

            default:
			OnboardingActivity days = owner.activity2;
			String dayString = days.getString(R.string.onboarding_stat_notifications, value);
			return dayString;
        }

	}

    public final StatsPage owner;
    public final int mode;

    public CounterFormatter(StatsPage page, int mode) {
        this.mode = mode;
        owner = page;
    }

}
