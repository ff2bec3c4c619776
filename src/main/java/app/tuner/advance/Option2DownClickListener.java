/*
 * Handles the submit button of the PotatoGraphicsFragment picker. It converts the 1-based picker
 * value to a 0-based index and saves it under ADVANCE_GAME_TUNER_2. It then rebuilds the
 * current-setting label from advanceop2 and dismisses the popup.
 */
package app.tuner.advance;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

import common.ui.DialogHelper;

public class Option2DownClickListener implements View.OnClickListener {
    /**
     * Picker, preferences and popup are read from this fragment on each click.
     */
    public final PotatoGraphicsFragment fragment;

    public Option2DownClickListener(final PotatoGraphicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Subtracting 1 maps the picker's first value, 1, to array index 0.
        PotatoGraphicsFragment.setSelection(fragment, PotatoGraphicsFragment.getPicker(fragment).getValue() - 1);

        // The value is written before the label reads it back through getAdvanceEvraLor2, so
        // this order matters.
        fragment.settings.editor.putInt("ADVANCE_GAME_TUNER_2", PotatoGraphicsFragment.getSelection(fragment));
        fragment.settings.editor.apply();

        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(
                DialogHelper.newSettingText("Current setting: ").append(
                        fragment.getResources().getStringArray(
                                R.array.advanceop2
                        )[fragment.settings.getAdvanceEvraLor2()]
                ).toString()
        );

        PotatoGraphicsFragment.getPopup(fragment).dismiss();
    }
}
