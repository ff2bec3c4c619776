/*
 * Saves the FPS picker's choice under BASIC_GAME_TUNER_3, updates the label from the saved index
 * and closes the popup.
 */
package app.evralor.basic;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class FpsSubmitListener implements View.OnClickListener {
    public final BasicFpsFragment fragment;

    public FpsSubmitListener(BasicFpsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Picker values are one-based, so picking 4 stores index 3, the fourth option.
        BasicFpsFragment.setSelectedIndex(fragment, BasicFpsFragment.getNumberPicker(fragment).getValue()-1);
        fragment.prefs.editor.putInt("BASIC_GAME_TUNER_3", BasicFpsFragment.getSelectedIndex(fragment));
        fragment.prefs.editor.apply();
        // The label text is read back through getBasicEvraLor3, not from selectedIndex.
        fragment.showCurrentSetting(fragment.getString(R.string.current_settings)+ fragment.options[fragment.prefs.getBasicEvraLor3()]);
        // Dismissing fires RewardedFpsDismissListener, which runs the ad step and ends the
        // dimming.
        BasicFpsFragment.getPopupWindow(fragment).dismiss();
    }
}
