package app.evralor.basic;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class BasicShadowSubmitListener implements View.OnClickListener {

    public final BasicShadowFragment fragment;

    public BasicShadowSubmitListener(BasicShadowFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {
        // Picker value minus one gives the zero-based index saved under the preference key and
        // read back by getBasicEvraLor4.
        fragment.selectedIndex = fragment.picker.getValue() - 1;
        fragment.settings.editor.putInt("BASIC_GAME_TUNER_4", fragment.selectedIndex);
        fragment.settings.editor.apply();
        // Reads the index back from settings rather than using selectedIndex, so the label shows
        // what was stored.
        fragment.setCurrentSettingText(fragment.getString(R.string.current_settings) + fragment.options[fragment.settings.getBasicEvraLor4()]);
        fragment.popupWindow.dismiss();
    }
}
