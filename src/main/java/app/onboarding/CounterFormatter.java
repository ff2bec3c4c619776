/*
 * Turns a StatsPage counter value into display text for AnimationHelper count-ups, formatting it
 * through a string resource chosen by mode.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.IntFormatter;

/** 
 * Formats StatsPage counter values with their string resources.
 */
public final class CounterFormatter implements IntFormatter {

	@Override
	public final String of(int value) {
        // Mode 0 uses onboarding_stat_count; any other mode uses onboarding_stat_notifications.
        switch (mode) {
            case 0:
			return owner.activity2.getString(R.string.onboarding_stat_count, value);

            default:
			return owner.activity2.getString(R.string.onboarding_stat_notifications, value);
        }

	}

    public final StatsPage owner;
    public final int mode;

    public CounterFormatter(StatsPage page, int mode) {
        this.mode = mode;
        owner = page;
    }

}
