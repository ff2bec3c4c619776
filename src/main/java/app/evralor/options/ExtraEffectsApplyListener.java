/*
 * Commits the extra-effects choice from the popup: it turns the picker position into an index,
 * saves it under INTERMEDIATE_GAME_TUNER_6, refreshes the screen label and closes the popup.
 */
package app.evralor.options;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

public class ExtraEffectsApplyListener implements View.OnClickListener {
	
    public final ExtraEffectsFragment fragment;

    public ExtraEffectsApplyListener(ExtraEffectsFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View v) {
        // Subtracting 1 converts the 1-based picker position to the stored 0-based index; position
        // 1 is saved as 0.
        ExtraEffectsFragment.setValue(fragment, ExtraEffectsFragment.getPicker(fragment).getValue() - 1);
        ExtraEffectsFragment categoryFragment = fragment;
        categoryFragment.settings.editor.putInt("INTERMEDIATE_GAME_TUNER_6", ExtraEffectsFragment.getValue(categoryFragment));
        categoryFragment.settings.editor.apply();
		 TextView settingText = fragment.getView().findViewById(R.id.tv_current_setting);
        // The text view is looked up again through getView, and the label is indexed by the value
        // the getter returns.
        settingText.setText(fragment.getString(R.string.current_settings) + fragment.getResources().getStringArray(R.array.intermediateop6)[fragment.settings.getIntermediateEvraLor6()]);
        ExtraEffectsFragment.getPopupWindow(fragment).dismiss();
    }
}
