/*
 * Receives toggle group events for three screens, chosen by mode, with primary cast to the type
 * that mode needs. Mode 1 types an onboarding explanation for the chosen level, mode 0 swaps error
 * text and progress on the editions screen, and any other mode switches the app theme. Events for
 * a button being unchecked are ignored in every mode.
 */
package app.chat;

import app.badge.AnimationHelper;
import app.badge.ThemeHelper;
import app.onboarding.IntroPage;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.EditionsActivity;

/**
 * Toggle group listener for the editions download switch, the onboarding
 * level choice and the app theme switch.
 */
public final class DispatchToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final int mode;
    public final Object primary;

    public DispatchToggleListener(int mode, Object primary) {
        this.mode = mode;
        this.primary = primary;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
		switch(mode)
		{
			case 1:
				IntroPage obj = (IntroPage) primary;

				if (isChecked) {
					// R.id.high and R.id.medium pick their own text; any other checked button gets
					// the low-level text.
					obj.typeText(obj.activity.getText((checkedId == R.id.high) ? R.string.onboarding_why_high : ((checkedId == R.id.medium) ? R.string.onboarding_why_mid : R.string.onboarding_why_low)));
					AnimationHelper.dimThenFade(obj.secondaryView, 1);
				}
				break;
			case 0:
				View view = (View) primary;

				if (isChecked) {
					// The download button shows the progress view and hides the error text; any
					// other button does the reverse.
					boolean isCustomUnlocked = (checkedId == R.id.downloadBtn);

					View controls = view.findViewById(R.id.editionsErrorText);
					controls.setVisibility(isCustomUnlocked ? View.GONE : View.VISIBLE);

					View editions = view.findViewById(R.id.editionsProgress);
					editions.setVisibility(isCustomUnlocked ? View.VISIBLE : View.GONE);
				}
				break;
			default:
				EditionsActivity activity = (EditionsActivity) primary;
				int nav = EditionsActivity.DEFAULT_VALUE;
				boolean dark = checkedId == R.id.btnDark;

				// Nothing happens when the chosen theme already matches the current one, so the
				// recreate cannot repeat itself.
				if (isChecked && dark != ThemeHelper.isDarkTheme(activity)) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					editor.putBoolean("APP_THEME", dark);
					// commit writes synchronously, so the recreated activity reads the new
					// APP_THEME value.
					editor.commit();
					activity.recreate();
				}
				break;
		}
    }

}
