/*
 * Saves the graphics picker's choice under BASIC_GAME_TUNER_2, updates the label from the saved
 * index and closes the popup.
 */
package app.evralor.basic;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class GraphicsSubmitListener implements View.OnClickListener {
    public final BasicGraphicsFragment owner;

    public GraphicsSubmitListener(BasicGraphicsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Subtracts 1 from the one-based picker value; picking 5 stores index 4, the last option.
        BasicGraphicsFragment.setSelectedIndex(owner, BasicGraphicsFragment.getNumberPicker(owner).getValue()-1);
        owner.prefs.editor.putInt("BASIC_GAME_TUNER_2", BasicGraphicsFragment.getSelectedIndex(owner));
        owner.prefs.editor.apply();
        // The label is built from the index read back through getBasicEvraLor2.
        owner.showCurrentSetting(owner.getString(R.string.current_settings)+ owner.options[owner.prefs.getBasicEvraLor2()]);
        // Dismissing fires InterstitialDismissListener, which shows the ad and restores opacity.
        BasicGraphicsFragment.getPopupWindow(owner).dismiss();
    }
}
