/*
 * Handles the submit button of the colour rendering picker. It turns the picker's 1-based value
 * into a 0-based index and saves it under ADVANCE_GAME_TUNER_3. It then rebuilds the
 * current-setting label from the advanceop4 array and dismisses the popup.
 */
package app.tuner.advance;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

import common.ui.DialogHelper;

public class ColorDownClickListener implements View.OnClickListener {
    /**
     * Picker, preferences and popup are read from this fragment on each click, not copied at
     * construction.
     */
    public final ColorRenderingFragment fragment;

    public ColorDownClickListener(final ColorRenderingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The picker runs from 1 to the number of options, so subtracting 1 gives the array index;
        // picker value 3 stores index 2.
        ColorRenderingFragment.setSelectedIndex(fragment, ColorRenderingFragment.getNumberPicker(fragment).getValue() - 1);

        // The value is written before the label reads it back through getAdvanceEvraLor3, so
        // this order matters.
        fragment.settings.editor.putInt("ADVANCE_GAME_TUNER_3", ColorRenderingFragment.getSelectedIndex(fragment));
        fragment.settings.editor.apply();

        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(
                DialogHelper.newSettingText("Current setting: ").append(
                        fragment.getResources().getStringArray(
                                R.array.advanceop4
                        )[fragment.settings.getAdvanceEvraLor3()]
                ).toString()
        );

        ColorRenderingFragment.getPopupWindow(fragment).dismiss();
    }
}
