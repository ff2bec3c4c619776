/*
 * Handles the submit button of the graphic rendering picker. It turns the 1-based picker value
 * into a 0-based index and saves it under ADVANCE_GAME_TUNER_4. It then rebuilds the
 * current-setting label from advanceop3 and dismisses the popup.
 */
package app.tuner.advance;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

import common.ui.DialogHelper;

public class GraphicDownClickListener implements View.OnClickListener {
    /**
     * Picker, preferences and popup are read from this fragment on each click.
     */
    public final GraphicRenderingFragment fragment;

    public GraphicDownClickListener(final GraphicRenderingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Subtracting 1 maps picker value 2 to index 1.
        GraphicRenderingFragment.setSelectedIndex(fragment, GraphicRenderingFragment.getNumberPicker(fragment).getValue() - 1);

        // The label below indexes advanceop3 with getAdvanceEvraLor4, not with the index just
        // computed, so the write comes first.
        fragment.settings.editor.putInt("ADVANCE_GAME_TUNER_4", GraphicRenderingFragment.getSelectedIndex(fragment));
        fragment.settings.editor.apply();

        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(
                DialogHelper.newSettingText("Current setting: ").append(
                        fragment.getResources().getStringArray(
                                R.array.advanceop3
                        )[fragment.settings.getAdvanceEvraLor4()]
                ).toString()
        );
        GraphicRenderingFragment.getPopupWindow(fragment).dismiss();
    }
}
