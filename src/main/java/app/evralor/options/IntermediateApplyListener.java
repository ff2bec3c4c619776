/*
 * Saves the graphics-style choice made in the popup under INTERMEDIATE_GAME_TUNER_1 as a 0-based
 * index, then relabels the screen from fragment.optionLabels and dismisses the popup.
 */
package app.evralor.options;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

public class IntermediateApplyListener implements View.OnClickListener {
    
    public final GraphicsStyleFragment fragment;

    public IntermediateApplyListener(GraphicsStyleFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View v) {
        // The picker is 1-based, so position 2 becomes index 1 before it is stored.
        GraphicsStyleFragment.setValue(fragment, GraphicsStyleFragment.getPicker(fragment).getValue() - 1);
        GraphicsStyleFragment categoryFragment = fragment;
        categoryFragment.settings.editor.putInt("INTERMEDIATE_GAME_TUNER_1", GraphicsStyleFragment.getValue(categoryFragment));
        categoryFragment.settings.editor.apply();
        TextView settingText = fragment.getView().findViewById(R.id.tv_current_setting);
        // The label index is read back through the getter, so optionLabels must have an entry for
        // every value the getter can return.
        settingText.setText(fragment.getString(R.string.current_settings) + fragment.optionLabels[fragment.settings.getIntermediateEvraLor1()]);
        GraphicsStyleFragment.getPopupWindow(fragment).dismiss();
    }
}
