/*
 * Saves the picker's choice as the booster level, refreshes the current-setting label and
 * dismisses the popup.
 */
package ping.ui;

import android.view.View;
import android.widget.NumberPicker;

import inc.trilokia.gfxtool.free.R;

public class PingBoosterSubmitListener implements View.OnClickListener {
    public final PingBoosterFragment fragment;

    public PingBoosterSubmitListener(PingBoosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NumberPicker numberPicker = PingBoosterFragment.getNumberPicker(fragment);
        // Picker values 1 to 6 become levels 0 to 5; picking value 3 saves level 2.
        int selectedOption = PingBoosterFragment.setSelectedOption(fragment, numberPicker.getValue() - 1);
        fragment.preferences.editor.putInt("PINGBOOSTER", selectedOption);
        fragment.preferences.editor.apply();
        // The label comes from the level read back through getPingBooster after the save, not from
        // the local selectedOption.
        fragment.setCurrentSetting(fragment.getString(R.string.current_settings)
                + fragment.options[fragment.preferences.getPingBooster()]);
        PingBoosterFragment.getPopupWindow(fragment).dismiss();
    }
}
