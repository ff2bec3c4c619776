/*
 * Saves the MSAA picker's choice under BASIC_GAME_TUNER_5, updates the label from the saved index
 * and closes the popup.
 */
package app.evralor.basic;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class MsaaSubmitListener implements View.OnClickListener {
    public final BasicMsaaFragment owner;

    public MsaaSubmitListener(BasicMsaaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Converts the one-based picker value to an index; picking 3 stores 2.
        BasicMsaaFragment.setSelectedIndex(owner, BasicMsaaFragment.getNumberPicker(owner).getValue()-1);
        owner.prefs.editor.putInt("BASIC_GAME_TUNER_5", BasicMsaaFragment.getSelectedIndex(owner));
        owner.prefs.editor.apply();
        // The label is taken from the index read back through getBasicEvraLor5.
        owner.showCurrentSetting(owner.getString(R.string.current_settings)+ owner.options[owner.prefs.getBasicEvraLor5()]);
        // Dismissing runs RewardedMsaaDismissListener, which handles the ad and opacity.
        BasicMsaaFragment.getPopupWindow(owner).dismiss();
    }
}
