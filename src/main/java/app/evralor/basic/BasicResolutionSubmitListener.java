/*
 * Handles the popup's submit button by turning the 1-based picker value into a zero-based index
 * and storing it under BASIC_GAME_TUNER_1. It then rebuilds the label from getBasicEvraLor1 and
 * closes the popup.
 */
package app.evralor.basic;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class BasicResolutionSubmitListener implements View.OnClickListener {

    public final BasicResolutionFragment fragment;

    public BasicResolutionSubmitListener(BasicResolutionFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {
        // Picker value 3 becomes index 2, which selects options[2] for the label.
        fragment.selectedIndex = fragment.picker.getValue() - 1;
        fragment.settings.editor.putInt("BASIC_GAME_TUNER_1", fragment.selectedIndex);
        fragment.settings.editor.apply();
        fragment.setCurrentSettingText(fragment.getString(R.string.current_settings) + fragment.options[fragment.settings.getBasicEvraLor1()]);
        fragment.popupWindow.dismiss();
    }
}
