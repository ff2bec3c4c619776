/*
 * Handles the submit button of the GPU optimisation picker. It converts the 1-based picker value
 * to a 0-based index and saves it under ADVANCE_GAME_TUNER_6. It then rebuilds the current-setting
 * label from advanceop6 and dismisses the popup.
 */
package app.tuner.advance;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

import common.ui.DialogHelper;

public class GpuDownClickListener implements View.OnClickListener {
    /**
     * Picker, preferences and popup are read from this fragment on each click, not copied when the
     * listener is made.
     */
    public final GpuOptimizationFragment fragment;

    public GpuDownClickListener(final GpuOptimizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Picker values start at 1 while array indexes start at 0, so picker value 1 is stored as
        // index 0.
        GpuOptimizationFragment.setSelectedIndex(fragment, GpuOptimizationFragment.getNumberPicker(fragment).getValue() - 1);

        // The value is written before the label reads it back through getAdvanceEvraLor6, so
        // this order matters.
        fragment.settings.editor.putInt("ADVANCE_GAME_TUNER_6", GpuOptimizationFragment.getSelectedIndex(fragment));
        fragment.settings.editor.apply();

        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(
                DialogHelper.newSettingText("Current setting: ").append(
                        fragment.getResources().getStringArray(
                                R.array.advanceop6
                        )[fragment.settings.getAdvanceEvraLor6()]
                ).toString()
        );

        GpuOptimizationFragment.getPopupWindow(fragment).dismiss();
    }
}
