/*
 * Handles the submit button of the hardware rendering picker. It converts the 1-based picker value
 * to a 0-based index and saves it under ADVANCE_GAME_TUNER_5. It then rebuilds the current-setting
 * label from advanceop5 and dismisses the popup.
 */
package app.tuner.advance;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

import common.ui.DialogHelper;

public class HardwareDownClickListener implements View.OnClickListener {
    /**
     * Picker, preferences and popup are read from this fragment on each click, not copied when the
     * listener is made.
     */
    public final HardwareRenderingFragment fragment;

    public HardwareDownClickListener(final HardwareRenderingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The picker's lowest value is 1 and the array's first index is 0, so picker value 4 is
        // stored as index 3.
        HardwareRenderingFragment.setSelectedIndex(fragment, HardwareRenderingFragment.getNumberPicker(fragment).getValue() - 1);

        // The value is written before the label reads it back through getAdvanceEvraLor5, so
        // this order matters.
        fragment.settings.editor.putInt("ADVANCE_GAME_TUNER_5", HardwareRenderingFragment.getSelectedIndex(fragment));
        fragment.settings.editor.apply();

        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(
                DialogHelper.newSettingText("Current setting: ").append(
                        fragment.getResources().getStringArray(
                                R.array.advanceop5
                        )[fragment.settings.getAdvanceEvraLor5()]
                ).toString()
        );

        HardwareRenderingFragment.getPopupWindow(fragment).dismiss();
    }
}
