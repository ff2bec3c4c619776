/*
 * Reacts to a tweak switch being flipped: checking a switch that needs confirmation is undone and
 * handed to the activity's confirmTweak, and any other change shows or hides the tweak's option
 * container.
 */
package gamemode.ui;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

public final class TweakToggleListener implements CompoundButton.OnCheckedChangeListener {
	public final GameProfileActivity activity;
	public final boolean requireLocked;
	public final BaseTweak tweak;
	public final Intent intent;
	public final LinearLayout container;
	public final boolean hideWhenOff;

	public TweakToggleListener(GameProfileActivity activity, boolean requireLocked, BaseTweak tweak, Intent intent, LinearLayout container, boolean hideWhenOff) {
		this.activity = activity;
		this.requireLocked = requireLocked;
		this.tweak = tweak;
		this.intent = intent;
		this.container = container;
		this.hideWhenOff = hideWhenOff;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i;
		GameProfileActivity activity = this.activity;
		// The switch is turned back off at once and the decision goes to confirmTweak; the
		// container is not touched on this path.
		if (isChecked && requireLocked) {
			buttonView.setChecked(false);
			activity.confirmTweak(this.tweak, this.intent, true);
			return;
		}
		// The container is shown only when hideWhenOff is true and the switch is on; with
		// hideWhenOff false it is always set to gone.
		if (!hideWhenOff || !isChecked) {
			i = 8;
		} else {
			i = 0;
		}
		this.container.setVisibility(i);
	}
}
