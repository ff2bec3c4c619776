/*
 * Commits the popup's picker choice for the anisotropy setting: the 1-based picker position
 * becomes a 0-based index saved under INTERMEDIATE_GAME_TUNER_5, the screen's label is refreshed,
 * and the popup is closed.
 */
package app.evralor.options;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

public class AnisotropyApplyListener implements View.OnClickListener {
	
    public final AnisotropyFragment fragment;

    public AnisotropyApplyListener(AnisotropyFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View v) {
        // Picker positions start at 1 and stored indexes at 0, so picker position 3 is saved as 2.
        AnisotropyFragment.setValue(fragment, AnisotropyFragment.getPicker(fragment).getValue() - 1);
        AnisotropyFragment categoryFragment = fragment;
        categoryFragment.settings.editor.putInt("INTERMEDIATE_GAME_TUNER_5", AnisotropyFragment.getValue(categoryFragment));
        categoryFragment.settings.editor.apply();
		 TextView settingText = fragment.getView().findViewById(R.id.tv_current_setting);
        // The label comes from the value read back through the getter, not from the picker.
        settingText.setText(fragment.getString(R.string.current_settings) + fragment.getResources().getStringArray(R.array.intermediateop5)[fragment.settings.getIntermediateEvraLor5()]);
        AnisotropyFragment.getPopupWindow(fragment).dismiss();
    }
}
